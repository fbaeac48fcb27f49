package ru.drasavio.scanner;

/**
 * An image file format that a device offers, by its TWAIN code (see FileFormat).
 */
public class ImageFormat {

    private int code;

    public ImageFormat(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return FileFormat.fromFormat(code).name();
    }
}
