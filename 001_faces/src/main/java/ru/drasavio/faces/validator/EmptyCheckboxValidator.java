package ru.drasavio.faces.validator;

import java.util.ResourceBundle;

import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@FacesValidator(value = "emptyCheckboxValidator")
public class EmptyCheckboxValidator implements Validator {
    private static final String ERRORS_BUNDLE_PATH = "ru.drasavio.faces.components.validator";
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(ERRORS_BUNDLE_PATH);

    @Override
    public void validate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        // The value must be a Boolean. Null fails with NullPointerException on unboxing, and any
        // other type with ClassCastException.
        final Boolean result = (Boolean) value;
        if (!result) {
            String emptyMessage = null;
            final ValueExpression ve = component.getValueExpression("requiredMessage");
            if (ve != null) {
                emptyMessage = (String) component.getValueExpression("requiredMessage").getValue(context.getELContext());
            }

            // Falls back to the label plus bundle text when requiredMessage is unset or empty. If
            // there is no label either, the message text stays null.
            if (emptyMessage == null || emptyMessage.isEmpty()) {
                final ValueExpression label = component.getValueExpression("label");
                if (label != null) {
                    emptyMessage = label.getValue(context.getELContext()) + ": " + BUNDLE.getString("DO_NOT_INPUT");
                }
            }
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyMessage, emptyMessage));
        }

    }
}
