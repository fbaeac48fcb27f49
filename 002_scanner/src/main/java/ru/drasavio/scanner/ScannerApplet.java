/*
 * An applet that scans an image through DataSourceManager and posts it to a server as multipart
 * form data. Init creates the manager, start opens the native device manager, and stop closes it.
 * scanAndUpload first calls scan, which drives the data source into a temp file. It then posts a
 * view-state field, a component-id field and the file, and returns the server's reply text. Any
 * failure comes back instead as an XML partial-response carrying a localized error message. The
 * boundary and the file-name counter are static, so they are shared by every upload in the class
 * loader.
 */
package ru.drasavio.scanner;

import java.applet.Applet;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.ResourceBundle;

public class ScannerApplet extends Applet {

    /**
     * Multipart bodies separate their header lines and parts with CRLF.
     */
    private static final String LINE_END = "\r\n";
    private static final long serialVersionUID = 1L;
    private DataSourceManager dataSourceManager = null;
    /**
     * Empty until the first getBoundary call fills it, after which the same boundary is used for
     * the header and the body of every upload.
     */
    private static String boundary = "";
    /**
     * Numbers named uploads starting at 1 and is never reset, so it keeps counting for as long as
     * the class stays loaded.
     */
    private static int counter = 1;

    /**
     * The bundle is loaded during class initialization, so a missing "messages" bundle makes the
     * class unusable.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

    public String scanAndUpload(final String urlString, final boolean showUI, final int fileFormatCode, final int compressionCode,
                                int pixelTypeCode, final String viewState, final String componentId,
                                final String originalFileName, final int deviceIndex) {
        try {
            // scan to tmp file
            final String temporaryFileName = scan(showUI, fileFormatCode, compressionCode, pixelTypeCode, deviceIndex);
            final File file = new File(temporaryFileName);
            return AccessController.doPrivileged(new PrivilegedAction<String>() {

                @Override
                public String run() {
                    try {
                        URL url = new URL(urlString);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Request properties and the method have to be set before getOutputStream
                        // connects, because they cannot be changed after that.
                        setupConnection(file, connection);
                        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                        try {
                            // Each part is "--" plus the boundary, its headers, a blank line, and
                            // then the content.
                            writeBoundary(outputStream);
                            outputStream.writeBytes(
                                    "Content-Disposition: form-data; name=\"javax.faces.ViewState\"" + LINE_END + LINE_END);
                            outputStream.writeBytes(viewState + LINE_END);
                            writeBoundary(outputStream);
                            outputStream.writeBytes(
                                    "Content-Disposition: form-data; name=\"org.richfaces.ajax.component\"" + LINE_END + LINE_END);
                            outputStream.writeBytes(componentId + LINE_END);
                            writeBoundary(outputStream);
                            String fileName = buildFileName(fileFormatCode, originalFileName, file);
                            // The filename header is written as UTF-8 bytes because writeBytes
                            // keeps only the low byte of each char, which would garble non-ASCII
                            // names.
                            outputStream.write((
                                    "Content-Disposition: form-data; name=\"" + componentId + "\"; filename=\"" + fileName + "\""
                                            + LINE_END
                            ).getBytes("UTF-8"));
                            // The content type comes from the lower-cased enum name, so code 10
                            // gives "image/pdf" and an unknown code gives "image/jpeg".
                            outputStream.writeBytes("Content-Type: image/" + FileFormat.fromFormat(fileFormatCode).name().toLowerCase() + LINE_END + LINE_END);
                            // The temp file is deleted while it is being sent, inside
                            // loadFileToOutputStream.
                            loadFileToOutputStream(file, outputStream);
                            outputStream.writeBytes(LINE_END);
                            // The closing delimiter adds "--" after the boundary to end the body.
                            outputStream.writeBytes("--" + getBoundary() + "--" + LINE_END);
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        // The reply is read after the body is closed, and an HTTP error status
                        // makes getInputStream throw an IOException that ends in the catch below.
                        StringBuffer response = loadResponse(connection);
                        connection.disconnect();
                        return response.toString();
                    } catch (Throwable e) {
                        // the scan is not kept when it could not be sent
                        file.delete();
                        // The cause is dropped, and only the generic message reaches the XML
                        // reply.
                        throw new RuntimeException(BUNDLE.getString("ERROR_COMMON"));
                    }
                }

                // A blank name uses the temp file's name, which already has an extension.
                // Otherwise the counter is formatted to three digits. With counter 1 and PDF,
                // "scan_%%" becomes "scan_001.pdf" and "scan" becomes "scan_001.pdf", and the
                // counter becomes 2 either way. Every "%%" gets the same number because the
                // counter is read once.
                private String buildFileName(final int fileFormatCode, final String originalFileName, final File file) {
                    String fileName = originalFileName;
                    if ((fileName == null) || fileName.trim().equals("")) {
                        fileName = file.getName();
                    } else {
                        if (fileName.contains("%%")) {
                            fileName = fileName.replace("%%", String.format("%03d", counter++));
                            fileName = fileName + FileFormat.fromFormat(fileFormatCode).getExtension();
                        } else {
                            fileName = fileName + String.format("_%03d", counter++);
                            fileName = fileName + FileFormat.fromFormat(fileFormatCode).getExtension();
                        }
                    }
                    return fileName;
                }

                private void setupConnection(final File file, HttpURLConnection connection) throws ProtocolException {
                    // This boundary has to match the one written into the body, which is why both
                    // come from getBoundary.
                    connection.setRequestProperty("Content-type", "multipart/form-data; boundary=" + getBoundary());
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("file_name", file.getName());
                    connection.setRequestMethod("POST");
                    connection.setAllowUserInteraction(true);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                }

                // Decodes the reply as UTF-8 whatever charset the server declares, and puts a '\r'
                // after each line in place of its original line ending.
                private StringBuffer loadResponse(HttpURLConnection connection) throws IOException {
                    InputStream is = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is, "utf-8"));
                    StringBuffer response = new StringBuffer();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append('\r');
                    }
                    rd.close();
                    return response;
                }

                // The copy ends when read returns -1. The file is closed and deleted in the
                // finally block even if sending fails.
                private void loadFileToOutputStream(final File file, DataOutputStream outputServer) throws FileNotFoundException, IOException {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[2048];
                        int size = 0;
                        while ((size = inputStream.read(buffer)) > 0) {
                            outputServer.write(buffer, 0, size);
                        }
                    } finally {
                        inputStream.close();
                        try {
                            // File.delete reports failure by returning false, so this message is
                            // printed only when it throws.
                            file.delete();
                        } catch (Throwable e) {
                            System.out.println("Can`t delete file: " + file.getAbsolutePath());
                        }
                    }
                }

                private void writeBoundary(DataOutputStream outputServer) throws IOException {
                    outputServer.writeBytes("--" + getBoundary() + LINE_END);
                }

            });
        } catch (Throwable e) {
            return getResponseFromException(e);
        }
    }

    /**
     * Builds a JSF partial-response that updates a fixed messages element with the error text. The
     * text is inserted into CDATA without escaping, and a null message shows as "null".
     */
    private String getResponseFromException(Throwable e) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        stringBuffer.append("<partial-response><changes>");
        stringBuffer.append("<update id=\"documentScanForm:infoMessages:messages\">");
        stringBuffer.append("<![CDATA[");
        stringBuffer.append("<span class=\"rf-msgs-err\"><span class=\"rf-msgs-sum\">");
        stringBuffer.append(e.getMessage());
        stringBuffer.append("</span></span>");
        stringBuffer.append("]]>");
        stringBuffer.append("</update>");
        stringBuffer.append("</changes></partial-response>");
        return stringBuffer.toString();
    }

    /**
     * Builds 20 random letters once: 'a' plus a value in [0, 25) is truncated by the char cast, so
     * each letter lies between 'a' and 'y'.
     */
    public static String getBoundary() {
        if (boundary.length() == 0) {
            for (int i = 0; i < 20; ++i) {
                boundary = boundary + (char) ('a' + Math.random() * 25);
            }
        }
        return boundary;
    }

    /**
     * These calls need init to have run first, since dataSourceManager is null until then.
     */
    public List<DataSource> getDataSourceList() {
        return dataSourceManager.getDataSourceList(System.out);
    }

    public List<ImageFormat> getImageFormatList(int index) {
        return dataSourceManager.getImageFormatList(System.out, index);
    }

    public DataSource getDefaultDataSource() {
        return dataSourceManager.getDefaultDataSource(System.out);
    }

    /**
     * Runs set default, load, enable, scan to file, then disable and unload. Disable runs only
     * after enable succeeded, and unload only after load succeeded. It returns the absolute path
     * of the scanned temp file, and the error messages for load and enable failures end with the
     * device index.
     */
    public String scan(final boolean showUI, final int fileFormatCode, final int compressionCode, int pixelTypeCode, final int deviceIndex) {
        // The status returned by setDefaultDataSource is ignored, and only the load result decides
        // whether to go on.
        dataSourceManager.setDefaultDataSource(System.out, deviceIndex);
        int error = dataSourceManager.loadDataSource(deviceIndex, System.out);
        if (error == 0) {
            try {
                error = dataSourceManager.enableDataSource(showUI, System.out);
                if (error == 0) {
                    try {
                        final FileFormat fileFormat = FileFormat.fromFormat(fileFormatCode);
                        final Compression compression = Compression.fromCode(compressionCode);
                        final PixelType pixelType = PixelType.fromCode(pixelTypeCode);
                        // The temp file gets the "SCANNER" prefix plus the format's extension,
                        // such as ".pdf", so the native code writes into a file that already
                        // exists.
                        File file = AccessController.doPrivileged(new PrivilegedAction<File>() {

                            @Override
                            public File run() {
                                try {
                                    return File.createTempFile("SCANNER", fileFormat.getExtension());
                                } catch (IOException e) {
                                    throw new RuntimeException(BUNDLE.getString("ERROR_COMMON"));
                                }
                            }
                        });
                        // a refused scan leaves no file to upload
                        if (dataSourceManager.scanToFile(file.getAbsolutePath(), fileFormat.getFormat(),
                                compression.getCode(), pixelType.getCode(), System.out) != 0) {
                            file.delete();
                            throw new RuntimeException(BUNDLE.getString("ERROR_COMMON"));
                        }
                        return file.getAbsolutePath();
                    } catch (Throwable e) {
                        // Any error, including the RuntimeException from a refused scan, is
                        // replaced by the same generic message.
                        throw new RuntimeException(BUNDLE.getString("ERROR_COMMON"));
                    } finally {
                        // The source is disabled whether the scan succeeded or failed, before the
                        // outer finally unloads it.
                        dataSourceManager.disableDataSource(System.out);
                    }
                } else {
                    throw new RuntimeException(BUNDLE.getString("ERROR_ENABLING_DATASOURCE") + deviceIndex);
                }
            } finally {
                dataSourceManager.unloadDataSource(System.out);
            }
        } else {
            throw new RuntimeException(BUNDLE.getString("ERROR_LOADING_DATASOURCE") + deviceIndex);
        }

    }

    @Override
    public void init() {
        super.init();
        dataSourceManager = new DataSourceManager();
        // A 1x1 size keeps the applet practically invisible on the page.
        setSize(new Dimension(1, 1));
    }

    @Override
    public void start() {
        super.start();
        // The native device manager stays open from start until stop, and scans need it open; the
        // returned status is ignored.
        dataSourceManager.openDSM(System.out);
    }

    @Override
    public void stop() {
        super.stop();
        // Closes the device manager that start opened, and this status is ignored too.
        dataSourceManager.closeDSM(System.out);
    }

}
