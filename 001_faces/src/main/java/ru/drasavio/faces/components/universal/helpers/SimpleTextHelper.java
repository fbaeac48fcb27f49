/*
 * Maps the SimpleText annotation to the simpletext input type. Its parameter is the maxLenght
 * value converted with String.valueOf, and it gives no column parameter.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.SimpleText;

public class SimpleTextHelper extends AbstractAnnotationHelper<SimpleText, String> {

    public SimpleTextHelper() {
        super(SimpleText.class, "simpletext");
    }

    @Override
    public String getParameter(final SimpleText annotation, final FacesContext context, final ExpressionParser parser) {
        return String.valueOf(annotation.maxLenght());
    }

}
