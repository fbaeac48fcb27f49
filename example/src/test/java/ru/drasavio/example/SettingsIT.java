/*
 * Loads the settings page and checks the values a settings file gives to named components: the
 * style, disabled and class attributes, and form:note not rendered. A key with more than one dot
 * must leave form:phone without a title.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class SettingsIT {

    @Test
    public void settingsFileOverridesNamedComponents() {
        Document page = new Browser().get("/settings.xhtml");
        Element name = page.getElementById("form:name");
        assertEquals("width: 300px", name.attr("style"));
        assertEquals("disabled", name.attr("disabled"));
        assertEquals("phone", page.getElementById("form:phone").className());
        // A null element means form:note is absent from the rendered page.
        assertNull(page.getElementById("form:note"));
    }

    @Test
    public void keyWithMoreThanOneDotIsSkipped() {
        Document page = new Browser().get("/settings.xhtml");
        // Only the title attribute is checked, so other attributes on the phone field do not
        // affect this test.
        assertFalse(page.getElementById("form:phone").hasAttr("title"));
    }
}
