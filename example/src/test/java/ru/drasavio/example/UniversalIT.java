/*
 * Exercises the universal page, where annotated model fields pick their input templates. The tests
 * read rendered values and attributes, post good and bad input and check the model echo, and read
 * the generated table. options and value are small readers shared by the tests, and each test
 * opens its own browser, so one test's submits do not reach another.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class UniversalIT {

    /**
     * When what is "value", the option values are taken. Otherwise what is a CSS suffix added to
     * the option selector, and the option texts are taken: "[selected]" gives only the chosen
     * labels and "" gives all labels.
     */
    private static String options(Document page, String select, String what) {
        return (what.equals("value") ? page.select("select[name=" + select + "] option").eachAttr("value")
                : page.select("select[name=" + select + "] option" + what).eachText()).toString();
    }

    private static String value(Document page, String id) {
        return page.getElementById(id).val();
    }

    /** J14: each annotated field gets its type's template, with its label and parameter. */
    @Test
    public void eachAnnotationPicksItsTemplate() {
        Browser browser = new Browser();
        Document page = browser.get("/universal.xhtml");
        // Status 200 shows the page rendered without a server error.
        assertEquals(200, browser.status);
        assertEquals("Сумма", page.select("label[for=form:amount]").text());
        // each label names its control, not the template's composite
        for (Element label : page.select("#form label")) {
            Element control = page.getElementById(label.attr("for"));
            // A null control means a label points at an id that is not rendered.
            assertTrue(label.toString(), control != null && control.is("input, select"));
        }
        assertEquals("1250.50 RUB", value(page, "form:amount"));
        assertEquals("01.02.1990", value(page, "form:birthDate:inputInputDate"));
        assertEquals("+7 (916) 123-45-67", value(page, "form:phone:input"));
        assertEquals("24", value(page, "form:term:input"));
        // The period field shows its number and offers M and Y as its term measures.
        assertEquals("6 [M, Y]", value(page, "form:period:input") + " " + options(page, "form:period:termMeasure", "value"));
        assertEquals("09:30", value(page, "form:callTime:input"));
        // Reads the maxlength of three text fields, joined with spaces: comment 100, name 50 and
        // code 10.
        assertEquals("100 50 10", page.getElementById("form:comment:input").attr("maxlength") + " "
                + page.getElementById("form:name:input").attr("maxlength") + " "
                + page.getElementById("form:code:input").attr("maxlength"));
        assertEquals("3", value(page, "form:count"));
        assertEquals("[RU, BY, KZ]", options(page, "form:country:select", "value"));
        assertEquals("[Не выбран, Москва, Минск, Санкт-Петербург, Алматы, Казань]",
                options(page, "form:city:select", ""));
        assertEquals("[true, false]", options(page, "form:resident:select", "value"));
        assertEquals("[Да]", options(page, "form:resident:select", "[selected]"));
        // The note field starts empty.
        assertEquals("", value(page, "form:note:input"));
        assertEquals("[Иван, Мария]", page.select("#form\\:people input").eachAttr("value").toString());
        // only the field with render and execute gets the ajax variant
        assertEquals("[form:email:input]", page.select("[onchange]").eachAttr("id").toString());
        // The onchange script names the field itself and form:emailEcho.
        assertTrue(page.getElementById("form:email:input").attr("onchange").contains("'@this','form:emailEcho'"));

        // The ajax request posts the email and asks only for form:emailEcho, whose update must
        // carry the typed address.
        Document response = browser.ajax(page, "form:email:input", "form:email:input", "form:emailEcho",
                Collections.singletonMap("form:email:input", "ivan@example.ru"));
        assertTrue(response.select("update[id=form:emailEcho]").text().contains("ivan@example.ru"));
    }

    /** J14: a submit converts the typed text into the model; a bad value gives its message. */
    @Test
    public void submitConvertsAndValidates() {
        Browser browser = new Browser();
        Document page = browser.get("/universal.xhtml");
        Map<String, String> values = new HashMap<String, String>();
        // The amount uses a comma as the decimal mark and a currency suffix, and it must still
        // convert to 1000.5.
        values.put("form:amount", "1000,5 RUB");
        values.put("form:phone:input", "+7 (903) 111-22-33");
        values.put("form:count", "42");
        // The term is 2 with the measure Y and reaches the model as 24, that is, in months.
        values.put("form:term:input", "2");
        values.put("form:term:termMeasure", "Y");
        values.put("form:city:select", "KZN");
        values.put("form:resident:select", "false");
        page = browser.submit(page, "form:save", values);
        assertEquals("", page.getElementById("form:messages").text());
        // The model is shown as amount; phone digits; count; term; city; resident, so "+7 (903)
        // 111-22-33" reaches the model as 9031112233.
        assertEquals("1000.5;9031112233;42;24;KZN;false", page.getElementById("model").text());

        values.clear();
        values.put("form:amount", "abc");
        values.put("form:email:input", "bad");
        // A 17-digit count must give the format message for Количество.
        values.put("form:count", "12345678901234567");
        page = browser.submit(page, "form:save", values);
        String messages = page.getElementById("form:messages").text();
        assertTrue(messages, messages.contains("Неверно указана сумма"));
        assertTrue(messages, messages.contains("E-mail: bad - неверный формат"));
        assertTrue(messages, messages.contains("Количество: значение не соответствует формату"));
        // The failed submit leaves the model exactly as the first save set it.
        assertEquals("1000.5;9031112233;42;24;KZN;false", page.getElementById("model").text());
    }

    /** J15: each column is typed by the first row's field annotation (none for currency) and shows that field. */
    @Test
    public void columnTypedByFirstRowAnnotation() {
        Document page = new Browser().get("/universal.xhtml");
        assertEquals("[Имя, Сумма, Валюта, Дата рождения, Телефон, Город]", page.select("#table th").eachText().toString());
        assertEquals("[Иван, 1250.50, RUB, 01.02.1990, +7 (916) 123-45-67, Москва]",
                page.select("tr[id=table:0] td").eachText().toString());
        assertEquals("[Мария, 100.00, RUB, 01.02.1985, +7 (903) 765-43-21, Алматы]",
                page.select("tr[id=table:1] td").eachText().toString());
    }
}
