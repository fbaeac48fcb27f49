/*
 * Action event that is delivered only to BackListener instances, handing itself to each one's
 * processEvent(BackEvent).
 */
package ru.drasavio.faces.handlers;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesListener;

public class BackEvent extends ActionEvent {
    private static final long serialVersionUID = 1L;

    public BackEvent(UIComponent component) {
        super(component);
    }

    @Override
    public boolean isAppropriateListener(FacesListener listener) {
        return listener instanceof BackListener;
    }

    @Override
    public void processListener(FacesListener listener) {
        ((BackListener) listener).processEvent(this);
    }
}
