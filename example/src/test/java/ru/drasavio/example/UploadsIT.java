/*
 * Tests the upload components for files, the web-TWAIN scanner and the camera. It reads each
 * page's markup and checks the library resources it links, then posts as the client scripts would.
 * upload finds the URL containing rf_fu_uid in the component's last script and sends a multipart
 * post with the form's fields. say sends the ajax request for Back, OK or Cancel, and arrived
 * reads the arrived block from its answer. Within a test, the results build up in order, because
 * the test's posts share one browser.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * J7 file upload, J10 web-TWAIN scanner, J11 camera: posts as Uploader.js, dwtwain.js and
 * Webcam.js send them, to the action URL their renderers give.
 */
public class UploadsIT {

    /**
     * JUnit 4 builds a new instance for each test, so each test starts with a fresh browser.
     */
    private final Browser browser = new Browser();

    @Test
    public void fileUploadReachesListener() {
        Document page = browser.get("/fileUpload.xhtml");
        Element file = page.getElementById("f:upload:file");
        // the messages are JavaScript strings, whatever quotes they hold
        String onchange = unescape(file.attr("onchange"));
        assertTrue(onchange, onchange.startsWith("upload_file('f:upload', document.getElementById('suff_f:upload')"
                + ".value, \"Допустимы только 'txt', 'pdf', 'png' и 'jpg'\", '102400',\"Файл больше 100 КБ\")"));
        // a disabled control has no uploader script, and its file name field is hidden
        assertEquals("disabled", page.getElementById("f:off:file").attr("disabled"));
        assertTrue(page.getElementById("f:off").select("script").isEmpty());
        assertEquals("hidden", page.getElementById("f:off:filename").attr("type"));
        assertEquals("txt,pdf,png,jpg", page.getElementById("suff_f:upload").val());
        // The page must link exactly three drasavio resources, and each must answer 200 with a
        // non-empty body.
        assertServed(page, 3);
        String answer = upload(page, "f:upload", "notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
        assertTrue(answer, answer.startsWith("<?xml") && answer.contains("notes.txt, 5 байт"));
    }

    @Test
    public void cameraPostsPictureAndBack() {
        Document page = browser.get("/camera.xhtml");
        assertServed(page, 1);
        String swf = page.getElementById("f:cam").selectFirst("object").attr("data");
        assertEquals(swf, page.getElementById("f:cam").selectFirst("param[name=movie]").val());
        // An uncompressed SWF starts with FWS. Decoding as ISO-8859-1 keeps each byte as one char,
        // so the first three chars are the first three bytes.
        assertEquals("FWS", new String(fetch(page.getElementById("f:cam").selectFirst("object").absUrl("data")),
                StandardCharsets.ISO_8859_1).substring(0, 3));
        // The bytes 0xff 0xd8 begin a JPEG. The four bytes sent must appear as "4 байт".
        assertTrue(upload(page, "f:cam", "camera.jpeg", new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2})
                .contains("camera.jpeg, 4 байт"));
        assertEquals("camera.jpeg, 4 байт; back", arrived(say(page, "f:cam", "f:cam:back", "true")));
    }

    @Test
    public void dwScannerUploadsThenOkOrCancel() {
        Document page = browser.get("/dwScanner.xhtml");
        assertServed(page, 2);
        assertEquals("Устройство:", page.selectFirst("label[for=dataSource]").text());
        assertEquals("Сканировать", page.getElementById("DWTScanButton").val());
        // The comment is set in the parsed page, and upload takes the form's fields from this
        // document. This is how "два листа" travels with the scan.
        page.getElementById("commentInput").text("два листа");
        assertTrue(upload(page, "f:dws", "scan1.jpg", new byte[] {1, 2, 3}).contains("scan1.jpg, 3 байт, два листа"));
        // Only the listener of the action named runs; an unknown name reaches none.
        assertEquals("scan1.jpg, 3 байт, два листа; ok", arrived(say(page, "f:dws", "f:dws:action", "okAction")));
        // okActionX names no listener, so the arrival text stays as after okAction.
        assertEquals("scan1.jpg, 3 байт, два листа; ok", arrived(say(page, "f:dws", "f:dws:action", "okActionX")));
        assertEquals("scan1.jpg, 3 байт, два листа; ok; cancel",
                arrived(say(page, "f:dws", "f:dws:action", "cancelAction")));
    }

    /** The multipart post of the client: the form's fields, the activator and the file part. */
    private String upload(Document page, String clientId, String fileName, byte[] data) {
        // The last script next to the component holds the upload URL. The regex takes the first
        // quoted string that contains rf_fu_uid.
        Element script = page.getElementById(clientId).parent().select("script").last();
        Matcher url = Pattern.compile("\"([^\"]*rf_fu_uid[^\"]*)\"").matcher(script.data());
        assertTrue(script.data(), url.find());
        Map<String, String> fields = Browser.fields(page.getElementById(clientId).closest("form"));
        fields.put("org.richfaces.ajax.component", clientId);
        // The URL is unescaped, then resolved against the page location, because it may be
        // relative.
        String action = URI.create(page.location()).resolve(unescape(url.group(1))).toString();
        return browser.multipart(action, fields, clientId, fileName, "image/jpeg", data);
    }

    /** A script's text with its escapes undone. */
    private static String unescape(String script) {
        Matcher escape = Pattern.compile("\\\\u(....)|\\\\(.)").matcher(script);
        StringBuffer unescaped = new StringBuffer();
        while (escape.find()) {
            // quoteReplacement stops a $ or \ in the replacement from being read as a group
            // reference.
            escape.appendReplacement(unescaped, Matcher.quoteReplacement(escape.group(2) != null ? escape.group(2)
                    : String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        return escape.appendTail(unescaped).toString();
    }

    /** The JSF ajax request of the client that says Back, OK or Cancel. */
    private Document say(Document page, String clientId, String name, String value) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("org.richfaces.ajax.component", clientId);
        // The posted fields are only the ajax component id and the one named field.
        values.put(name, value);
        return browser.ajax(page, clientId, clientId, "", values);
    }

    private static String arrived(Document answer) {
        // The update's text is itself markup, so it is parsed again to get the plain text.
        return Jsoup.parse(answer.select("update[id=arrived]").text()).text();
    }

    /** The body of a GET, which must answer 200. */
    private static byte[] fetch(String url) {
        try {
            HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                    .build(), HttpResponse.BodyHandlers.ofByteArray());
            // The URL is the assert message, so a failure names the resource that did not answer
            // 200.
            assertEquals(url, 200, response.statusCode());
            return response.body();
        } catch (IOException | InterruptedException e) {
            // Checked exceptions are wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The library's own scripts and stylesheets of the page are served. */
    private void assertServed(Document page, int count) {
        int served = 0;
        // Only the drasavio library's resources count, found by ln=drasavio in a script's src or a
        // stylesheet's href.
        for (Element resource : page.select("script[src*=ln=drasavio], link[href*=ln=drasavio]")) {
            assertTrue(resource.toString(), fetch(resource.absUrl(resource.hasAttr("src") ? "src" : "href")).length > 0);
            served++;
        }
        // The exact count fails the test when a resource is missing or an extra one appears.
        assertEquals(count, served);
    }
}
