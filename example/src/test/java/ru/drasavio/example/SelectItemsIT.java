/*
 * Checks the select-items page. The colour list comes from an enum and the city list from a map,
 * both labelled from the bundle. A save echoes the chosen labels, a reset returns to the page with
 * no colour selected, and a save with nothing chosen gives a warning.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class SelectItemsIT {

    private final Browser browser = new Browser();

    @Test
    public void enumAndMapItemsWithBundleLabelsMessagesAndReset() {
        Document page = browser.get("/selectItems.xhtml");
        assertEquals("Не выбрано Зелёный Красный Синий", page.select("#form\\:color option").text());
        // Option 0 is the empty choice, so index 1 is the first colour. Option values are constant
        // names, while the text is the bundle label.
        assertEquals("GREEN", page.select("#form\\:color option").get(1).val());
        assertEquals("Архангельск Казань Москва", page.select("#form\\:city option").text());
        // City options are valued by the map's keys, and posting 2 selects Казань, as the message
        // shows.
        page = browser.submit(page, "form:save", Map.of("form:color", "RED", "form:city", "2"));
        assertEquals("Данные сохранены: Красный, Казань", page.select("#messages .info").text());
        assertEquals("RED", page.select("#form\\:color option[selected]").val());
        page = browser.submit(page, "form:reset", Collections.<String, String>emptyMap());
        // After the reset, the browser's location must still be the select-items page.
        assertTrue(browser.location, browser.location.contains("/selectItems.xhtml"));
        assertTrue(page.select("#form\\:color option[selected]").isEmpty());
    }

    @Test
    public void saveWithoutAChoiceWarns() {
        Document page = browser.submit(browser.get("/selectItems.xhtml"), "form:save",
                Collections.<String, String>emptyMap());
        // Only the warning class is checked, so the empty save must be reported as a warning.
        assertEquals("Не выбрана запись", page.select("#messages .warn").text());
    }
}
