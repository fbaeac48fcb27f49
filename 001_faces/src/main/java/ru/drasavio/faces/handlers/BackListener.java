/*
 * Listener contract that BackEvent dispatches to through processEvent.
 */
package ru.drasavio.faces.handlers;

import javax.faces.event.FacesListener;

public interface BackListener extends FacesListener {

    void processEvent(BackEvent backEvent);
}
