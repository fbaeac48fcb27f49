/*
 * Adds a start entry and an end entry for every phase of each faces request. Each entry is tagged
 * with one request number and the request path, so the entries of a request group together.
 */
package ru.drasavio.example;

import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import ru.drasavio.faces.util.PhaseProcesses;

/**
 * Logs the start and end of every phase of every faces request into the session's PhaseProcesses.
 */
public class PhaseLogListener implements PhaseListener {

    private static final long serialVersionUID = 1L;

    private static final String REQUEST_ID = PhaseLogListener.class.getName() + ".id";

    @Override
    public PhaseId getPhaseId() {
        return PhaseId.ANY_PHASE;
    }

    @Override
    public void beforePhase(PhaseEvent event) {
        log(event, 0);
    }

    @Override
    public void afterPhase(PhaseEvent event) {
        log(event, 1);
    }

    private void log(PhaseEvent event, int type) {
        ExternalContext context = event.getFacesContext().getExternalContext();
        PhaseProcesses processes = PhaseProcesses.getInstance();
        Map<String, Object> request = context.getRequestMap();
        // The first phase of a request draws a new number and stores it in the request map; later
        // phases find it there, so every entry of that request shares the number.
        if (!request.containsKey(REQUEST_ID)) {
            request.put(REQUEST_ID, processes.getNextIDRequest());
        }
        // Path info is null for extension-mapped requests, so then only the servlet path is used,
        // for example "/phases.xhtml".
        String path = context.getRequestServletPath()
                + (context.getRequestPathInfo() == null ? "" : context.getRequestPathInfo());
        processes.set((Integer) request.get(REQUEST_ID), path, event.getPhaseId(), type);
    }
}
