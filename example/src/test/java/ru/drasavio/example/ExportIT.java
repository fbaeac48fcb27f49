/*
 * Posts the export page's form with a chosen table id. The answer is read as an Excel workbook
 * through Apache POI, or as UTF-8 text when the table is not found.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class ExportIT {

    private final Browser browser = new Browser();

    /**
     * Starts from the form's current fields, then names the table and marks form:export as the
     * pressed button. It posts to the form's action URL and returns the raw body.
     */
    private byte[] export(String table) {
        Element form = browser.get("/export.xhtml").getElementById("form");
        Map<String, String> fields = Browser.fields(form);
        fields.put("table", table);
        fields.put("form:export", "export");
        return browser.post(form.absUrl("action"), fields, null);
    }

    @Test
    public void tableExportedAsWorkbook() throws Exception {
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(export("form:people"))).getSheetAt(0);
        assertEquals("name", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("city", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("note", sheet.getRow(0).getCell(2).getStringCellValue());
        // Row 0 is the header and data rows are 1 to 3, so getLastRowNum is 3.
        assertEquals("Петрова Анна", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("Тула", sheet.getRow(3).getCell(1).getStringCellValue());
        assertEquals(3, sheet.getLastRowNum());
        // the note over 40 characters wraps in a capped column
        assertEquals(12000, sheet.getColumnWidth(2));
        assertTrue(sheet.getRow(2).getCell(2).getCellStyle().getWrapText());
    }

    @Test
    public void missingTableGivesItsMessage() {
        String page = new String(export("form:nothing"), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Component not found with id: form:nothing"));
    }
}
