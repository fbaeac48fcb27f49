package ru.drasavio.faces.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.drasavio.common.utils.StringUtils;
import ru.drasavio.faces.web.fo.exception.RedirectException;

/**
 * Static JSF helpers; the private constructor keeps the class from being instantiated.
 */
public final class FacesUtils {

    /** Значение тега для начала выражения */
    private static final String EXPRESSION_START = "#{";
    /** Значение тега для конца выражения */
    private static final String EXPRESSION_END = "}";
    /** Имя бандла с сообщениями */
    private static final String BUNDLE = "ru.drasavio.jsf.utils.messages";
    /** Имя ресурса */
    private static final String NOT_SELECTED = "NOT_SELECTED";
    /** logger */
    private static final Logger LOGGER = Logger.getLogger(FacesUtils.class.getName());
    
    /** @see SelectItemComparator */
    public static final Comparator<SelectItem> SELECT_ITEM_COMPARATOR = new SelectItemComparator();
    
    private FacesUtils() {
    }
    
    /** Фабрика бинов */
    @SuppressWarnings("unchecked")
	public static <T> T getFacesBean(String beanName) {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        // без FacesContext возвращаем null вместо выброса NPE
	    if (facesContext == null) {
	        return null;
	    }
	    final Application application = facesContext.getApplication();
        T bean = (T) application.getExpressionFactory()
                                .createValueExpression(facesContext.getELContext(), 
                                                       EXPRESSION_START + beanName + EXPRESSION_END, Object.class)
                                .getValue(facesContext.getELContext());
        return bean;
    }
    
    /**
     * Проверка является ли значение выражением
     * @param value значение
     * @return признак является ли значение выражением
     */
    public static boolean isExpression(final String value) {
        boolean result = false;
        if (null != value) {
	        final int start = value.indexOf(EXPRESSION_START);
	        if (0 <= start) {
		        final int end = value.lastIndexOf(EXPRESSION_END);
		        if (0 <= end && start < end) {
		            result = true;
		        }
	        }
        }
        return result;
    }

    /**
     * Добавление пустого значения в список вариантов
     * @param items список вариантов
     * @param locale локаль (не используется)
     */
    public static void addEmptyItem(final List<SelectItem> items, final Locale locale) {
        // Inserted at index 0 so the empty choice comes first. Its value is "", and its label and
        // description both come from NOT_SELECTED. The locale argument is ignored.
        final String msg = Messages.getString(BUNDLE, NOT_SELECTED);
        items.add(0, new SelectItem("", msg, msg));
    }

    /**
     * Создать вариант выбора по Map
     * @param source исходные данные
     * @return коллекция имя - значение
     */
    public static Set<SelectItem> selectItemsFromMap(Map<?, String> source) {
        // TreeSet держит варианты отсортированными по label
        final Set<SelectItem> result = new TreeSet<SelectItem>(SELECT_ITEM_COMPARATOR);
        // The comparator also decides equality, so entries with the same label collapse into one.
        // TreeSet.add keeps the first one added, so map iteration order decides which one
        // survives.
        for (Map.Entry<?, String> entry : source.entrySet()) {
            result.add(new SelectItem(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * сортировка спиcка SelectItem-ов по label
     */
    public static void sortByLabel(final List<SelectItem> items) {
        // A null list is ignored. Collections.sort sorts in place and keeps equal labels in their
        // prior order.
        if (null != items) {
            Collections.sort(items, SELECT_ITEM_COMPARATOR);
        }
    }

    /**
     * Создать вариант выбора по Enum
     * @param source исходные данные
     * @param bundle имя бандла
     * @return коллекция имя - значение
     */
    public static List<SelectItem> getSelectItemListFromEnum(final Class<? extends Enum<?>> source, 
    		                                                 final String bundle) {
        // Each label is looked up under "SimpleName.CONSTANT", e.g. "Color.RED". The item value is
        // the constant name, not the enum itself.
        final List<SelectItem> result = new ArrayList<SelectItem>();
        for (Enum<?> enumItem : source.getEnumConstants()) {
            final String enumName = enumItem.name();
            final String resourceId = source.getSimpleName() + '.' + enumName;
            final String label = Messages.getString(bundle, resourceId, null);
            result.add(new SelectItem(enumName, label));
        }
        return result;
    }

    /**
     * Создать map локализованных значений enum
     * @param source исходные данные
     * @param bundle имя бандла
     * @return коллекция имя - значение
     */
    public static <T extends Enum<?>> Map<T, String> getMapFromEnum(final Class<T> source, 
    		                                                        final String bundle) {
        // HashMap gives no declaration order when iterating. Use getSelectItemListFromEnum when
        // order matters.
        final Map<T, String> result = new HashMap<T, String>();
        for (T enumItem : source.getEnumConstants()) {
            final String enumName = enumItem.name();
            final String resourceId = source.getSimpleName() + '.' + enumName;
            final String label = Messages.getString(bundle, resourceId, null);
            result.put(enumItem, label);
        }
        return result;
    }

    /**
     * Получить локализованное значение enum-а
     */
    public static String getEnumLabel(final String bundle, final Enum<?> item) {
        final String resourceId = item.getDeclaringClass().getSimpleName() + '.' + item.name();
        return Messages.getString(bundle, resourceId, null);
    }
    
    /**
     * Orders by label only. It also serves as equality for the TreeSet in selectItemsFromMap.
     */
    private static final class SelectItemComparator implements Comparator<SelectItem> {
        /**
         * сравнение SelectItem-ов по label
         */
        @Override
        public int compare(final SelectItem o1, final SelectItem o2) {
            return StringUtils.compare(o1.getLabel(), o2.getLabel());
        }
    }
    
    /**
     * Получение текущего HTTP-запроса из внешнего контекста
     */
    public static HttpServletRequest getRequest() {
        // The cast assumes a servlet request.
        final ExternalContext externalContext = getExternalContext();
        return (HttpServletRequest) externalContext.getRequest();
    }
    /**
     * Получение текущего HTTP-ответа из внешнего контекста
     */
    public static HttpServletResponse getResponse() {
        final ExternalContext externalContext = getExternalContext();
        return (HttpServletResponse) externalContext.getResponse();
    }
    /**
     * Метод получения внешнего контекста
     */
    public static ExternalContext getExternalContext() {
        // No null check here. Outside a faces request, getCurrentInstance yields null and this
        // line throws NullPointerException.
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        return facesContext.getExternalContext();
    }

    /**
     * Запрашиваем локаль по умолчанию из конфигурации приложения
     *
     * @return - локаль по умолчанию
     */
    public static Locale getDefaultLocale() {
        final FacesContext facesContext = FacesContext.getCurrentInstance();
        return facesContext.getApplication().getDefaultLocale();
    }

    /**
     * Редирект.
     * @param url строка URL.
     * @throws RedirectException
     */
    public static void redirect(final String url)  throws RedirectException {
        LOGGER.log(Level.FINE, "redirect to: " + url);
        // Null or empty URLs are rejected before the response is touched. Any failure of
        // sendRedirect, such as IllegalStateException on an already committed response, is wrapped
        // with the URL as the message.
        if (url == null || url.isEmpty()) {
            throw new RedirectException("URL is empty");
        }
        try {
            getResponse().sendRedirect(url);
        } catch (Exception e) {
            throw new RedirectException(url, e);
        }
    }

    /**
     * Добавление FacesMessage
     * @param severity уровень серьезности FacesMessage
     * @param message сообщение
     * @param detail расшифровка сообщения
     */
    public static void addFacesMessage(final FacesMessage.Severity severity, final String message, final String detail) {
        Messages.addFacesMessage(severity, message,  detail);
    }

    /**
     * Добавление info-сообщения с детализацией {@code msg}
     *
     * @param msg сообщение
     */
    public static void addSimpleFacesInfo(final String msg) {
        // The same text is used for both summary and detail.
        addFacesMessage(FacesMessage.SEVERITY_INFO, msg,  msg);
    }

    /**
     * Добавление warn-сообщения с детализацией {@code msg}
     *
     * @param msg сообщение
     */
    public static void addSimpleFacesWarn(final String msg) {
        addFacesMessage(FacesMessage.SEVERITY_WARN, msg,  msg);
    }

    /**
     * Добавление error-сообщения с детализацией {@code msg}
     * 
     * @param msg сообщение
     */
    public static void addSimpleFacesError(final String msg) {
        addFacesMessage(FacesMessage.SEVERITY_ERROR, msg,  msg);
    }

}
