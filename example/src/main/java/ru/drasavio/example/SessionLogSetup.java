package ru.drasavio.example;

import java.util.logging.Logger;

import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;

import ru.drasavio.faces.handlers.SessionLogHandler;

/**
 * At application start puts SessionLogHandler on the root logger, so the sessions that start
 * their log keep its records (composites.faces-config.xml registers this listener).
 */
public class SessionLogSetup implements SystemEventListener {

    @Override
    public void processEvent(SystemEvent event) {
        Logger.getLogger("").addHandler(new SessionLogHandler());
    }

    @Override
    public boolean isListenerForSource(Object source) {
        return true;
    }
}
