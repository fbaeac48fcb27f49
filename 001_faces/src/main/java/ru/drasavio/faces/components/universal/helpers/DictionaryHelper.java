/*
 * Maps the Dictionary annotation to a dictionary input type chosen from the tag and the field
 * type. The annotation's dictType serves as the parameter for both the input and the column.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;

import ru.drasavio.annotations.Dictionary;
import ru.drasavio.faces.components.universal.TagsAdapter;

public class DictionaryHelper extends AbstractAnnotationHelper<Dictionary, String> {

    public DictionaryHelper() {
        super(Dictionary.class, "dictionary");
    }

    @Override
    public String getParameter(final Dictionary annotation, final FacesContext context, final ExpressionParser parser) {
        return annotation.dictType();
    }

    /**
     * Returns null for the column type instead of falling back to getType.
     */
    @Override
    public String getColumnType(Dictionary annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter) {
        return null;
    }

    @Override
    public String getType(Dictionary annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter) {
        String type;

        // When the tag has a noSelectionLabel attribute, the base name dictionary is used;
        // otherwise the name is dictionaryNoEmptyItem. A boolean or Boolean field then gets YN
        // appended, so no label and a Boolean field give dictionaryNoEmptyItemYN.
        Object tagValue = adapter.getTagValue("noSelectionLabel", context);
        if(tagValue != null) {
            type = super.getType(annotation, fieldClass, context, adapter);
        }
        else type = "dictionaryNoEmptyItem";

        if(boolean.class.equals(fieldClass) || Boolean.class.equals(fieldClass))
        	type = type + "YN";

        return type;
    }

    @Override
    public String getColumnParameter(final Dictionary annotation, final FacesContext context, final ExpressionParser parser) {
        return getParameter(annotation, context, parser);
    }
}
