package ru.drasavio.faces.web.bean;

import java.util.Map;

import javax.faces.application.Application;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Хэлпер для работы с бинами
 * 
 *
 */
public class ManagedBeanHelper {
    
    /**
     * Получить бин по имени и классу бина
     * 
     * @param beanName Имя бина в контексте
     * @param beanClass Класс бина
     * @param <T> Класс бина
     * @return Инстанс бина
     */
    public static <T> T getBean(String beanName, Class<T> beanClass) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Application application = facesContext.getApplication();
        // The bean is resolved through EL, so a managed bean not yet in its scope is created on
        // first lookup. The value is coerced to beanClass.
        T object = application.evaluateExpressionGet(facesContext, "#{" + beanName + "}", beanClass);
        return beanClass.cast(object);
    }

    /**
     * Получить бин по классу бина
     *
     * @param beanClass Класс бина с полем "BEAN_NAME"
     *                  синтаксис BEAN_NAME: public static final String BEAN_NAME = "someName";
     * @param <T> Класс бина
     * @return Инстанс бина
     */
    public static <T> T getBean(Class<T> beanClass) {
        try {
            // The class needs a public static String field BEAN_NAME. A missing field, a wrong
            // type or a failed lookup all end up as IllegalArgumentException.
            String beanName = (String) beanClass.getField("BEAN_NAME").get(null);
            return getBean(beanName, beanClass);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error accessing BEAN_NAME property of class " + beanClass, e);
        }

    }

    /**
     * Убить бин из сессии (контекст Сессии)
     *
     * @param beanName Имя бина
     */
    public static void destorySessionBean(String beanName) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        Map<String, Object> sessionMap = externalContext.getSessionMap();
        // Removing a name that is not in the session does nothing. A later EL reference to a
        // session-scoped bean creates a new instance.
        sessionMap.remove(beanName);
    }
}
