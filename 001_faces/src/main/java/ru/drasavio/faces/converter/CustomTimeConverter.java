/*
 * Time-only JSF converter whose constructor applies the shared HH:mm pattern and the JVM default
 * time zone.
 */
package ru.drasavio.faces.converter;

import javax.faces.convert.DateTimeConverter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "drasavio.TimeConverter")
public class CustomTimeConverter extends DateTimeConverter {

    public CustomTimeConverter() {
        CustomDateTimeConverter.setTimeFormat(this);
    }
}
