/*
 * Integration tests of DataSourceManager over the native library bundled into the test build. They
 * list the devices and formats, then load, enable and scan a device to a file, in that order, and
 * read the file back with ImageIO. They also check that a bad device index and PDF output are
 * refused. @After disables and unloads after each test, so the next test starts with no device
 * loaded.
 */
package ru.drasavio.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests DataSourceManager against the stand-in native library (stubs/native/dsmanager.c) that the
 * build puts into the jar's resources.
 */
public class DataSourceManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own manager.
     */
    private final DataSourceManager manager = new DataSourceManager();

    @After
    public void unload() {
        // Disable comes before unload. Both run even after a failed test, and their return codes
        // are ignored.
        manager.disableDataSource(System.out);
        manager.unloadDataSource(System.out);
    }

    @Test
    public void listsDevicesAndFormats() {
        List<DataSource> devices = manager.getDataSourceList(System.out);
        // Two devices are expected, and each one's index is its position in the list.
        assertEquals(2, devices.size());
        assertEquals(1, devices.get(1).getIndex());
        assertNotNull(devices.get(1).getName());
        List<Integer> codes = new ArrayList<>();
        for (ImageFormat format : manager.getImageFormatList(System.out, 0)) {
            codes.add(format.getCode());
        }
        assertTrue(codes.containsAll(List.of(FileFormat.TIFF.getFormat(), FileFormat.BMP.getFormat(),
                FileFormat.JPEG.getFormat())));
    }

    @Test
    public void scansBlankPageInEachFormatAndPixelType() throws Exception {
        // Both calls return 0 on success, and loading must come before enabling.
        assertEquals(0, manager.loadDataSource(1, System.out));
        assertEquals(0, manager.enableDataSource(false, System.out));
        for (FileFormat format : new FileFormat[] {FileFormat.TIFF, FileFormat.BMP, FileFormat.JPEG}) {
            for (PixelType pixelType : PixelType.values()) {
                // Files are named after the pixel type plus the format's extension, so each of the
                // nine combinations gets its own file.
                File file = new File(folder.getRoot(), pixelType + format.getExtension());
                assertEquals(file.getName(), 0, manager.scanToFile(file.getPath(), format.getFormat(),
                        Compression.NONE.getCode(), pixelType.getCode(), System.out));
                BufferedImage image = ImageIO.read(file);
                assertNotNull(file.getName(), image);
                assertEquals(850, image.getWidth());
                assertEquals(1100, image.getHeight());
                // bits per pixel: a black-and-white JPEG is written gray
                int bits = pixelType == PixelType.RGB ? 24
                        : pixelType == PixelType.BW && format != FileFormat.JPEG ? 1 : 8;
                // For example, RGB gives 24 bits, BW gives 1 in TIFF or BMP but 8 in JPEG, and
                // GRAY gives 8.
                assertEquals(file.getName(), bits, image.getColorModel().getPixelSize());
                // The centre pixel of the 850 by 1100 image must be white. The mask drops any
                // alpha byte.
                assertEquals(file.getName(), 0xFFFFFF, image.getRGB(425, 550) & 0xFFFFFF);
            }
        }
    }

    @Test
    public void refusesBadDeviceIndex() {
        // Index 7 is beyond the two devices, and enabling after the failed load also returns
        // non-zero.
        assertNotEquals(0, manager.loadDataSource(7, System.out));
        assertNotEquals(0, manager.setDefaultDataSource(System.out, 7));
        assertNotEquals(0, manager.enableDataSource(false, System.out));
    }

    @Test
    public void refusesPdf() {
        File file = new File(folder.getRoot(), "page.pdf");
        assertEquals(0, manager.loadDataSource(0, System.out));
        assertEquals(0, manager.enableDataSource(false, System.out));
        // PDF is refused with a non-zero code and no file is left behind.
        assertNotEquals(0, manager.scanToFile(file.getPath(), FileFormat.PDF.getFormat(),
                Compression.NONE.getCode(), PixelType.GRAY.getCode(), System.out));
        assertFalse(file.exists());
    }
}
