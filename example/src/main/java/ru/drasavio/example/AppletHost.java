package ru.drasavio.example;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.drasavio.scanner.FileFormat;
import ru.drasavio.scanner.ScannerApplet;

/**
 * Does what the Java plug-in and Scanner.js do for the scanner page (needs a display, e.g. Xvfb):
 * reads the page for the scanner's action URL, options, ViewState and file name, runs the
 * ScannerApplet, lists the devices and formats, scans and uploads, and prints the partial response.
 * Arguments: the page URL and, optionally, the device index (0) and the file name typed on the page
 * (the page's file name field).
 */
public final class AppletHost {

    private AppletHost() {
    }

    public static void main(String[] args) throws Exception {
        URL page = new URL(args[0]);
        int device = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        // DataSourceManager copies its native library into ${user.home}/.scanner only when it is not
        // there yet: a fresh home loads this build's copy, not one an older build left there.
        System.setProperty("user.home", Files.createTempDirectory("applet-host").toString());
        // the plug-in posts in the browser's session, where the view is kept
        CookieHandler.setDefault(new CookieManager());
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher script = Pattern.compile("new RichFaces\\.ui\\.Scanner\\(\"([^\"]+)\",(\\{.*?\\}) \\)").matcher(html);
        if (!script.find()) {
            throw new IllegalArgumentException("No scanner on " + page);
        }
        String clientId = script.group(1);
        String options = script.group(2);
        String format = option(options, "fileformat");
        String fileName = option(options, "filename");
        Matcher input = Pattern.compile("id=\"" + Pattern.quote(fileName) + "\"[^>]*value=\"([^\"]*)\"").matcher(html);
        Matcher viewState = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(html);
        viewState.find();

        ScannerApplet applet = new ScannerApplet();
        applet.init();
        applet.start();
        try {
            System.out.println("Devices: " + applet.getDataSourceList());
            System.out.println("Formats of device " + device + ": " + applet.getImageFormatList(device));
            String response = applet.scanAndUpload(new URL(page, option(options, "actionUrl")).toString(),
                    Boolean.parseBoolean(option(options, "showui")),
                    format.matches("\\d+") ? Integer.parseInt(format) : FileFormat.valueOf(format.toUpperCase()).getFormat(),
                    Integer.parseInt(option(options, "compression")), Integer.parseInt(option(options, "pixeltype")),
                    viewState.group(1), clientId, args.length > 2 ? args[2] : input.find() ? input.group(1) : "", device);
            System.out.println(response.replace('\r', '\n'));
        } finally {
            applet.stop();
        }
    }

    /**
     * The value of a key of the script's options, a JSON string unescaped, "0" if it is not there.
     */
    private static String option(String options, String key) {
        Matcher value = Pattern.compile("\"" + key + "\":(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}]*)").matcher(options);
        if (!value.find()) {
            return "0";
        }
        if (value.group(2) == null) {
            return value.group(1);
        }
        Matcher escape = Pattern.compile("\\\\(u(....)|.)").matcher(value.group(2));
        StringBuffer text = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(text, Matcher.quoteReplacement(escape.group(2) != null
                    ? String.valueOf((char) Integer.parseInt(escape.group(2), 16)) : escape.group(1)));
        }
        return escape.appendTail(text).toString();
    }
}
