/*
 * Maps the Date annotation to the date input type. It gives no parameter, so getParameter and
 * getColumnParameter both return null.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Date;

public class DateHelper extends AbstractAnnotationHelper<Date, String> {

	public DateHelper() {
		super(Date.class, "date");
	}

	@Override
	public String getParameter(final Date annotation, final FacesContext context, final ExpressionParser parser) {
		return null;
	}

}
