/*
 * Faces validator that skips null or empty input and otherwise runs the text through the nested
 * EmailChecker. When the text does not match, it throws a ValidatorException carrying the value
 * and a bundle message.
 */
package ru.drasavio.faces.validator;

import com.sun.faces.util.MessageFactory;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@FacesValidator("emailValidator")
public class EmailValidator implements Validator {
    private static final String ERRORS_BUNDLE_PATH = "ru.drasavio.faces.components.validator";
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ERRORS_BUNDLE_PATH);

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        // Emptiness is judged on toString, so an empty string passes unchecked, and check is never
        // reached with null.
        if (value != null && !value.toString().isEmpty()) {
            if (!EmailChecker.check(value.toString())) {
                addErrorMessage(value, "EMAIL_FORMAT_ERROR", context, component);
            }
        }
    }

    protected final void addErrorMessage(Object value, String code, FacesContext context, UIComponent component) {
        String message = value + " " + BUNDLE.getString(code);
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFactory.getLabel(context, component) + ": " + message, "");
        throw new ValidatorException(facesMessage);
    }

    public static class EmailChecker {
        private final static String EMAIL_PATTERN = "^(?:(?:[-a-z0-9_]+(?:\\.[-a-z0-9_]+)*)|(?:[-а-яё0-9_]+(?:\\.[-а-яё0-9_]+)*))@"
                + "(?:(?:(?:[a-z0-9]([-a-z0-9]{0,61}[a-z0-9])?\\.)+[a-z]{2,6})|(?:(?:[а-яё0-9]([-а-яё0-9]{0,61}[а-яё0-9])?\\.)+рф))$";
        private static final Pattern pattern = Pattern.compile(EMAIL_PATTERN);

        public static boolean check(String value) {
            if (value == null) {
                throw new IllegalArgumentException("value can't be null!");
            }

            Matcher matcher = pattern.matcher(value.toLowerCase());
            return matcher.matches();
        }
    }

}
