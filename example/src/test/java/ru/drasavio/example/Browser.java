/*
 * Acts as one browser session over HTTP: get, submit and ajax fetch or post pages and parse them
 * with jsoup, while fields collects a form's values the way a browser would. Every request goes
 * through send, which records the status and location of the last response. That location then
 * serves as the base URL when parsing, so a relative form action resolves through absUrl. The
 * shared cookie manager carries the session cookie from one call to the next.
 */
package ru.drasavio.example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Drives the example's pages with plain HTTP, as a browser would: one session (cookies), GET,
 * form posts with all the form's fields and the ViewState, JSF ajax posts and multipart posts.
 */
public class Browser {

    /**
     * NORMAL follows every redirect except https to http, so status and location describe the
     * final page.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    /** The status of the last response. */
    public int status;

    /** The URL of the last response, after redirects. */
    public String location;

    public Document get(String path) {
        return html(send(HttpRequest.newBuilder(URI.create(absolute(path))).GET()));
    }

    /**
     * Submits the form that holds the button (by its name): the form's current fields, changed
     * by values, and the button.
     */
    public Document submit(Document page, String button, Map<String, String> values) {
        // Quoting the name lets JSF client ids that contain colons match; a name that no element
        // has gives a NullPointerException.
        Element form = page.selectFirst("[name=" + cssEscape(button) + "]").closest("form");
        Map<String, String> fields = fields(form);
        // Caller values override the form's values, and the button goes in last, because fields
        // skips submit buttons and the server needs the button to know which action ran.
        fields.putAll(values);
        fields.put(button, page.selectFirst("[name=" + cssEscape(button) + "]").val());
        return html(post(form.absUrl("action"), fields, null));
    }

    /**
     * A JSF ajax post of the source's form, as jsf.ajax.request sends it; the answer is the
     * partial-response XML.
     */
    public Document ajax(Document page, String source, String execute, String render,
            Map<String, String> values) {
        // The source is looked up by id first, then by name, so it can be any element inside the
        // form.
        Element form = page.getElementById(source) != null ? page.getElementById(source).closest("form")
                : page.selectFirst("[name=" + cssEscape(source) + "]").closest("form");
        Map<String, String> fields = fields(form);
        fields.putAll(values);
        fields.put("javax.faces.source", source);
        fields.put("javax.faces.partial.ajax", "true");
        fields.put("javax.faces.partial.execute", execute);
        fields.put("javax.faces.partial.render", render);
        // The post carries the Faces-Request header "partial/ajax", and the answer is parsed as
        // XML because it is a partial-response document.
        return xml(post(form.absUrl("action"), fields, "partial/ajax"));
    }

    /**
     * A multipart post of the fields and one file part named partName.
     */
    public String multipart(String url, Map<String, String> fields, String partName, String fileName,
            String contentType, byte[] data) {
        // A random UUID boundary is unlikely to occur in field values or file data.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(data);
            // The closing boundary adds "--" after the last part; the file bytes above are written
            // as they are, with no encoding.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException, so the catch is required even
            // though writes go to memory.
            throw new IllegalStateException(e);
        }
        return new String(send(HttpRequest.newBuilder(URI.create(absolute(url)))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))), StandardCharsets.UTF_8);
    }

    /**
     * The raw bytes of a form post, for downloads.
     */
    public byte[] post(String url, Map<String, String> fields, String facesRequest) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Pairs are joined with &, and each key and value is URL-encoded as UTF-8, with spaces
            // as +; an empty map sends an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(absolute(url)))
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        // ajax passes "partial/ajax" here, while submit passes null and so sends no such header.
        if (facesRequest != null) {
            request.header("Faces-Request", facesRequest);
        }
        return send(request);
    }

    /**
     * The fields a browser would send for the form: inputs, checked boxes, selected options and
     * text areas; buttons only when clicked.
     */
    public static Map<String, String> fields(Element form) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Element input : form.select("input[name], select[name], textarea[name]")) {
            String type = input.attr("type");
            // Buttons are sent only when clicked and files need multipart, so these inputs are
            // skipped, as are checkboxes and radios without checked.
            if (type.equals("submit") || type.equals("button") || type.equals("image") || type.equals("file")
                    || ((type.equals("checkbox") || type.equals("radio")) && !input.hasAttr("checked"))) {
                continue;
            }
            if (input.tagName().equals("select")) {
                // A select sends its selected option, or else its first option; a select with no
                // options is left out.
                Element option = input.selectFirst("option[selected]");
                if (option == null) {
                    option = input.selectFirst("option");
                }
                if (option != null) {
                    fields.put(input.attr("name"), option.val());
                }
            } else {
                // A checkbox without a value attribute sends "on", as browsers do; with duplicate
                // names the last one wins, since the map keeps one value per name.
                fields.put(input.attr("name"), input.tagName().equals("textarea") ? input.text()
                        : input.hasAttr("value") || !type.equals("checkbox") ? input.val() : "on");
            }
        }
        return fields;
    }

    private byte[] send(HttpRequest.Builder request) {
        try {
            HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            status = response.statusCode();
            // These fields are updated on every response, error statuses included, because the
            // client does not throw on them.
            location = response.uri().toString();
            return response.body();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private Document html(byte[] body) {
        return Jsoup.parse(new String(body, StandardCharsets.UTF_8), location);
    }

    private Document xml(byte[] body) {
        return Jsoup.parse(new String(body, StandardCharsets.UTF_8), location, Parser.xmlParser());
    }

    private static String absolute(String url) {
        // Anything that begins with "http" is taken as absolute; any other path goes to
        // ExampleServer.url.
        return url.startsWith("http") ? url : ExampleServer.url(url);
    }

    private static String cssEscape(String name) {
        return "\"" + name + "\"";
    }
}
