/*
 * Date-and-time JSF converter that also holds the static helpers its sibling converters call to
 * configure themselves.
 */
package ru.drasavio.faces.converter;

import java.util.TimeZone;

import javax.faces.convert.DateTimeConverter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "drasavio.DateTimeConverter")
public class CustomDateTimeConverter extends DateTimeConverter {

    public CustomDateTimeConverter() {
        setDateTimeFormat(this);
    }

    /**
     * Each helper sets the zone before the pattern and reads TimeZone.getDefault() at call time,
     * so a converter keeps the JVM zone in effect when it was constructed.
     */
    public static void setTimeFormat(DateTimeConverter converter) {
        converter.setTimeZone(TimeZone.getDefault());
        converter.setPattern("HH:mm");
    }

    public static void setDateFormat(DateTimeConverter converter) {
        converter.setTimeZone(TimeZone.getDefault());
        converter.setPattern("dd.MM.yyyy");
    }

    public static void setDateTimeFormat(DateTimeConverter converter) {
        converter.setTimeZone(TimeZone.getDefault());
        converter.setPattern("dd.MM.yyyy HH:mm");
    }
}
