/*
 * Checks that the context root answers 200 and that its #jobs list links grid.xhtml exactly once.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class IndexIT {

    @Test
    public void indexLinksTheJobPages() {
        Browser browser = new Browser();
        Document index = browser.get("/");
        assertEquals(200, browser.status);
        assertTrue(index.select("#jobs a[href=grid.xhtml]").size() == 1);
    }
}
