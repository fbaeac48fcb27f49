/*
 * Faces validator for a digit string checked by weighted control digits. validate lets null
 * through and passes the value's toString to the static validateInn, which returns a plain boolean
 * and can be called without Faces. A false result becomes a ValidatorException carrying the value.
 */
package ru.drasavio.faces.validator;

import com.sun.faces.util.MessageFactory;

import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@FacesValidator("innValidator")
public class InnValidator implements Validator {

    private static final String ERRORS_BUNDLE_PATH = "ru.drasavio.faces.components.validator";
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ERRORS_BUNDLE_PATH);

    /**
     * Weights for the nine leading digits of a 10-digit value.
     */
    private static final int[] k10 = new int[]{2, 4, 10, 3, 5, 9, 4, 6, 8};
    /**
     * Weights for the 12-digit case: elements 1 to 10 serve the first control digit, and all 11
     * serve the second.
     */
    private static final int[] k12 = new int[]{3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8};

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        if (value == null) {
            return;
        }
        validateInn(value.toString(), context, component);
    }

    protected final void addErrorMessage(Object value, String code, FacesContext context, UIComponent component) {
        String message = value + " " + BUNDLE.getString(code);
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFactory.getLabel(context, component) + ": " + message, "");
        throw new ValidatorException(facesMessage);
    }

    public static boolean validateInn(String value) {
        // Null or empty input counts as valid.
        if (value == null || value.isEmpty()) {
            return true;
        }

        //все символы являются числами?
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }

        boolean valid = true;

        switch (value.length()) {
            case 10:
                int c = 0;
                for (int i = 0; i < 9; i++) {
                    c += k10[i] * Integer.parseInt(String.valueOf(value.charAt(i)));
                }
                // For 1234567894 the sum is 279, 279 % 11 = 4 and 4 % 10 = 4, which matches the
                // last digit; the second modulo turns a remainder of 10 into 0.
                valid = value.charAt(9) == String.valueOf(c % 11 % 10).charAt(0);
                break;
            case 12:
                c = 0;
                for (int i = 0; i < 10; i++) {
                    // The first ten digits with weights k12[1..10] give the digit expected at
                    // index 10.
                    c += k12[i + 1] * Integer.parseInt(String.valueOf(value.charAt(i)));
                }
                valid = value.charAt(10) == String.valueOf(c % 11 % 10).charAt(0);

                if (!valid) {
                    break;
                }

                c = 0;
                // Reached only when index 10 matched; the first eleven digits, including that
                // control digit, with all of k12 give the digit expected at index 11.
                for (int i = 0; i < 11; i++) {
                    c += k12[i] * Integer.parseInt(String.valueOf(value.charAt(i)));
                }
                valid = value.charAt(11) == String.valueOf(c % 11 % 10).charAt(0);

                break;
            default:
                // Any length other than 10 or 12 digits is rejected.
                valid = false;
        }

        return valid;
    }

    protected void validateInn(String value, FacesContext context, UIComponent component) {
        if (!validateInn(value)) {
            addErrorMessage(value, "INN_FORMAT_ERROR", context, component);
        }
    }

}
