/*
 * Keeps DateValidator's lower bound but swaps its fixed upper bound for the current moment, so
 * future dates are rejected.
 */
package ru.drasavio.faces.validator;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;

@FacesValidator(value = "beforeCurrentDateValidator")
public class BeforeCurrentDateValidator extends DateValidator implements Validator {

    @Override
    protected void validateDate(Date date, FacesContext context, UIComponent component) {
        if (MIN_JSF_DATE.after(date)) {
            addErrorMessage("DATE_OUT_OF_MIN_RANGE", context, component);
        } else if (date.after(new Date())) {
            addErrorMessage("DATE_BIGGER_CURRENT_ERROR", context, component);
        }
    }
}
