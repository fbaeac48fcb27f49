/*
 * Checks how errors in actions are handled. A plain failure leads to the unexpected-exception page
 * with its message and keeps the session. A navigation error and an expired view each end the
 * session. Each test compares the value in #session before and after, reading the second one with
 * a fresh GET on the same Browser.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class ExceptionsIT {

    private static final Map<String, String> NONE = Collections.emptyMap();

    @Test
    public void otherErrorShowsItsMessageAndKeepsTheSession() {
        Browser browser = new Browser();
        Document page = browser.get("/exceptions.xhtml");
        String session = page.getElementById("session").text();
        // Pressing form:failure should end on unexpectedException.xhtml, showing the message "Сбой
        // при сохранении".
        Document answer = browser.submit(page, "form:failure", NONE);
        assertTrue(browser.location, browser.location.endsWith("/unexpectedException.xhtml"));
        assertEquals("Сбой при сохранении", answer.getElementById("errorMessage").text());
        assertEquals(session, browser.get("/exceptions.xhtml").getElementById("session").text());
    }

    @Test
    public void navigationExceptionEndsTheSession() {
        Browser browser = new Browser();
        Document page = browser.get("/exceptions.xhtml");
        String session = page.getElementById("session").text();
        Document answer = browser.submit(page, "form:navigation", NONE);
        assertNotNull(answer.getElementById("navigationError"));
        assertNotEquals(session, browser.get("/exceptions.xhtml").getElementById("session").text());
    }

    @Test
    public void expiredViewEndsTheSession() {
        Browser browser = new Browser();
        Document page = browser.get("/exceptions.xhtml");
        String session = page.getElementById("session").text();
        // The view state is replaced in the parsed page before posting, so the server cannot
        // restore the view and answers with its view-expired page.
        page.selectFirst("input[name=\"javax.faces.ViewState\"]").val("-1:-1");
        Document answer = browser.submit(page, "form:stay", NONE);
        assertNotNull(answer.getElementById("viewExpired"));
        assertNotEquals(session, browser.get("/exceptions.xhtml").getElementById("session").text());
    }
}
