package ru.drasavio.common.utils;

/**
 * Утилиты для объектов.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Есть ли значение в массиве (сравнение через equals, null совпадает с null).
     */
    public static boolean isInArray(final Object[] array, final Object value) {
        if (array != null) {
            for (Object item : array) {
                if (item == null ? value == null : item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
