/*
 * Walks the breadcrumb list and edit pages, and the entity list and entity pages, through create,
 * view, update and delete. Each step checks the state the edit page reports, the location after
 * the submit and what the list shows on return. Rows are chosen by posting the table's selection
 * field, and the crumb list counts its call-backs in f:returns. The last test pushes and pops
 * crumbs on the simple breadcrumbs page. Each test uses one Browser for its whole walk, because
 * every step posts the page the previous step returned.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * J18 breadcrumb navigation, J19 entity list CRUD, J20 simple breadcrumbs.
 */
public class CrudIT {

    /**
     * Empty, immutable map for buttons that need no field values.
     */
    private static final Map<String, String> NONE = Collections.emptyMap();

    /** The rich:extendedDataTable's selection field as its script fills it on a click of row i. */
    private static Map<String, String> row(int i) {
        // For i = 1 the field value is "1,1|1|1|x".
        return Collections.singletonMap("f:table:si", i + "," + i + "|" + i + "|" + i + "|x");
    }

    private static Map<String, String> name(String name) {
        return Collections.singletonMap("f:name", name);
    }

    /**
     * Throws NullPointerException when the id is absent, which fails the test.
     */
    private static String text(Document page, String id) {
        return page.getElementById(id).text();
    }

    @Test
    public void crumbListOpensTheEditPageInEachStateAndIsCalledBack() {
        Browser browser = new Browser();
        // Row 1 of the crumb list holds "Вторая", and the edit page gets index=1 among its
        // parameters.
        Document edit = browser.submit(browser.get("/crumbList.xhtml"), "f:update", row(1));
        assertTrue(browser.location.contains("/crumbEdit.xhtml"));
        assertEquals("UPDATE", text(edit, "f:state"));
        assertTrue(text(edit, "f:parameters").contains("index=1"));
        assertEquals("Вторая", edit.getElementById("f:name").val());
        Document list = browser.submit(edit, "f:ok", name("Изменённая"));
        assertTrue(browser.location.contains("/crumbList.xhtml"));
        // f:returns counts the returns to the list: 1 after this ok, 3 after the create and the
        // view, 4 after the delete.
        assertEquals("1", text(list, "f:returns"));
        assertTrue(text(list, "f:table").contains("Изменённая"));

        edit = browser.submit(list, "f:create", NONE);
        assertEquals("CREATE", text(edit, "f:state"));
        list = browser.submit(edit, "f:ok", name("Третья"));
        assertTrue(text(list, "f:table").contains("Третья"));

        edit = browser.submit(list, "f:view", row(0));
        assertEquals("VIEW", text(edit, "f:state"));
        // The view state opens the form read-only, so the name input carries readonly.
        assertTrue(edit.getElementById("f:name").hasAttr("readonly"));
        list = browser.submit(edit, "f:close", NONE);
        assertEquals("3", text(list, "f:returns"));

        edit = browser.submit(list, "f:delete", row(0));
        assertEquals("DELETE", text(edit, "f:state"));
        list = browser.submit(edit, "f:ok", NONE);
        assertEquals("4", text(list, "f:returns"));
        // Row 0 held "Первая", so confirming the delete removes it from the table.
        assertFalse(text(list, "f:table").contains("Первая"));
    }

    @Test
    public void crumbListWithoutSelectionGivesNotSelected() {
        Browser browser = new Browser();
        Document list = browser.submit(browser.get("/crumbList.xhtml"), "f:view", NONE);
        assertTrue(browser.location.contains("/crumbList.xhtml"));
        assertTrue(text(list, "f:messages").contains("Не выбрана строка таблицы"));
    }

    @Test
    public void entityListCreatesViewsUpdatesAndDeletes() {
        Browser browser = new Browser();
        Document entity = browser.submit(browser.get("/entityList.xhtml"), "f:create", NONE);
        assertTrue(browser.location.contains("/entity.xhtml"));
        assertEquals("CREATE", text(entity, "f:state"));
        // Saving a new entity keeps the entity page open and turns its state from CREATE to
        // UPDATE.
        entity = browser.submit(entity, "f:save", name("Третья"));
        assertTrue(text(entity, "f:messages").contains("Данные сохранены"));
        assertEquals("UPDATE", text(entity, "f:state"));
        Document list = browser.submit(entity, "f:ok", NONE);
        assertTrue(browser.location.contains("/entityList.xhtml"));
        assertTrue(text(list, "f:table").contains("Третья"));

        entity = browser.submit(list, "f:view", row(0));
        assertEquals("VIEW", text(entity, "f:state"));
        assertEquals("Первая", entity.getElementById("f:name").val());
        // a state that cannot be saved offers no "Сохранить"
        assertNull(entity.getElementById("f:save"));
        list = browser.submit(entity, "f:close", NONE);

        entity = browser.submit(list, "f:update", row(0));
        assertEquals("UPDATE", text(entity, "f:state"));
        list = browser.submit(entity, "f:ok", name("Изменённая"));
        assertTrue(text(list, "f:table").contains("Изменённая"));

        entity = browser.submit(list, "f:delete", row(0));
        assertEquals("DELETE", text(entity, "f:state"));
        assertNull(entity.getElementById("f:save"));
        list = browser.submit(entity, "f:ok", NONE);
        assertFalse(text(list, "f:table").contains("Изменённая"));
    }

    @Test
    public void entityOpenedFromAnotherPageReturnsThere() {
        Browser browser = new Browser();
        // Opened from the index page, the entity's close leads back to the index, not to the
        // entity list.
        Document entity = browser.submit(browser.get("/index.xhtml"), "open:entity", NONE);
        assertEquals("VIEW", text(entity, "f:state"));
        assertEquals("Первая", entity.getElementById("f:name").val());
        browser.submit(entity, "f:close", NONE);
        assertTrue(browser.location, browser.location.contains("/index.xhtml"));
    }

    @Test
    public void entityListChecksTheSelectionAndAnEmptyList() {
        Browser browser = new Browser();
        Document list = browser.submit(browser.get("/entityList.xhtml"), "f:update", NONE);
        assertTrue(browser.location.contains("/entityList.xhtml"));
        assertTrue(text(list, "f:messages").contains("Не выбрана запись"));
        // Two rounds of deleting row 0 and confirming are expected to empty the list, so the check
        // then reports an empty list.
        for (int i = 0; i < 2; i++) {
            list = browser.submit(browser.submit(list, "f:delete", row(0)), "f:ok", NONE);
        }
        list = browser.submit(list, "f:check", NONE);
        assertTrue(text(list, "f:messages").contains("Сущности: Список не должен быть пустым"));
    }

    @Test
    public void simpleBreadcrumbsPopReturnsThePreviousOutcomeAndKeepsTheFirst() {
        Browser browser = new Browser();
        Document page = browser.get("/simpleBreadcrumbs.xhtml");
        // no crumb yet: nothing to go back to
        assertNull(page.getElementById("f:pop"));
        // A push with an empty outcome adds no crumb. The page shows a message item in #f starting
        // with "Аутком: ".
        page = browser.submit(page, "f:push", Map.of("f:outcome", "", "f:label", "Главная"));
        assertTrue(page.toString(), page.select("#f li").text().startsWith("Аутком: "));
        page = browser.submit(page, "f:push", Map.of("f:outcome", "index", "f:label", "Главная"));
        page = browser.submit(page, "f:push", Map.of("f:outcome", "simpleBreadcrumbs", "f:label", "Крошки"));
        // Two crumbs, from the two pushes that had an outcome.
        assertEquals(2, page.select("#crumbs li").size());
        // Each pop drops the last crumb and goes to the previous outcome. The second pop reaches
        // the index page with #jobs. A fresh GET still shows the first crumb, so a pop keeps the
        // first crumb.
        page = browser.submit(page, "f:pop", NONE);
        assertEquals("Главная (index)", text(page, "crumbs"));
        page = browser.submit(page, "f:pop", NONE);
        assertEquals(1, page.select("#jobs").size());
        assertEquals("Главная (index)", text(browser.get("/simpleBreadcrumbs.xhtml"), "crumbs"));
    }
}
