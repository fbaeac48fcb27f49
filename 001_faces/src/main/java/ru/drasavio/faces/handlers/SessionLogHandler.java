/*
 * Logging handler that keeps the most recent records for each HTTP session, but only for sessions
 * registered with startSessionLog. publish finds the current session through the FacesContext and
 * appends to that session's bounded queue. getSessionLog hands out a copy, and stopSessionLog
 * drops the queue. All queues live in one static map shared by every instance, and every access to
 * it synchronizes on that map.
 */
package ru.drasavio.faces.handlers;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

public class SessionLogHandler extends Handler {

    /**
     * Maps a session id to its latest records, oldest first. A key exists only between
     * startSessionLog and stopSessionLog for that id.
     */
    private static Map<String, Deque<LogRecord>> sessionLogs = new HashMap<String, Deque<LogRecord>>();
    private static final int QUEUE_SIZE = 100;

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void publish(LogRecord record) {
        FacesContext context = FacesContext.getCurrentInstance();
        if (context != null) {
            HttpSession session = null;
            try {
                // getSession(false) does not create a session. If obtaining the session throws,
                // the record is simply dropped.
                session = (HttpSession) context.getExternalContext().getSession(false);
            } catch (Exception e) {
                return;
            }
            if (session != null) {
                String id = session.getId();
                synchronized (sessionLogs) {
                    // Records from sessions that were never registered are discarded.
                    if (sessionLogs.containsKey(id)) {
                        Deque<LogRecord> sessionLog = sessionLogs.get(id);
                        // Keeps at most QUEUE_SIZE records: with 100 stored, the 101st publish
                        // removes the oldest record before appending.
                        if (sessionLog.size() == QUEUE_SIZE) {
                            sessionLog.poll();
                        }
                        sessionLog.add(record);
                    }
                }
            }
        }
    }

    public static void startSessionLog(String sessionId) {
        synchronized (sessionLogs) {
            Logger.getAnonymousLogger().info("Session with id " + sessionId + " registered for logging");
            // Registering an id that is already registered replaces its queue with an empty one.
            sessionLogs.put(sessionId, new LinkedList<LogRecord>());
        }
    }

    public static void stopSessionLog(String sessionId) {
        synchronized (sessionLogs) {
            Logger.getAnonymousLogger().info("Session with id " + sessionId + " stopped logging");
            sessionLogs.remove(sessionId);
        }
    }

    /**
     * Returns null for a session that is not registered, else a copy taken under the lock, so that
     * records published meanwhile do not disturb the caller.
     */
    public static List<LogRecord> getSessionLog(String sessionId) {
        synchronized (sessionLogs) {
            Deque<LogRecord> sessionLog = sessionLogs.get(sessionId);
            return sessionLog != null ? new LinkedList<LogRecord>(sessionLog) : null;
        }
    }
}
