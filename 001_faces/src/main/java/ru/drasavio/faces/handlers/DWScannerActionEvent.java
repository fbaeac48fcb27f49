/*
 * Scanner action event tagged with the name of the action that fired it.
 */
package ru.drasavio.faces.handlers;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesListener;

public class DWScannerActionEvent extends ActionEvent {
    private static final long serialVersionUID = 1L;

    private String action;

    public DWScannerActionEvent(UIComponent component) {
        super(component);
    }

    public DWScannerActionEvent(UIComponent component, String action) {
        super(component);
        this.action = action;
    }

    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        // Delivers only to a DWScannerActionListener with an equal action, so an okAction event
        // skips the cancelAction listener; an event made without an action matches no listener
        // whose action is set.
        return listener instanceof DWScannerActionListener
                && ((DWScannerActionListener) listener).getAction().equals(action);
    }

    @Override
    public void processListener(FacesListener listener) {
        ((DWScannerActionListener) listener).processEvent(this);
    }
}
