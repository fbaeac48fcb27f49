/*
 * Numeric compression codes passed to the scanner. fromCode maps 5 and 6 back to their constants
 * and gives NONE for every other code.
 */
package ru.drasavio.scanner;

public enum Compression {

    NONE(0), LZW(5), JPEG(6);

    private int code;

    Compression(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Compression fromCode(int code) {
        switch (code) {
            case 5:
                return LZW;
            case 6:
                return JPEG;
        }
        return NONE;
    }
}
