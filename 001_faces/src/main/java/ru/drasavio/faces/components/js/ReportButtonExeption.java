/*
 * Carries report URL build failures out of ReportButton's helpers; broadcast catches it and throws
 * a new one naming the client id, keeping the first as its cause.
 */
package ru.drasavio.faces.components.js;

import javax.faces.event.AbortProcessingException;

class ReportButtonExeption extends AbortProcessingException {

	private static final long serialVersionUID = 1L;

	public ReportButtonExeption() {
		super();
	}

	public ReportButtonExeption(String message, Throwable cause) {
		super(message, cause);
	}

	public ReportButtonExeption(String message) {
		super(message);
	}

	public ReportButtonExeption(Throwable cause) {
		super(cause);
	}

}
