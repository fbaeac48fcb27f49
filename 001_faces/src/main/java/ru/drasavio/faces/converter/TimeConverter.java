/*
 * Converts between HH:mm text and Date values. Inside a TimeInput component, parsing keeps the day
 * of that component's bound date and replaces only its hour and minute; otherwise the bare time is
 * parsed.
 */
package ru.drasavio.faces.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import ru.drasavio.faces.components.TimeInput;

@FacesConverter(value = "ru.drasavio.faces.converter.TimeConverter")
public class TimeConverter implements Converter {
    // A SimpleDateFormat is not thread-safe, so each conversion makes its own.
    private static final String DATE_FORMAT = "HH:mm";
    private static final String PATTERN = "([0-9]{2}):([0-9]{2})";

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Exactly two digits, a colon and two digits are required, so 9:30 or blank input converts
        // to null.
        if (value == null || !value.matches(TimeConverter.PATTERN)) {
            return null;
        }
        try {
            UIComponent c = component;
            TimeInput timeInput = null;
            // Climbs the ancestors to the nearest TimeInput, stopping at the view root.
            while (timeInput == null && c.getParent() != null) {
                c = c.getParent();
                if (c instanceof TimeInput) {
                    timeInput = (TimeInput) c;
                }
            }
            if (timeInput != null) {
                Date date = (Date) timeInput.getValueExpression("value").getValue(context.getELContext());
                if (date != null) {
                    String[] time = value.split(":");
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTime(date);
                    // Seconds and milliseconds stay from the bound date; the lenient calendar
                    // carries out-of-range fields, so 25:00 becomes 01:00 of the next day.
                    gc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                    gc.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                    return gc.getTime();
                }
            }
            // Without a TimeInput ancestor or a bound date the time is parsed alone, in the
            // default time zone.
            return new SimpleDateFormat(TimeConverter.DATE_FORMAT).parse(value);
        }
        catch (ParseException ex) {
            Logger.getLogger(TimeConverter.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value instanceof Date) {
            return new SimpleDateFormat(TimeConverter.DATE_FORMAT).format(value);
        }
        return "";
    }
}
