/*
 * Decorates the next exception handler factory in the chain. Each getExceptionHandler call wraps a
 * fresh handler from the parent in a new FacesExceptionHandler, and getWrapped exposes the parent.
 */
package ru.drasavio.faces.handlers;

import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExceptionHandlerFactory;

/**
 * Wraps the default exception handler in FacesExceptionHandler.
 */
public class FacesExceptionHandlerFactory extends ExceptionHandlerFactory {

    private final ExceptionHandlerFactory parent;

    public FacesExceptionHandlerFactory(ExceptionHandlerFactory parent) {
        this.parent = parent;
    }

    @Override
    public ExceptionHandlerFactory getWrapped() {
        return parent;
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        return new FacesExceptionHandler(parent.getExceptionHandler());
    }
}
