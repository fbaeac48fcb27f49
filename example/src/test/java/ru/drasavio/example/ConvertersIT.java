/*
 * Posts typed text to the converters page and checks both sides of each conversion. One side is
 * the model value, shown as type and text in an element whose id ends in "Model". The other is the
 * text the field renders back. The check helper takes ids and values in pairs, loads a fresh page
 * and presses form:check.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class ConvertersIT {

    private final Browser browser = new Browser();

    /**
     * Arguments alternate id and value, each id getting the "form:" prefix. An odd count throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    private Document check(String... idsAndTexts) {
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            values.put("form:" + idsAndTexts[i], idsAndTexts[i + 1]);
        }
        // A fresh GET before each post gives a new view, so nothing from an earlier answer is
        // carried over.
        return browser.submit(browser.get("/converters.xhtml"), "form:check", values);
    }

    /**
     * Compares the model element's text with model, and the input's value with shown.
     */
    private static void assertField(Document page, String id, String model, String shown) {
        assertEquals(model, page.getElementById("form:" + id + "Model").text());
        assertEquals(shown, page.getElementById("form:" + id).val());
    }

    @Test
    public void typedTextBecomesTheModelValueAndBack() {
        Document page = check("amount", "1 250,5 RUB", "sum", "10.125", "date", "31.12.2020",
                "dateTime", "31.12.2020 13:45", "time", "13:45", "clock", "09:30",
                "phone", "+7 (912) 345-67-89", "success", "UNSUCCESSFUL", "term", "2", "termMeasure", "Y",
                "birthDate", "15.05.1980", "email", "petrov@firma.test", "inn", "1234567894",
                "snils", "112-233-445 95", "number", "123.45");
        assertTrue(page.select(".message").text(), page.select(".message").isEmpty());
        // "1 250,5 RUB" with a space grouping and a comma decimal becomes 1250.5, shown again with
        // two decimals as "1250.50 RUB". The sum keeps its three decimals and is shown with USD.
        assertField(page, "amount", "BigDecimal 1250.5", "1250.50 RUB");
        assertField(page, "sum", "BigDecimal 10.125", "10.125 USD");
        assertField(page, "date", "Date 2020-12-31 00:00", "31.12.2020");
        assertField(page, "dateTime", "Date 2020-12-31 13:45", "31.12.2020 13:45");
        assertField(page, "time", "Date 1970-01-01 13:45", "13:45");
        assertField(page, "clock", "Date 1970-01-01 09:30", "09:30");
        assertField(page, "phone", "String 9123456789", "+7 (912) 345-67-89");
        assertEquals("Boolean false", page.getElementById("form:successModel").text());
        assertEquals("UNSUCCESSFUL", page.selectFirst("#form\\:success option[selected]").val());
        assertField(page, "term", "Long 24", "24");
        assertEquals("M", page.selectFirst("#form\\:termMeasure option[selected]").val());
        assertField(page, "birthDate", "Date 1980-05-15 00:00", "15.05.1980");
        // agree is not among the posted values here, yet its model is expected to be true.
        assertEquals("Boolean true", page.getElementById("form:agreeModel").text());
        assertField(page, "number", "BigDecimal 123.45", "123.45");
    }

    @Test
    public void badValuesGiveTheirMessagesWithTheLabel() {
        // Each value is meant to fail a different converter or validator, and agree is sent empty.
        Document page = check("amount", "сто", "dateTime", "2020-12-31", "term", "2,5",
                "date", "01.01.1800", "birthDate", "01.01.2099", "email", "petrov@", "inn", "1234567890",
                "snils", "112-233-445 96", "number", "12.345", "agree", "");
        String text = page.text();
        for (String message : new String[] {"Неверно указана сумма", "Дата и время: '2020-12-31'",
                "Неверно указано значение срока Срок - целое число месяцев или лет",
                "Дата: дата меньше допустимой", "Дата рождения: дата больше текущей",
                "Эл. почта: petrov@ - неверный формат адреса электронной почты",
                "ИНН: 1234567890 - неверный ИНН", "СНИЛС: 112-233-445 96 - неверный СНИЛС",
                "Число: значение не соответствует формату: целая часть - 3 знака(ов), дробная часть - 2 знака(ов)",
                "Согласие на обработку данных: значение не введено"}) {
            assertTrue(message + " in " + text, text.contains(message));
        }
        // Exactly ten messages, one per bad field. The amount that failed conversion leaves its
        // model null.
        assertEquals(10, page.select(".message").size());
        assertEquals("null", page.getElementById("form:amountModel").text());
    }
}
