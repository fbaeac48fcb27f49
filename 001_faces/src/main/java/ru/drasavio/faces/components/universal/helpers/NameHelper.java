/*
 * Maps the Name annotation to the name input type. Its parameter is the annotation's maxLenght
 * value converted with String.valueOf.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Name;

public class NameHelper extends AbstractAnnotationHelper<Name, String> {

    public NameHelper() {
        super(Name.class, "name");
    }

    @Override
    public String getParameter(final Name annotation, final FacesContext context, final ExpressionParser parser) {
        return String.valueOf(annotation.maxLenght());
    }

}
