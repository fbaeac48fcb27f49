/*
 * Maps the Text annotation to the text input type. Its parameter is the maxLenght value converted
 * with String.valueOf.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Text;

public class TextHelper extends AbstractAnnotationHelper<Text, String> {

    public TextHelper() {
        super(Text.class, "text");
    }

    @Override
    public String getParameter(final Text annotation, final FacesContext context, final ExpressionParser parser) {
        return String.valueOf(annotation.maxLenght());
    }

}
