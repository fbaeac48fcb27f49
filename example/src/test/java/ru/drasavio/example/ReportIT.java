package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * J12: reportButton hands the report URL to the client in its button's data.
 */
public class ReportIT {

    private static final String BUTTON = "form:report:jasperServerButton";

    private static Document press(Browser browser, Document page, String region, String from) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("form:report:region", region);
        values.put("form:report:from", from);
        values.put("org.richfaces.ajax.component", BUTTON);
        values.put(BUTTON, BUTTON);
        return browser.ajax(page, BUTTON, "@component", "@component", values);
    }

    @Test
    public void dataCarriesTheUrlUnlessACheckedSeverityIsPresent() throws Exception {
        Browser browser = new Browser();
        Document page = browser.get("/report.xhtml");
        // The data comes as a JSON string.
        String data = press(browser, page, "77 Москва", "01.03.2024").select("extension data").text()
                .replace("\\/", "/").replace("\\u0026", "&");
        assertTrue(data, data.startsWith("\"/jasperserver/flow.html?_flowId=viewReportFlow&ParentFolderUri=%2Freports"
                + "&reportUnit=%2Freports%2Fsales&_flowId=viewReportFlow&standAlone=true&decorate=no&output=pdf&"));
        assertTrue(data, data.contains("&region=" + URLEncoder.encode("77 Москва", "UTF-8")));
        // The converter reads the date in GMT; the report gets it in the server's zone.
        SimpleDateFormat typed = new SimpleDateFormat("dd.MM.yyyy");
        typed.setTimeZone(TimeZone.getTimeZone("GMT"));
        assertTrue(data, data.contains("&from=" + new SimpleDateFormat("yyyyMMddHHmmss").format(typed.parse("01.03.2024"))));

        // a failed validation skips the event: the old link must not come back
        Document invalid = press(browser, page, "77", "31/02/2024");
        assertEquals("\"\"", invalid.select("extension data").text());

        Document blank = press(browser, page, "77", "01.01.2999");
        assertEquals("\"\"", blank.select("extension data").text());
        assertTrue(blank.toString(), blank.toString().contains("Дата начала позже текущей"));
    }
}
