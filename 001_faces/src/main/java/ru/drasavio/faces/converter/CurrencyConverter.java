package ru.drasavio.faces.converter;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.faces.component.PartialStateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

/**
 * Преобразование из/в строки с значением суммы вместе с
 * кодом валюты.
 * Сумма всегда приводится к 2-м десятичным знакам.
 */
@FacesConverter(value = "ru.drasavio.faces.converter.CurrencyConverter")
public class CurrencyConverter extends AmountWithCurrencyConverter implements Converter, PartialStateHolder {

	/** 2 десятичных знака. */
	private static final int SCALE = 2;


	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		
		// Only BigDecimal values are rounded; any other type goes to the parent converter
		// unchanged.
		if(value instanceof BigDecimal) {
			// HALF_UP to two places, e.g. 10.005 becomes 10.01 and 10.004 becomes 10.00.
			value = ((BigDecimal)value).setScale(SCALE, RoundingMode.HALF_UP);
		}
		
		return super.getAsString(context, component, value);
	}
}
