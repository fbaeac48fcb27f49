/*
 * Checks the error image. A failed validation renders an image inside the error span of each
 * failing input, and its URL serves a GIF. A valid post renders no image but keeps the span.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.Test;

public class ErrorImageIT {

    @Test
    public void failedValidationShowsTheServedErrorImage() {
        Browser browser = new Browser();
        Document page = browser.get("/errorImage.xhtml");
        assertNull(page.selectFirst("img"));
        // Both fields empty, so both fail validation.
        Document answer = browser.submit(page, "form:send", values("", ""));
        String src = answer.selectFirst("span[id=\"form:nameError\"] > img").attr("src");
        assertEquals("/example/faces/javax.faces.resource/error.gif?ln=images", src);
        // absUrl resolves the relative src against the page's address. The body is parsed as text,
        // so only its "GIF8" start is checked.
        Document gif = browser.get(answer.selectFirst("img").absUrl("src"));
        assertEquals(200, browser.status);
        assertTrue(gif.text().startsWith("GIF8"));
    }

    @Test
    public void imageShowsOnlyBesideTheInputThatFailed() {
        Browser browser = new Browser();
        Document page = browser.get("/errorImage.xhtml");
        // An empty name and the two-digit phone both fail, so each error span holds one image.
        Document answer = browser.submit(page, "form:send", values("", "12"));
        assertEquals(1, answer.select("span[id=\"form:nameError\"] > img").size());
        assertEquals(1, answer.select("span[id=\"form:phoneError\"] > img").size());
        answer = browser.submit(answer, "form:send", values("Иван", "4950000000"));
        assertNull(answer.selectFirst("img"));
        // After a valid post the phone's error span stays in the page; only its image is gone.
        assertEquals(1, answer.select("span[id=\"form:phoneError\"]").size());
    }

    private static Map<String, String> values(String name, String phone) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("form:name", name);
        values.put("form:phone", phone);
        return values;
    }
}
