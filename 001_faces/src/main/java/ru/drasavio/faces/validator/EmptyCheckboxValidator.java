/*
 * Faces validator that rejects an unchecked box by throwing a ValidatorException. It takes the
 * text from the component's requiredMessage attribute or, failing that, builds it from the label
 * and a bundle message.
 */
package ru.drasavio.faces.validator;

import java.util.ResourceBundle;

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
        // The value must be a non-null Boolean for this cast and the unboxing below.
        final Boolean checked = (Boolean) value;
        if (!checked) {
            // The attributes map gives a literal text and an expression's value alike.
            String emptyMessage = (String) component.getAttributes().get("requiredMessage");

            if (emptyMessage == null || emptyMessage.isEmpty()) {
                final Object label = component.getAttributes().get("label");
                // With no label either, the message stays null or empty.
                if (label != null) {
                    emptyMessage = label + ": " + BUNDLE.getString("DO_NOT_INPUT");
                }
            }
            // The same text is used for both summary and detail.
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, emptyMessage, emptyMessage));
        }

    }
}
