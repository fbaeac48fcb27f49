package ru.drasavio.example;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * J5: PanelMenuContainer builds the panelMenu page's menu from PanelMenuBean's tree.
 */
public class PanelMenuIT {

    @Test
    public void groupsAndItemsComeFromTheTreeWithoutTheHiddenNode() {
        Document page = new Browser().get("/panelMenu.xhtml");
        assertEquals("[Документы]", page.select(".rf-pm-top-gr-lbl").eachText().toString());
        // "Архив" is rendered false; "Отчёт за месяц" comes from a node's own menuTree
        assertEquals("[Создать, Список, Печать (ошибка в действии), Справка, Отчёт за месяц]",
                page.select(".rf-pm-itm-lbl, .rf-pm-top-itm-lbl").eachText().toString());
        // building the menu leaves none of its composites current for the rest of the page
        assertEquals("", page.getElementById("outside").text());
    }

    @Test
    public void anItemRunsItsNodesActionOrTheDefault() {
        assertEquals("Создан документ", click("Создать"));
        assertEquals("Построен отчёт", click("Отчёт за месяц"));
        assertEquals("Действие по умолчанию", click("Список"));
        // an action expression that does not parse leaves the default action
        assertEquals("Действие по умолчанию", click("Печать (ошибка в действии)"));
    }

    /** Posts the item's form as RichFaces does for an item in server mode; the result text. */
    private static String click(String label) {
        Browser browser = new Browser();
        Document page = browser.get("/panelMenu.xhtml");
        Element item = page.selectFirst("td:containsOwn(" + label + ")").closest(".rf-pm-itm, .rf-pm-top-itm");
        Element form = item.closest("form");
        Map<String, String> fields = Browser.fields(form);
        fields.put(item.id(), item.id());
        byte[] answer = browser.post(form.absUrl("action"), fields, null);
        return Jsoup.parse(new String(answer, StandardCharsets.UTF_8)).getElementById("result").text();
    }
}
