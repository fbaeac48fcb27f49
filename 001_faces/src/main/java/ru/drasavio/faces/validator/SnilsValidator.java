/*
 * Faces validator for a number in the layout XXX-XXX-XXX YY. validate lets null through and passes
 * the toString text to the static validateSnils, which checks the layout, the digits and, for
 * numbers from 001-001-998 up, a two-digit checksum. A false result becomes a ValidatorException
 * carrying the value.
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

@FacesValidator("snilsValidator")
public class SnilsValidator implements Validator {

    private static final String ERRORS_BUNDLE_PATH = "ru.drasavio.faces.components.validator";
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ERRORS_BUNDLE_PATH);

    private static final String minValidateNumber = "001001998";

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        if (value == null) {
            return;
        }
        validateSnils(value.toString(), context, component);
    }

    protected final void addErrorMessage(Object value, String code, FacesContext context, UIComponent component) {
        String message = value + " " + BUNDLE.getString(code);
        FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFactory.getLabel(context, component) + ": " + message, "");
        throw new ValidatorException(facesMessage);
    }

    public static boolean validateSnils(String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }


        // Requires exactly 14 characters with dashes at indexes 3 and 7 and a space at 11; the
        // checksum characters at 12 and 13 are tested only by the comparison below.
        if (value.length() != 14 || value.charAt(3) != '-' || value.charAt(7) != '-' || value.charAt(11) != ' ') {
            return false;
        }

        // Leaves the nine number digits, so 112-233-445 95 gives 112233445.
        String str = value.substring(0, 11).replaceAll("-", "");

        //все символы являются числами?
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        // номера меньше 001-001-998 контрольной суммой не проверяются
        if (str.compareTo(minValidateNumber) < 0) {
            // Both strings have nine digits, so string order here equals numeric order.
            return true;
        } else {
            int c = 0;
            for (int i = 0; i < str.length(); i++) {
                // Weights run from 9 down to 1; for 112-233-445 95 the sum is 95.
                c += (9 - i) * Integer.parseInt(String.valueOf(str.charAt(i)));
            }

            // Remainders 100 and 101 both become 0, and one-digit results get a leading zero, so
            // 95 gives "95" and a sum of 101 gives "00".
            String crc = String.valueOf(c % 101 % 100);
            crc = (crc.length() == 1) ? "0" + crc : crc;

            if (crc.charAt(0) == value.charAt(12) && crc.charAt(1) == value.charAt(13)) {
                return true;
            } else {
                return false;
            }
        }
    }

    protected void validateSnils(String value, FacesContext context, UIComponent component) {
        if (!validateSnils(value)) {
            addErrorMessage(value, "SNILS_FORMAT_ERROR", context, component);
        }
    }

}
