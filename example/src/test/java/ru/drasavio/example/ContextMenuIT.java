/*
 * Checks the drop-down menu on the context menu page. An enabled menu renders its label, a hidden
 * list of items and a script that builds the client-side menu. A disabled menu renders only its
 * label.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class ContextMenuIT {

    @Test
    public void menuRendersLabelHiddenListAndScript() {
        Document page = new Browser().get("/contextMenu.xhtml");
        Element menu = page.getElementById("form:file");
        assertTrue(menu.hasClass("rf-ddm-unsel"));
        assertEquals("Файл", page.getElementById("form:file_label").text());
        Element list = page.getElementById("form:file_list");
        assertTrue(list.attr("style").startsWith("display:none;"));
        assertEquals("Открыть Сохранить", list.select(".rf-ddm-itm-lbl").text());
        // The direct child script builds the menu in client mode; only the start of its text is
        // fixed.
        String script = menu.select("> script").html();
        assertTrue(script, script.startsWith("new RichFaces.ui.Menu(\"form:file\",{\"mode\":\"client\"}"));
    }

    @Test
    public void disabledMenuRendersTheLabelOnly() {
        Document page = new Browser().get("/contextMenu.xhtml");
        Element menu = page.getElementById("form:edit");
        assertTrue(menu.hasClass("rf-ddm-dis"));
        assertEquals("Правка", menu.text());
        // A single child means the label alone: neither the list nor its items are rendered for a
        // disabled menu.
        assertEquals(1, menu.children().size());
        assertNull(page.getElementById("form:edit_list"));
        assertNull(page.getElementById("form:copy"));
    }
}
