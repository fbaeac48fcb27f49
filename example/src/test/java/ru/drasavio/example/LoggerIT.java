/*
 * Checks the session log switched by the logger composite. Notes written before startLog are not
 * kept, and an unknown action leaves the log running. Only the newest 100 records stay, and after
 * endLog the records table is empty. One Browser posts each answer in turn.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * J4: the logger composite switches the session's log on and off.
 */
public class LoggerIT {

    /**
     * Puts the action in the composite's hidden field beside the note and presses the given
     * button. An empty action just writes the note.
     */
    private static Document post(Browser browser, Document page, String button, String action, String note) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("form:log_hidden", action);
        values.put("form:note", note);
        return browser.submit(page, button, values);
    }

    private static String records(Document page) {
        return page.select("[id='form:records'] td").text();
    }

    @Test
    public void startedLogKeepsTheSessionsRecordsUntilEnded() {
        Browser browser = new Browser();
        Document page = post(browser, browser.get("/logger.xhtml"), "form:write", "", "до начала");
        page = post(browser, page, "form:startLog", "startLog", "");
        page = post(browser, page, "form:write", "", "первая");
        // An unknown action is ignored: the log goes on.
        page = post(browser, page, "form:write", "pause", "вторая");
        String kept = records(page);
        assertTrue(kept, kept.contains("INFO Заметка: первая") && kept.contains("INFO Заметка: вторая"));
        assertFalse(kept, kept.contains("до начала"));

        // Only the newest 100 records are kept.
        for (int i = 0; i < 100; i++) {
            page = post(browser, page, "form:write", "", "n" + i);
        }
        assertEquals(100, page.select("[id='form:records'] tr").size());
        assertFalse(records(page).contains("вторая"));
        assertTrue(records(page).contains("Заметка: n99"));

        page = post(browser, page, "form:endLog", "endLog", "");
        page = post(browser, page, "form:write", "", "после");
        assertEquals("", records(page));
    }
}
