/*
 * Maps Boolean values to and from the literal codes SUCCESSFUL and UNSUCCESSFUL.
 */
package ru.drasavio.faces.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

@FacesConverter(value = "ru.drasavio.faces.converter.SuccessConverter")
public class SuccessConverter implements Converter {

	public static final String SUCCESSFUL = "SUCCESSFUL";

	public static final String UNSUCCESSFUL = "UNSUCCESSFUL";
	
	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		Boolean result = null;
		// Matching is exact and case-sensitive; null or any other text converts to null.
		if (SUCCESSFUL.equals(value)) {
			result = Boolean.TRUE;
		} else if (UNSUCCESSFUL.equals(value)) {
			result = Boolean.FALSE;
		}
		return result;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String result = null;
		// String values pass through unchanged, so already coded text renders as is; null and
		// other types render as null.
		if (value instanceof String) {
			result = (String) value;
		} else if (value instanceof Boolean) {
			result = Boolean.TRUE.equals(value) ? SUCCESSFUL
					: UNSUCCESSFUL;
		}
		return result;
	}
}
