/*
 * Converts between BigDecimal amounts and text with an optional trailing currency code. The
 * currency set on the converter is appended on output and carried between requests through partial
 * state saving.
 */
package ru.drasavio.faces.converter;

import java.math.BigDecimal;

import javax.faces.application.FacesMessage;
import javax.faces.component.PartialStateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Преобразование из/в строку с суммой и кодом валюты, например "1250.50 RUB".
 */
@FacesConverter(value = "ru.drasavio.faces.converter.AmountWithCurrencyConverter")
public class AmountWithCurrencyConverter implements Converter, PartialStateHolder {

	/**
	 * Код валюты, который пишется после суммы; без него пишется одна сумма.
	 */
	private String currency;

	/**
	 * Код валюты после суммы и пробелы отбрасываются, запятая считается десятичной точкой.
	 */
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		// Blank input, including input of only spaces, gives null rather than an error.
		if (null == value || value.trim().isEmpty())
			return null;
		String amount = value.replaceAll("\\p{L}+[\\s\u00a0]*$", "").replaceAll("[\\s\u00a0]", "").replace(',', '.');
		try {
			// Другая буква в сумме - ошибка, и экспонента тоже ("1e5").
			if (amount.matches(".*\\p{L}.*")) {
				throw new NumberFormatException(amount);
			}
			// An empty remainder, as from "RUB" alone, makes the constructor throw, which gives
			// the same message.
			return new BigDecimal(amount);
		} catch (NumberFormatException e) {
			FacesMessage msg = new FacesMessage("Неверно указана сумма", "Сумма должна быть числом: " + value);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ConverterException(msg, e);
		}
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		if (null == value)
			return "";
		// toPlainString never writes an exponent (1E+3 becomes 1000), so the output parses back
		// without tripping the letter check.
		String amount = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
		return null == getCurrency() || getCurrency().isEmpty() ? amount : amount + " " + getCurrency();
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public Object saveState(FacesContext context) {
		if (context == null) {
			throw new NullPointerException();
		}
		// Before initial state is marked, the currency is saved in a one-element array. After
		// that, null is returned and restoreState keeps the currency already set.
		if (!initialStateMarked()) {
			return new Object[] { currency };
		}
		return null;
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		if (context == null) {
			throw new NullPointerException();
		}
		if (state != null) {
			currency = (String) ((Object[]) state)[0];
		}
	}

	private boolean transientValue = false;

	@Override
	public boolean isTransient() {
		return transientValue;
	}

	@Override
	public void setTransient(boolean transientValue) {
		this.transientValue = transientValue;
	}

	private boolean initialState;

	@Override
	public void markInitialState() {
		initialState = true;
	}

	@Override
	public boolean initialStateMarked() {
		return initialState;
	}

	@Override
	public void clearInitialState() {
		initialState = false;
	}
}
