/*
 * Checks the months page. For each locale and format pair, it posts the form and expects twelve
 * options valued 01 to 12, with the first and last labels spelled for that locale.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.junit.Test;

/**
 * J22: monthCombo lists MonthComboBean's months for the chosen locale and format.
 */
public class MonthsIT {

    @Test
    public void twelveMonthsKeyedFrom01InTheLocaleAndFormat() {
        Browser browser = new Browser();
        Document page = browser.get("/months.xhtml");
        // Each row is a locale, a format, the expected January label and the expected December
        // label. The ru format is a pattern and a replacement, and its expected labels are three
        // letters long.
        String[][] cases = {{"en", "full", "January", "December"}, {"de_DE", "short", "Jan.", "Dez."},
            {"ru", "(.{3}).*/$1", "янв", "дек"}};
        for (String[] month : cases) {
            Map<String, String> values = new HashMap<String, String>();
            values.put("form:locale", month[0]);
            values.put("form:format", month[1]);
            // The same browser submits the previous response, so each case starts from the page
            // the last case left.
            page = browser.submit(page, "form:show", values);
            Elements options = page.select("select[name='form:month:input'] option");
            assertEquals(12, options.size());
            for (int i = 0; i < 12; i++) {
                // Keys are zero-padded to two digits: i = 0 gives "01" and i = 11 gives "12".
                assertEquals(String.format("%02d", i + 1), options.get(i).val());
            }
            assertEquals(month[2], options.get(0).text());
            assertEquals(month[3], options.get(11).text());
        }
    }
}
