package ru.drasavio.common.utils;

/**
 * Утилиты для URL.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * URL без строки параметров ("?..."); null остаётся null.
     */
    public static String getUrlWithoutParameters(final String url) {
        if (url == null) {
            return null;
        }
        final int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
