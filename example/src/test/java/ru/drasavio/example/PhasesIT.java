/*
 * Loads the phases page, submits its refresh button once and reads the log table. Each row gives a
 * request number, the view path, a phase and a time, and the list must show the phases of both
 * requests in lifecycle order.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class PhasesIT {

    @Test
    public void eachRequestsPhasesLoggedWithTimes() {
        Browser browser = new Browser();
        Document page = browser.submit(browser.get("/phases.xhtml"), "form:refresh",
                Collections.<String, String>emptyMap());
        List<String> rows = new ArrayList<String>();
        for (Element row : page.select("#form\\:log tbody tr")) {
            String time = row.child(4).text();
            // A time must be all digits, except on a RENDER_RESPONSE row. The row text serves as
            // the failure message.
            assertTrue(row.text(), time.matches("\\d+") || row.child(2).text().startsWith("RENDER_RESPONSE"));
            assertEquals("/phases.xhtml", row.child(1).text());
            // Real times vary, so any time other than -1 becomes t. For example, a row with 1,
            // RENDER_RESPONSE 6 and -1 gives "1 RENDER_RESPONSE 6 -1".
            rows.add(row.child(0).text() + " " + row.child(2).text() + " " + (time.equals("-1") ? "-1" : "t"));
        }
        // Request 0 is the GET, which only restores and renders. Request 1 is the postback, with
        // all six phases, and its render is logged with -1.
        assertEquals(List.of("0 RESTORE_VIEW 1 t", "0 RENDER_RESPONSE 6 t", "1 RESTORE_VIEW 1 t",
                "1 APPLY_REQUEST_VALUES 2 t", "1 PROCESS_VALIDATIONS 3 t", "1 UPDATE_MODEL_VALUES 4 t",
                "1 INVOKE_APPLICATION 5 t", "1 RENDER_RESPONSE 6 -1"), rows);
    }
}
