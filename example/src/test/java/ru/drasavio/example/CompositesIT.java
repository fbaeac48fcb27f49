/*
 * Checks the composites page in three ways. First, each composite renders its HTML control.
 * Second, a full form post binds converted values into the model text shown on the page, while bad
 * input stops at validator messages. Third, plain buttons, Ajax buttons and links run their
 * actions. Each test builds its own Browser. The submit test keeps one Browser and posts the page
 * it got back, so its second post starts from the answer to the first.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * J29: the composites of resource library drasavio on composites.xhtml.
 */
public class CompositesIT {

    /**
     * Each selector finds an inner field by the name the composite gives it: form id, composite
     * id, then the inner id. Most selectors also pin an attribute or an option the field must
     * carry. selectFirst returns null when nothing matches, and the failing selector becomes the
     * assertion message.
     */
    @Test
    public void eachCompositeRendersItsControl() {
        Document page = new Browser().get("/composites.xhtml");
        String[] controls = {"input[type=checkbox][name='form:check:input']",
            "select[name='form:combo:input'] option[value=b]", "select[name='form:country:input'] option[value=KZ]",
            "select[name='form:region:input'] optgroup option[value=50]", "select[name='form:simple:input'] option[value=c]",
            "input[type=radio][name='form:radio:input'][value=c]", "input[type=hidden][name='form:pick:input']",
            "input[type=text][name='form:input:input']", "input[name='form:text:input'][maxlength=20]",
            "input[name='form:name:input'][maxlength=50]", "input[type=password][name='form:password:input']",
            "input[name='form:email:input']", "input[name='form:phone:input']", "input[name='form:index:input']",
            "input[name='form:time:input'][value=12:00]", "input[name='form:date:inputInputDate']",
            "input[name='form:term:input']", "select[name='form:term:termMeasure'] option[value=Y]",
            "input[name='form:amount:input']", "select[name='form:amount:second'] option[value=RUB][selected]",
            "select[name='form:month:input'] option[value=12]", "table[id='form:table:table'] td:containsOwn(Казань)",
            "input[type=submit][name='form:command:button']", "input[name='form:save:button'][value=Сохранить]",
            "input[name='form:confirm:button'][onclick*=Удалить запись?]",
            "input[name='form:ajaxButton:button'][onclick*=RichFaces.ajax]", "a[id='form:link:link'][onclick*=RichFaces.ajax]"};
        for (String control : controls) {
            assertNotNull(control, page.selectFirst(control));
        }
    }

    /** Typed values reach the model through the converters; bad ones stop at their validators' messages. */
    @Test
    public void submitBindsValuesThroughConvertersAndValidators() {
        Browser browser = new Browser();
        Document page = browser.get("/composites.xhtml");
        // Keys are the request parameter names of the inner fields. The pick composite takes its
        // choices as one comma-separated value, "a,c", which the model then lists as [a, c].
        Map<String, String> values = new HashMap<String, String>();
        values.put("form:check:input", "on");
        values.put("form:combo:input", "b");
        values.put("form:country:input", "KZ");
        values.put("form:region:input", "50");
        values.put("form:simple:input", "c");
        values.put("form:radio:input", "a");
        values.put("form:pick:input", "a,c");
        values.put("form:input:input", "поле");
        values.put("form:text:input", "текст");
        values.put("form:name:input", "Иван");
        values.put("form:password:input", "секрет");
        values.put("form:email:input", "ivan@example.ru");
        // The phone is posted formatted. The model keeps only the digits 9123456789, and the
        // rendered field shows the formatted text again.
        values.put("form:phone:input", "+7 (912) 345-67-89");
        values.put("form:index:input", "123456");
        values.put("form:time:input", "09:30");
        values.put("form:date:inputInputDate", "15.03.2024");
        // A term of 2 with measure Y comes back as 24 in the model and in the field, with M
        // selected as the measure.
        values.put("form:term:input", "2");
        values.put("form:term:termMeasure", "Y");
        values.put("form:amount:input", "100");
        values.put("form:amount:second", "USD");
        values.put("form:month:input", "12");
        Document done = browser.submit(page, "form:command:button", values);
        assertEquals("commandButton", done.getElementById("form:lastAction").text());
        String model = done.getElementById("form:model").text();
        // The model is one text, and each pair is found with contains, so order and other content
        // don't matter. The time and date values are matched only up to their seconds, so the rest
        // of their text form is not compared.
        for (String value : new String[] {"check=true", "combo=b", "country=KZ", "region=50", "simple=c", "radio=a",
            "pick=[a, c]", "input=поле", "text=текст", "name=Иван", "password=секрет", "email=ivan@example.ru",
            "phone=9123456789", "index=123456", "time=Fri Mar 01 09:30:00", "date=Fri Mar 15 00:00:00", "term=24",
            "amount=100", "currency=USD", "month=12"}) {
            assertTrue(value + " in " + model, model.contains(value));
        }
        assertEquals("+7 (912) 345-67-89", done.selectFirst("[name='form:phone:input']").val());
        assertEquals("24", done.selectFirst("[name='form:term:input']").val());
        assertEquals("M", done.selectFirst("[name='form:term:termMeasure'] option[selected]").val());

        // Three values in the same map are broken while the rest stay valid: an email without a
        // domain, a term with words, and a five-digit index. Each is expected to give its own
        // message.
        values.put("form:email:input", "ivan@");
        values.put("form:term:input", "2 года");
        values.put("form:index:input", "12345");
        Document failed = browser.submit(done, "form:command:button", values);
        // An empty lastAction shows the button's action did not run, because a failed conversion
        // or validation ends the JSF lifecycle before the application phase.
        assertEquals("", failed.getElementById("form:lastAction").text());
        String messages = failed.select("[id='form:messages:messages'] li").text();
        assertTrue(messages, messages.contains("Почта: ivan@ - неверный формат адреса электронной почты"));
        assertTrue(messages, messages.contains("Неверно указано значение срока"));
        assertTrue(messages, messages.contains("Regex Pattern not matched"));
    }

    @Test
    public void buttonsAndLinksRunTheirActions() {
        Browser browser = new Browser();
        Document page = browser.get("/composites.xhtml");
        // Save and confirm are posted with no field values. Each should record its own name plus
        // "Button" as the last action.
        for (String button : new String[] {"save", "confirm"}) {
            Document done = browser.submit(page, "form:" + button + ":button", new HashMap<String, String>());
            assertEquals(button + "Button", done.getElementById("form:lastAction").text());
        }
        // Each pair holds a source client id and the action name the Ajax answer should report.
        String[][] ajax = {{"form:ajaxButton:button", "actionButton"}, {"form:link:link", "actionLink"}};
        for (String[] source : ajax) {
            Map<String, String> values = new HashMap<String, String>();
            // These parameters mimic a RichFaces Ajax request: the component that triggered it,
            // and that component's own id as a parameter.
            values.put("org.richfaces.ajax.component", source[0]);
            values.put(source[0], source[0]);
            // Execute and render are both @component. The answer's update element for form:result
            // carries the rendered markup as text, so the span is searched for as a plain string.
            Document response = browser.ajax(page, source[0], "@component", "@component", values);
            String result = response.select("update[id='form:result']").text();
            assertTrue(result, result.contains("<span id=\"form:lastAction\">" + source[1] + "</span>"));
        }
    }
}
