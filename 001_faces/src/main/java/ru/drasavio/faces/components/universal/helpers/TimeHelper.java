/*
 * Maps the Time annotation to the time input type, with no parameter for either the input or the
 * column.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Time;

public class TimeHelper extends AbstractAnnotationHelper<Time, String> {

	public TimeHelper() {
		super(Time.class, "time");
	}

	@Override
	public String getParameter(final Time annotation, final FacesContext context, final ExpressionParser parser) {
		return null;
	}

}
