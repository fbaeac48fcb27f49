/*
 * Listener contract for DWScannerActionEvent, keyed by the action name it serves.
 */
package ru.drasavio.faces.handlers;

import javax.faces.event.FacesListener;

public interface DWScannerActionListener extends FacesListener {
    void processEvent(DWScannerActionEvent actionEvent);

    String getAction();
}
