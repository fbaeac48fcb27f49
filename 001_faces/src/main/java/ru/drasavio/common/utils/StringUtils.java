package ru.drasavio.common.utils;

/**
 * Строковые утилиты, не падающие на null.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(final String value) {
        return !isEmpty(value);
    }

    /**
     * Сравнение строк; null идёт раньше любой строки.
     */
    public static int compare(final String first, final String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        return second == null ? 1 : first.compareTo(second);
    }
}
