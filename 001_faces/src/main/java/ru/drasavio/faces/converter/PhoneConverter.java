/*
 * Converts phone numbers between stored digits and masked display text using the mask property,
 * where each '9' marks a digit slot and other mask characters are literals. A null mask or value
 * converts to an empty string. The mask is the only state saved, through partial state saving.
 */
package ru.drasavio.faces.converter;

import javax.faces.component.PartialStateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * Преобразование из/в телефон.
 */
@FacesConverter(value = "ru.drasavio.faces.converter.PhoneConverter")
public class PhoneConverter implements Converter, PartialStateHolder {

	private String mask;

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		if (null == getMask() || null == value)
			return "";

		String val = "";
		// Keeps input characters at positions where the mask has '9', stopping at the shorter
		// string; mask (999) 99-99 with input (123) 45-67 gives 1234567.
		for (int i = 0; i < getMask().length() && i < value.length(); i++) {
			val += getMask().charAt(i) == '9' ? value.charAt(i) : "";
		}

		return val;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		if (null == getMask() || null == value)
			return "";
		
		String val = "";
		String number = value.toString();
		int n = 0;
		// Each '9' takes the next digit and other mask characters are copied, ending once the
		// digits run out, so mask (999) 99 with 1234 gives (123) 4 and extra digits are dropped.
		for (int i = 0; i < getMask().length() && n < number.length(); i++) {
			val += getMask().charAt(i) == '9' ? number.charAt(n++) : getMask().charAt(i);
		}

		return val;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	@Override
    public Object saveState(FacesContext context) {

        if (context == null) {
            throw new NullPointerException();
        }
        // After initial state is marked null is returned, and restoreState then keeps the current
        // mask.
        if (!initialStateMarked()) {
            Object values[] = new Object[1];
            values[0] = mask;
            return values;
        }
        return (null);

    }

    @Override
    public void restoreState(FacesContext context, Object state) {

        if (context == null) {
            throw new NullPointerException();
        }
        if (state != null) {
            Object values[] = (Object[]) state;
            mask = (String) values[0];
        }

    }

    private boolean transientValue = false;

    @Override
    public boolean isTransient() {
        return (this.transientValue);
    }

    @Override
    public void setTransient(boolean transientValue) {
        this.transientValue = transientValue;
    }

    private boolean initialState;

    @Override
    public void markInitialState() {
        this.initialState = true;

    }

    @Override
    public boolean initialStateMarked() {
        return (this.initialState);
    }

    public void clearInitialState() {
        this.initialState = false;
    }
}
