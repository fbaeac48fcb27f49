package ru.drasavio.faces.renderers;

import java.util.Locale;

import javax.faces.component.UIComponent;

import ru.drasavio.faces.components.Scanner;
import ru.drasavio.scanner.Compression;
import ru.drasavio.scanner.PixelType;

public class ScannerRendererBase extends FileUploadRendererBase {

    /**
     * The URL of the applet jar.
     */
    protected String getRequestPath(UIComponent component) {
        return ((Scanner) component).getResource().getRequestPath();
    }

    /**
     * The TWAIN code of the compression none, lzw or jpeg.
     */
    protected int getCompressionCode(UIComponent component) {
        return Compression.valueOf(((Scanner) component).getCompression().toUpperCase(Locale.ENGLISH)).getCode();
    }

    /**
     * The TWAIN code of the pixel type bw, gray or rgb.
     */
    protected int getPixelTypeCode(UIComponent component) {
        return PixelType.valueOf(((Scanner) component).getPixelType().toUpperCase(Locale.ENGLISH)).getCode();
    }
}
