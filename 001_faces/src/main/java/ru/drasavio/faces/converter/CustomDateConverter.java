/*
 * Date-only JSF converter whose constructor applies the shared dd.MM.yyyy pattern and the JVM
 * default time zone.
 */
package ru.drasavio.faces.converter;

import javax.faces.convert.DateTimeConverter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "drasavio.DateConverter")
public class CustomDateConverter extends DateTimeConverter {

    public CustomDateConverter() {
        CustomDateTimeConverter.setDateFormat(this);
    }
}
