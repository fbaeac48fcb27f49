package ru.drasavio.example;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import ru.drasavio.faces.handlers.SessionLogHandler;

/**
 * The logger page: logs a typed note and lists the records kept for this session.
 */
@ManagedBean
@RequestScoped
public class LogBean {

    private static final Logger LOGGER = Logger.getLogger(LogBean.class.getName());

    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String log() {
        LOGGER.info("Заметка: " + note);
        return null;
    }

    /** The session's kept records, or none when its log is off. */
    public List<LogRecord> getRecords() {
        FacesContext context = FacesContext.getCurrentInstance();
        String sessionId = context.getApplication().evaluateExpressionGet(context, "#{session.id}", String.class);
        List<LogRecord> records = SessionLogHandler.getSessionLog(sessionId);
        return records == null ? new ArrayList<LogRecord>() : new ArrayList<LogRecord>(records);
    }
}
