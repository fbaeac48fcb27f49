/*
 * Maps the Country annotation to the country input type. The parameter is the constant name of its
 * alphaCode value.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Country;

public class CountryHelper extends AbstractAnnotationHelper<Country, String> {

    public CountryHelper() {
        super(Country.class, "country");
    }

    @Override
    public String getParameter(final Country annotation, final FacesContext context, final ExpressionParser parser) {
        return annotation.alphaCode().name();
    }

}
