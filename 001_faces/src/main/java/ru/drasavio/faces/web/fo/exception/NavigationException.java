/*
 * Unchecked exception for navigation failures, created with or without a message; it carries no
 * other data.
 */
package ru.drasavio.faces.web.fo.exception;

public class NavigationException extends RuntimeException {

    private static final long serialVersionUID = -2279430619806286404L;

    public NavigationException(String message) {
        super(message);
    }

    public NavigationException() {
    }
}
