/*
 * Maps the Email annotation to the email input type, with no parameter for either the input or the
 * column.
 */
package ru.drasavio.faces.components.universal.helpers;

import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Email;

public class EmailHelper extends AbstractAnnotationHelper<Email, String> {

	public EmailHelper() {
		super(Email.class, "email");
	}

	@Override
	public String getParameter(final Email annotation, final FacesContext context, final ExpressionParser parser) {
		return null;
	}

}
