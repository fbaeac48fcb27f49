/*
 * Maps the Phone annotation to the phone input type, with no parameter for either the input or the
 * column.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Phone;

public class PhoneHelper extends AbstractAnnotationHelper<Phone, String> {

	public PhoneHelper() {
		super(Phone.class, "phone");
	}

	@Override
	public String getParameter(final Phone annotation, final FacesContext context, final ExpressionParser parser) {
		return null;
	}

}
