package ru.drasavio.common.utils;

import javax.faces.context.FacesContext;

/**
 * Флаги из параметров контекста веб-приложения (context-param в web.xml); без параметра флаг
 * выключен.
 */
public final class ContextVariableUtils {

    /** Режим разработки. */
    public static final String DEV_MODE = "ru.drasavio.DEV_MODE";

    /** Проверка навигации по хлебным крошкам. */
    public static final String NAVIGATION_CHECK = "ru.drasavio.NAVIGATION_CHECK";

    private ContextVariableUtils() {
    }

    public static boolean isDevModeEnable() {
        return isEnabled(DEV_MODE);
    }

    public static boolean isNavigationCheckEnable() {
        return isEnabled(NAVIGATION_CHECK);
    }

    private static boolean isEnabled(final String name) {
        final FacesContext context = FacesContext.getCurrentInstance();
        return context != null && Boolean.parseBoolean(context.getExternalContext().getInitParameter(name));
    }
}
