/*
 * Checks the grid layout. Cells with colspan and rowspan fill a three-column table row by row.
 * Rows get odd and even classes, and column classes, aligns and widths repeat per column. A cell's
 * own align wins over its column's default. The fieldset around the grid shows its legend and
 * width.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;

public class GridIT {

    @Test
    public void gridFillsRowsByColumnsAndSpans() {
        Browser browser = new Browser();
        Document page = browser.get("/grid.xhtml");
        // Rows are selected both under tbody and as direct children, so the count holds whether or
        // not the parser added a tbody.
        Elements rows = page.select("table#grid > tbody > tr, table#grid > tr");
        // 3 columns: colspan 2 + rowspan 2 fill row 1; row 2 has one column reserved; row 3 is full.
        assertEquals(3, rows.size());
        assertEquals("wide tall", ids(rows.get(0)));
        assertEquals("2", page.getElementById("wide").attr("colspan"));
        assertEquals("2", page.getElementById("tall").attr("rowspan"));
        // Row 2 has two cells, because the tall cell's rowspan still takes one of its three
        // columns.
        assertEquals(2, rows.get(1).children().size());
        assertEquals(3, rows.get(2).children().size());
        assertEquals("Дом", rows.get(2).child(2).text());
        // Row classes alternate, starting with odd.
        assertEquals("odd even odd", rows.get(0).className() + " " + rows.get(1).className() + " "
                + rows.get(2).className());
        // Column classes, aligns and widths repeat over the 3 columns.
        assertEquals("lbl fld lbl", classes(rows.get(2)));
        assertEquals("right", rows.get(2).child(2).attr("align"));
        assertEquals("left", rows.get(1).child(1).attr("align"));
        assertEquals("100px 150px 100px", String.join(" ", page.select("table#grid col").eachAttr("width")));
        // Two cells of one row span two rows: the next row keeps one column of the three.
        rows = page.select("table#grid2 > tbody > tr, table#grid2 > tr");
        // eachText gives one text per row. Row 1 is "Фото Подпись Фамилия", row 2 is "Имя" and row
        // 3 is "1 2 3".
        assertEquals("Фото Подпись Фамилия|Имя|1 2 3", String.join("|", rows.eachText()));
    }

    @Test
    public void cellKeepsItsOwnAlignOverTheColumnDefault() {
        Document page = new Browser().get("/grid.xhtml");
        assertEquals("right", page.getElementById("wide").attr("align"));
        assertEquals("center", page.getElementById("tall").attr("align"));
    }

    @Test
    public void fieldsetShowsLegendAndWidth() {
        Document page = new Browser().get("/grid.xhtml");
        Element fieldset = page.selectFirst("fieldset#box");
        assertEquals("width: 400px", fieldset.attr("style"));
        assertEquals("Адрес", fieldset.selectFirst("> legend").text());
        assertEquals(1, fieldset.select("table#grid").size());
    }

    /**
     * Joins the ids of a row's cells; jsoup's eachAttr leaves out cells without an id.
     */
    private static String ids(Element row) {
        return String.join(" ", row.children().eachAttr("id"));
    }

    private static String classes(Element row) {
        return String.join(" ", row.children().eachAttr("class"));
    }
}
