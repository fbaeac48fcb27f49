/*
 * Maps pixel types to int codes for the native scan; fromCode returns RGB for 2 and for any code
 * other than 0 or 1.
 */
package ru.drasavio.scanner;

public enum PixelType {

    BW(0), GRAY(1), RGB(2);

    private int code;

    PixelType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PixelType fromCode(int code) {
        switch (code) {
            case 0:
                return BW;
            case 1:
                return GRAY;
        }
        return RGB;
    }
}
