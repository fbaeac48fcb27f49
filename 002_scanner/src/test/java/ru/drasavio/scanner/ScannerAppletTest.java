/*
 * Runs ScannerApplet's scan and upload against a local HTTP server that counts every request. The
 * scan asks for PDF, which the device refuses, so the response must carry the scan error text and
 * no post may arrive.
 */
package ru.drasavio.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * ScannerApplet's scan and upload against a server on this machine that counts the posts.
 */
public class ScannerAppletTest {

    @Test
    public void refusedScanGivesTheErrorAndIsNotUploaded() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // upload URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ScannerApplet applet = new ScannerApplet();
        applet.init();
        applet.start();
        try {
            // the device writes no PDF
            String response = applet.scanAndUpload("http://127.0.0.1:" + server.getAddress().getPort() + "/", false,
                    FileFormat.PDF.getFormat(), Compression.NONE.getCode(), PixelType.GRAY.getCode(), "view",
                    "form:scanner", "", 0);
            assertTrue(response, response.contains("Ошибка сканирования"));
            assertEquals(0, posts.get());
        } finally {
            // Both are stopped in finally, so a failed assertion does not leave the server
            // running.
            applet.stop();
            server.stop(0);
        }
    }
}
