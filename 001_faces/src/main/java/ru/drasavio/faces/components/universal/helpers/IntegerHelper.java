/*
 * Maps this package's own Integer annotation, named fully qualified to keep it apart from
 * java.lang.Integer, to the integer input type with no parameter.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

public class IntegerHelper extends AbstractAnnotationHelper<ru.drasavio.annotations.Integer, String> {

    public IntegerHelper() {
        super(ru.drasavio.annotations.Integer.class, "integer");
    }

    @Override
    public String getParameter(final ru.drasavio.annotations.Integer annotation, final FacesContext context, final ExpressionParser parser) {
        return null;
    }

}
