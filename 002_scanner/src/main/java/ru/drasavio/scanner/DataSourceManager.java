/*
 * Loads a native bridge library when the class is first used and declares the native calls that
 * open and close a device manager, select and drive a data source, and scan to a file. The static
 * block picks a 32-bit or 64-bit pair of libraries from the os.arch property. It first copies the
 * manager library out of the classpath into a .scanner folder in the user's home, then copies and
 * loads the bridge library. Each native call takes a PrintStream for its output, and most return
 * an int status.
 */
package ru.drasavio.scanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

public class DataSourceManager {

    static {
        // Only an os.arch of exactly "x86" takes the 32-bit branch, and every other value, such as
        // "amd64", takes the 64-bit one.
        if (System.getProperty("os.arch").equals("x86")) {
            try {
                // The manager library is only copied under its plain mapped name and is not loaded
                // here, and a failed copy is printed, so loading the bridge library still goes
                // ahead.
                DataSourceManager.installLibrary("TWAINDSM32", new File(System.getProperty("user.home")
                        + "/.scanner/" + System.mapLibraryName("TWAINDSM32")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            load("dsmanager");
        } else {
            try {
                DataSourceManager.installLibrary("TWAINDSM64", new File(System.getProperty("user.home")
                        + "/.scanner/" + System.mapLibraryName("TWAINDSM64")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            load("dsmanager64");
        }
    }

    /**
     * Does nothing when the target file already exists, so an older copy is never replaced;
     * otherwise it copies the classpath resource "resources/" plus the mapped name, for example
     * "resources/dsmanager.dll" on Windows.
     */
    protected static void installLibrary(String name, File libraryFile) throws Exception {
        if (!libraryFile.exists()) {
            // The result of mkdirs is ignored, and a folder that could not be made shows up as an
            // exception from the FileOutputStream below.
            libraryFile.getParentFile().mkdirs();
            String resourceName = "resources/" + System.mapLibraryName(name);
            InputStream is = ScannerApplet.class.getClassLoader().getResourceAsStream(resourceName);
            if (is == null) {
                throw new Exception("No such file " + resourceName + " in archive");
            }
            // A copy that failed is deleted, so that the next start copies the library again.
            try {
                OutputStream os = new FileOutputStream(libraryFile);
                try {
                    final byte[] buff = new byte[1024];
                    int i;
                    // The file is copied in 1024-byte chunks until read returns -1 at the end of
                    // the resource.
                    while ((i = is.read(buff, 0, buff.length)) != -1) {
                        os.write(buff, 0, i);
                    }
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                libraryFile.delete();
                // The original exception is thrown again after the delete, so load can try its
                // temp-file fallback.
                throw e;
            } finally {
                is.close();
            }
        }
    }

    protected static void load(String name) {
        try {
            // The file on disk gets "_" plus the hex form of a fixed number added to its name,
            // while installLibrary still reads the resource by the plain name.
            File libraryFile = new File(System.getProperty("user.home") + "/.scanner/" + System.mapLibraryName(name + "_" + Integer.toHexString(100925457)));
            try {
                installLibrary(name, libraryFile);
                System.load(libraryFile.getAbsolutePath());
            } catch (UnsatisfiedLinkError ule) {
                // A link error is only printed and no fallback is tried, so a later native call
                // fails instead.
                System.err.println(ule.getMessage());
            } catch (Exception ex) {
                //Other exception
                libraryFile = File.createTempFile(name, ".dll");
                // Any other failure, such as an unwritable home folder or a missing resource,
                // copies the library to a new temp file that is deleted when the JVM exits.
                installLibrary(name, libraryFile);
                libraryFile.deleteOnExit();
                System.load(libraryFile.getAbsolutePath());
            }
        } catch (Exception ex) {
            // Errors from the fallback are printed, and class initialization still completes.
            ex.printStackTrace();
        }
    }

    public native int openDSM(PrintStream captureImagesOut);

    public native int closeDSM(PrintStream captureImagesOut);

    /**
     * The applet passes FileFormat.getFormat and PixelType.getCode values here and treats any
     * result other than 0 as a failed scan.
     */
    public native int scanToFile(String name, int fileFormat, int compressionType, int pixelType, PrintStream captureImagesOut);

    public native int loadDataSource(int dataSourceIndex, PrintStream captureImagesOut);

    public native int enableDataSource(boolean showUI, PrintStream captureImagesOut);

    public native int showUserInterface(PrintStream captureImagesOut);

    public native int disableDataSource(PrintStream captureImagesOut);

    public native int unloadDataSource(PrintStream captureImagesOut);

    public native List<DataSource> getDataSourceList(PrintStream captureImagesOut);

    public native DataSource getDefaultDataSource(PrintStream captureImagesOut);

    public native int setDefaultDataSource(PrintStream captureImagesOut, int dataSourceIndex);

    public native List<ImageFormat> getImageFormatList(PrintStream captureImagesOut, int dataSourceIndex);

}
