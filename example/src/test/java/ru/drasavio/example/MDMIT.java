/*
 * Checks the dictionary combos on the MDM page. Countries list RU, BY and KZ with their names, and
 * cities start as MOW, LED and KZN. A known key shows its name and an unknown one shows nothing.
 * Choosing KZ and pressing show narrows the cities to ALA.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class MDMIT {

    @Test
    public void combosListTheDictionaryNarrowedByFilterAndItemAttrShowsNameByKey() {
        Browser browser = new Browser();
        Document page = browser.get("/mdm.xhtml");
        assertEquals(200, browser.status);
        // eachAttr returns a List whose toString is "[a, b, c]", so the order of the options is
        // compared too.
        assertEquals("[RU, BY, KZ]", page.select("select[name=form:countries:select] option").eachAttr("value").toString());
        assertEquals("[Россия, Беларусь, Казахстан]",
                page.select("select[name=form:countries:select] option").eachText().toString());
        assertEquals("[MOW, LED, KZN]", page.select("select[name=form:cities:select] option").eachAttr("value").toString());
        assertEquals("Казань", page.getElementById("byCode").text());
        assertEquals("", page.getElementById("unknown").text());

        page = browser.submit(page, "form:show", Collections.singletonMap("form:countries:select", "KZ"));
        assertEquals("[ALA]", page.select("select[name=form:cities:select] option").eachAttr("value").toString());
    }
}
