/*
 * Package-private FacesException subtype that ComponentUtil throws when a composite component's
 * children facet is missing. Each constructor passes its arguments straight to FacesException.
 */
package ru.drasavio.faces.util;

import javax.faces.FacesException;

class ComponentUtilExeption extends FacesException {

	private static final long serialVersionUID = 1L;

	public ComponentUtilExeption() {
		super();
	}

	public ComponentUtilExeption(String message, Throwable cause) {
		super(message, cause);
	}

	public ComponentUtilExeption(String message) {
		super(message);
	}

	public ComponentUtilExeption(Throwable cause) {
		super(cause);
	}
}
