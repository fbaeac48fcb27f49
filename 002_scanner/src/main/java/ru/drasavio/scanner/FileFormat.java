/*
 * Maps each file format to the int code passed to the native scan and to a file extension, and any
 * unknown code falls back to JPEG.
 */
package ru.drasavio.scanner;

public enum FileFormat {

    TIFF(0), BMP(2), JPEG(4), PDF(10);

    private int format;

    FileFormat(int format) {
        this.format = format;
    }

    String getExtension() {
        switch (format) {
            case 0:
                return ".tiff";
            case 2:
                return ".bmp";
            case 10:
                return ".pdf";
        }
        return ".jpeg";
    }

    public int getFormat() {
        return format;
    }

    /**
     * For example, 10 gives PDF, and both 4 and an unlisted value such as 7 give JPEG.
     */
    public static FileFormat fromFormat(int format) {
        switch (format) {
            case 0:
                return TIFF;
            case 2:
                return BMP;
            case 10:
                return PDF;
        }
        return JPEG;
    }
}
