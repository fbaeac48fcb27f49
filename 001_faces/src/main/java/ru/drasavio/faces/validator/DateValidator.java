/*
 * Faces validator that lets null through, rejects values that are not a Date, and checks dates
 * against two bounds built once when the class loads. validate sorts the input, and validateDate
 * applies the range; subclasses can override validateDate. Both addErrorMessage variants look up
 * the text in a shared resource bundle and throw ValidatorException, so the first failed check
 * ends validation.
 */
package ru.drasavio.faces.validator;

import com.sun.faces.util.MessageFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

/**
 * Валидация даты закладываемая по-умолчанию: дата должна попадать
 * в диапазон от MIN_JSF_DATE до MAX_JSF_DATE.
 */
@FacesValidator(value = "dateValidator")
public class DateValidator implements Validator {
    /**
     * Минимальная поддерживаемая дата для поля даты.
     */
    public static final Date MIN_JSF_DATE;
    /**
     * Upper bound, built in the static block below as midnight of January 1, 2100.
     */
    public static final Date MAX_JSF_DATE;

    private static final String ERRORS_BUNDLE_PATH = "ru.drasavio.faces.components.validator";
    /**
     * Loaded when the class initializes, so a bundle that cannot be found makes the class fail to
     * initialize.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ERRORS_BUNDLE_PATH);

    static {
        // Calendar.getInstance() uses the JVM default time zone, so both bounds are local midnight
        // of January 1, fixed once when the class loads.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 1900);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // getInstance starts from the current time, so every time field is cleared; skipping these
        // lines would leave the class-load time of day in the bound.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        MIN_JSF_DATE = c.getTime();

        c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2100);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        MAX_JSF_DATE = c.getTime();
    }

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        // A null value passes without any check.
        if (value == null) {
            return;
        }
        if (value instanceof Date) {
            Date date = (Date) value;
            validateDate(date, context, component);
        } else {
            // Значение не является датой
            addErrorMessage(value, "DATE_PARSE_ERROR", context, component);
        }
    }

    /**
     * Both comparisons are strict, so dates exactly equal to MIN_JSF_DATE or MAX_JSF_DATE pass;
     * the lower bound is tested first, so only one message is produced.
     */
    protected void validateDate(Date date, FacesContext context, UIComponent component) {
        if (MIN_JSF_DATE.after(date)) {
            addErrorMessage("DATE_OUT_OF_MIN_RANGE", context, component);
        } else if (date.after(MAX_JSF_DATE)) {
            addErrorMessage("DATE_OUT_OF_MAX_RANGE", context, component);
        }
    }

    /*
    Выбрасывает ValidatorException когда обнаруживается ошибка валидации.
     */
    protected final void addErrorMessage(String code, FacesContext context, UIComponent component) {
        String message = BUNDLE.getString(code);
        // The summary is the component's label, a colon and the bundle text; the detail is left
        // empty.
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFactory.getLabel(context, component) + ": " + message, "");
        throw new ValidatorException(facesMessage);
    }

    protected final void addErrorMessage(Object value, String code, FacesContext context, UIComponent component) {
        // The rejected value's toString is prefixed, so a String "abc" gives "abc " followed by
        // the bundle text.
        String message = value + " " + BUNDLE.getString(code);
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFactory.getLabel(context, component) + ": " + message, "");
        throw new ValidatorException(facesMessage);
    }
}
