/*
 * Reads localized texts from resource bundles in the current view's locale, and adds and inspects
 * request-wide JSF messages. Every text lookup goes through getString, which gets its locale from
 * getLocale.
 */
package ru.drasavio.faces.util;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * Тексты из бандлов в локали представления и сообщения JSF.
 */
public final class Messages {

    /** Бандл общих сообщений */
    private static final String BUNDLE = "ru.drasavio.jsf.utils.messages";
    private static final String SAVE_COMPLETE = "SAVE_COMPLETE";
    private static final String TABLE_ROW_NOT_SELECTED = "TABLE_ROW_NOT_SELECTED";

    private Messages() {
    }

    public static String getString(final String bundle, final String key) {
        return getString(bundle, key, null);
    }

    /**
     * Текст ключа из бандла, с подстановкой параметров {0}, {1}...; нет ключа - сам ключ.
     */
    public static String getString(final String bundle, final String key, final Object[] params) {
        String text;
        try {
            // The bundle is found through this class's class loader. A missing bundle and a
            // missing key both raise MissingResourceException, so the caller gets the key back
            // instead of an error.
            text = ResourceBundle.getBundle(bundle, getLocale(), Messages.class.getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        // The text goes through MessageFormat only when params is given, so with null params {0}
        // stays literal. For example, "Saved {0}" with {"x"} gives "Saved x".
        return params == null ? text : MessageFormat.format(text, params);
    }

    public static void addFacesMessage(final FacesMessage.Severity severity, final String summary, final String detail) {
        // A null client id makes the message global; this needs a current FacesContext.
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(severity, summary, detail));
    }

    /**
     * Есть ли в запросе сообщения уровня ERROR и выше.
     */
    public static boolean existErrorFacesMessages() {
        final Iterator<FacesMessage> messages = FacesContext.getCurrentInstance().getMessages();
        while (messages.hasNext()) {
            // Severities compare by their order, so ERROR and FATAL count while INFO and WARN do
            // not.
            if (messages.next().getSeverity().compareTo(FacesMessage.SEVERITY_ERROR) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static String getSaveCompleteMessage() {
        return getString(BUNDLE, SAVE_COMPLETE);
    }

    public static String getTableRowNotSelectedMessage() {
        return getString(BUNDLE, TABLE_ROW_NOT_SELECTED);
    }

    private static Locale getLocale() {
        final FacesContext context = FacesContext.getCurrentInstance();
        final UIViewRoot view = context == null ? null : context.getViewRoot();
        // With no FacesContext or view root, as outside a request, the JVM default locale is used.
        return view == null ? Locale.getDefault() : view.getLocale();
    }
}
