/*
 * Faces validator that limits how many integer and fractional digits a number may have, 15 and 4
 * unless changed through the setters. validate rejects a null context or component, lets null
 * values pass and builds a format message for values that checkNumberFormat refuses. It implements
 * PartialStateHolder so the two limits survive view state saving, and saveState and restoreState
 * share a two-element array layout.
 */
package ru.drasavio.faces.validator;

import com.sun.faces.util.MessageFactory;

import java.math.BigDecimal;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.PartialStateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@FacesValidator(NumberValidator.VALIDATOR_ID)
public class NumberValidator implements Validator, PartialStateHolder {

    /**
     * Registration id; it also forms the prefix of NOT_MATCHED_MESSAGE_ID.
     */
    public static final String VALIDATOR_ID = "ru.drasavio.validator.NumberValidator";

    public static final String NOT_MATCHED_MESSAGE_ID =
            NumberValidator.VALIDATOR_ID + ".NOT_MATCHED";

    /**
     * Maximum digits before the point, compared with log10 of the absolute integer part.
     */
    private Integer integer = 15;
    /**
     * Maximum scale once trailing zeros are stripped.
     */
    private Integer fraction = 4;

    @Override
    public void validate(FacesContext context, UIComponent component,
            Object value) {

        if (context == null) {
            throw new NullPointerException();
        }

        if (component == null) {
            throw new NullPointerException();
        }

        if (value == null) {
            return;
        }

        if ((this.integer == null) || (this.fraction == null)) {
            // Limits set to null through the setters make every non-null value fail with a fixed
            // summary.
            throw new ValidatorException(new FacesMessage("Parameters required"));
        }

        if ((value != null) && !checkNumberFormat(value)) {
            
            // The text names the component label and both limits.
            String errorMessage = MessageFactory.getLabel(context, component)
                    + ": значение не соответствует формату: целая часть - "
                    + this.integer
                    + " знака(ов),  дробная часть - "
                    + this.fraction + " знака(ов)";
            // If an identical summary is already in the context's message list, validate returns
            // normally instead of throwing, so the same text is not queued twice.
            if (!this.messageExists(context, errorMessage)) {
                FacesMessage facesMessage = 
                    new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                     errorMessage, "");
                throw new ValidatorException(facesMessage);
            }
        }
    }

    /**
     * For 999, log10 is about 2.9995 and passes with integer = 3; for 1000 it is exactly 3 and
     * fails. Zero gives negative infinity and always passes.
     */
    public boolean checkNumberFormat(final Object value) {
        // Non-numeric text does not match. Trailing zeros do not count, so 1.10 and 42.0 have
        // scales 1 and 0.
        BigDecimal bigValue;
        try {
            // Parsing through double limits the value to double precision; BigDecimal.valueOf then
            // uses the shortest decimal string of that double, so 0.1 stays 0.1.
            bigValue = BigDecimal.valueOf(Double.parseDouble(value.toString())).stripTrailingZeros();
        } catch (NumberFormatException e) {
            return false;
        }
        // Число знаков целой части оценивается по модулю, чтобы отрицательные числа не давали NaN
        return ((bigValue.scale() <= this.fraction) &&
                (Math.log10(Math.abs(bigValue.longValue())) < this.integer));
    }

    private boolean messageExists(FacesContext context,
                                  final String errorMessage) {
        // getMessageList returns messages for all client ids, so a match from another component
        // also counts.
        List<FacesMessage> messages = context.getMessageList();
        for (FacesMessage message : messages) {
            if (errorMessage.equals(message.getSummary())) {
                return true;
            }
        }
        return false;
    }

    public Object saveState(FacesContext context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Once initial state is marked, null is returned, and restoreState then keeps the current
        // limits.
        if (!this.initialStateMarked()) {
            // Index 0 holds integer and index 1 holds fraction; restoreState reads the same
            // layout.
            Object values[] = new Object[2];
            values[0] = this.integer;
            values[1] = this.fraction;
            return values;
        }
        return null;
    }

    public void restoreState(FacesContext context, Object state) {
        if (context == null) {
            throw new NullPointerException();
        }
        // A null state leaves both limits unchanged.
        if (state != null) {
            Object values[] = (Object[])state;
            this.integer = (Integer) values[0];
            this.fraction = (Integer) values[1];
        }
    }

    /**
     * Returned by isTransient and changed only through setTransient.
     */
    private boolean transientValue = false;
    private boolean initialState;

    public boolean isTransient() {
        return this.transientValue;
    }

    public void setTransient(boolean transientValue) {
        this.transientValue = transientValue;
    }

    public void markInitialState() {
        this.initialState = true;
    }

    public boolean initialStateMarked() {
        return this.initialState;
    }

    public void clearInitialState() {
        this.initialState = false;
    }

    // ---------------------------------------------------------- Public Methods

    /**
     * Sets integer
     * 
     * @param integer the new integer
     */
    public void setInteger(Integer integer) {
        this.integer = integer;
    }

    /**
     * Gets integer
     * 
     * @return the integer
     */
    public Integer getInteger() {
        return this.integer;
    }

    /**
     * Sets fraction
     * 
     * @param fraction the new fraction
     */
    public void setFraction(Integer fraction) {
        this.fraction = fraction;
    }

    /**
     * Gets fraction
     * 
     * @return the fraction
     */
    public Integer getFraction() {
        return this.fraction;
    }

}
