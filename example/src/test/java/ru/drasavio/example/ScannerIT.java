/*
 * Drives the scanner page in three ways. It runs the AppletHost example in a separate JVM and
 * reads its output. It posts blank BMP scans the way the applet does, through upload. It works the
 * workbench with add, take, delete and format change through the shared browser. scan joins an
 * upload to an add submit, so tests build up the workbench one file at a time, and they find the
 * upload folder in the temp directory by looking for a file that carries this instance's prefix.
 */
package ru.drasavio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

/**
 * The scanner page: the applet host (J28), the Scanner component (J8) and the workbench (J9).
 */
public class ScannerIT {

    private static final String PAGE = "/scanner.xhtml";

    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with its own
     * Browser.
     */
    private final Browser browser = new Browser();

    /**
     * nanoTime gives each test instance its own file-name prefix, so scans left in the temp
     * directory by other runs do not disturb the counts and folder lookups below.
     */
    private final String prefix = "it" + System.nanoTime();

    @Test
    public void appletHostListsDevicesScansAndUploads() throws Exception {
        // the name typed on the page, not ASCII
        String output = host("0", "акт_%%");
        assertTrue(output, output.contains("Devices: [Virtual Scanner 1, Virtual Scanner 2]"));
        assertTrue(output, output.contains("Formats of device 0: [TIFF, BMP, JPEG]"));
        assertTrue(output, output.contains("<partial-response>"));
        assertTrue(output, output.contains("id=\"documentScanForm:preview\">акт_001.bmp_compressed.jpeg<"));
    }

    @Test
    public void appletHostWithUnknownDeviceGivesBundleError() throws Exception {
        // 7 is not one of the two virtual devices the host lists, so the reply is a
        // partial-response update of the messages block carrying the bundle's error text.
        String output = host("7");
        assertTrue(output, output.contains("<partial-response><changes><update id=\"documentScanForm:infoMessages:messages\">"));
        assertTrue(output, output.contains("Не удалось загрузить устройство 7"));
    }

    @Test
    public void pageServesAppletAndTakesScanPostedAsAppletPosts() throws Exception {
        Document page = browser.get(PAGE);
        Element applet = page.getElementById("documentScanForm:scannerApplet");
        boolean appletClass = false;
        // The archive is read as a zip and searched for an entry named exactly as the applet's
        // code attribute, so the check fails if the served jar lacks that class.
        try (ZipInputStream jar = new ZipInputStream(new URL(applet.absUrl("archive")).openStream())) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null;) {
                appletClass |= entry.getName().equals(applet.attr("code"));
            }
        }
        assertTrue(appletClass);
        String script = browser.get(page.selectFirst("script[src*=Scanner.js]").absUrl("src")).text();
        assertTrue(script, script.contains("RichFaces.ui.Scanner = function(clientId, options)"));
        // An upload made from the page's own script data must come back as XML whose preview names
        // the compressed JPEG made from the BMP.
        String response = upload(page, prefix + ".bmp");
        assertTrue(response, response.startsWith("<?xml"));
        assertTrue(response, response.contains("id=\"documentScanForm:preview\">" + prefix + ".bmp_compressed.jpeg<"));
    }

    @Test
    public void workbenchListsDeletesAndReturnsScans() throws Exception {
        scan(prefix + "a.bmp");
        Document page = scan(prefix + "b.bmp");
        assertEquals(2, page.select("#documentScanForm\\:files td:contains(_compressed.jpeg)").size());
        // The upload folder is the temp-directory child that holds the first scan. It is looked up
        // while that scan still exists, before take.
        File dir = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> new File(f, prefix + "a.bmp").exists())[0];
        // Take with no fields writes both scans into result.pdf, and afterwards the table lists no
        // compressed scans.
        page = browser.submit(page, "documentScanForm:take", Map.of());
        assertEquals("[result.pdf]", page.getElementById("documentScanForm:result").text());
        // the table shows what is left after the scans are taken
        assertTrue(page.select("#documentScanForm\\:files td:contains(_compressed.jpeg)").isEmpty());
        String pdf = new String(Files.readAllBytes(new File(dir, "result.pdf").toPath()), StandardCharsets.ISO_8859_1);
        // Pages are counted by the /Type /Page pattern, where [^s] leaves out the /Pages tree
        // node, so two scans give 2.
        assertEquals(2, Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf).results().count());

        scan(prefix + "c.bmp");
        page = scan(prefix + "d.bmp");
        // With row 0 (scan c) posted as unselected, the delete leaves c and removes d from the
        // table.
        page = browser.submit(page, "documentScanForm:delete", Map.of("documentScanForm:files:0:selected", "false"));
        assertEquals(1, page.select("#documentScanForm\\:files td:contains(" + prefix + "c.bmp_compressed.jpeg)").size());
        assertTrue(page.select("#documentScanForm\\:files td:contains(" + prefix + "d.bmp)").isEmpty());
        // With oneFile false, take returns the scan under its own name rather than in a PDF. Only
        // c is left, so the result lists c.bmp.
        page = browser.submit(page, "documentScanForm:take", Map.of("documentScanForm:oneFile", "false"));
        assertEquals("[" + prefix + "c.bmp]", page.getElementById("documentScanForm:result").text());

        page = scan(prefix + "e.bmp");
        // Changing the format by ajax re-renders the whole form. The new fileformat appears in its
        // script options, the queued scan leaves the table, and its BMP is no longer in the
        // folder.
        Document changed = browser.ajax(page, "documentScanForm:format", "documentScanForm:format", "documentScanForm",
                Map.of("documentScanForm:format", "4", "javax.faces.behavior.event", "valueChange"));
        String form = changed.select("update[id=documentScanForm]").text();
        assertTrue(form, form.contains("\"fileformat\":\"4\"") && !form.contains("_compressed.jpeg"));
        assertFalse(new File(dir, prefix + "e.bmp").exists());
    }

    @Test
    public void workbenchKeepsTheScansWhenThePdfCannotBeWritten() throws Exception {
        scan(prefix + "f.bmp");
        Document page = scan(prefix + "g.bmp");
        File dir = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> new File(f, prefix + "f.bmp").exists())[0];
        // a folder that cannot be deleted stands where the PDF is to be written
        File blocker = new File(dir, "result.pdf/kept");
        // mkdir and createNewFile both return false when the path already exists, so the assert
        // also fails on a leftover blocker.
        assertTrue(blocker.getParentFile().mkdir() && blocker.createNewFile());
        page = browser.submit(page, "documentScanForm:take", Map.of());
        // The PDF cannot be written where the folder stands, so take gives an empty result and
        // both scans stay listed.
        assertEquals("[]", page.getElementById("documentScanForm:result").text());
        assertEquals(2, page.select("#documentScanForm\\:files td:contains(_compressed.jpeg)").size());
        // The file is deleted before its folder, because File.delete fails on a non-empty
        // directory.
        assertTrue(blocker.delete() && blocker.getParentFile().delete());
    }

    /**
     * Uploads a scan as the applet posts it and adds it to the workbench; the page after adding.
     */
    private Document scan(String fileName) throws Exception {
        // Both the upload and the add work on a page fetched just before, so the ViewState that
        // upload posts comes from a current page.
        String response = upload(browser.get(PAGE), fileName);
        assertTrue(response, response.contains(fileName + "_compressed.jpeg"));
        return browser.submit(browser.get(PAGE), "documentScanForm:add", Map.of());
    }

    /**
     * Posts a blank BMP as ScannerApplet does: the ViewState, the component and the file part named
     * by the client id, to the action URL of the page's scanner script.
     */
    private String upload(Document page, String fileName) throws Exception {
        // Group 1 is the first string passed to Scanner(...), used as the component id. Group 2 is
        // the actionUrl option in the same script.
        Matcher script = Pattern.compile("Scanner\\(\"([^\"]+)\".*\"actionUrl\":\"([^\"]+)\"")
                .matcher(page.selectFirst("applet + script").data());
        assertTrue(script.find());
        // The URL sits inside a JavaScript string, so its escaped slash, hyphen and ampersand are
        // turned back into plain characters.
        String url = script.group(2).replace("\\/", "/").replace("\\u002D", "-").replace("\\u0026", "&");
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("javax.faces.ViewState", page.selectFirst("input[name=javax.faces.ViewState]").val());
        fields.put("org.richfaces.ajax.component", script.group(1));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // An 85 by 110 grayscale image, black because it is never drawn on, serves as the scan.
        ImageIO.write(new BufferedImage(85, 110, BufferedImage.TYPE_BYTE_GRAY), "bmp", image);
        // The action URL is resolved against the page location, because it may be relative. The
        // file part takes the component id as its name.
        return browser.multipart(new URL(new URL(page.location()), url).toString(), fields, script.group(1), fileName,
                "image/bmp", image.toByteArray());
    }

    /**
     * Runs the applet host example against the scanner page with the arguments after the page, as the
     * README starts it; its output.
     */
    private String host(String... arguments) throws Exception {
        String webapp = System.getProperty("example.webapp");
        // The host runs from the webapp folder's classes and libraries, taken from the
        // example.webapp property, with the page's full URL as its first argument.
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Dfile.encoding=UTF-8", "-cp", webapp + "/WEB-INF/classes" + File.pathSeparator + webapp + "/WEB-INF/lib/*",
                "ru.drasavio.example.AppletHost", ExampleServer.url(PAGE)));
        command.addAll(List.of(arguments));
        // stderr is merged into stdout, so error text also counts in the output checks.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // the arguments are read in the locale's encoding
        builder.environment().put("LC_ALL", "C.UTF-8");
        Process process = builder.start();
        try (InputStream out = process.getInputStream()) {
            // The output is read to the end before waitFor, so a full pipe cannot stall the child
            // while the test waits.
            String output = new String(out.readAllBytes(), StandardCharsets.UTF_8);
            // A non-zero exit fails the test, with the whole output as the message.
            assertEquals(output, 0, process.waitFor());
            return output;
        }
    }
}
