/*
 * Base for form beans that take their input from the session breadcrumb path. On a full page
 * initialization, onInitializationEvent calls collectParameters. That method resets per-call state
 * and reads the last outcome on the path: it copies that outcome's parameters and return
 * parameters, then removes it if it was a redirect or marks it RECEIVE. Where no outcome applies,
 * it puts a fake outcome for the current view onto the path. After that, a page being returned to
 * gets its callback's onReturn, while a first GET display runs doInit and, if asked, forceInit.
 * toString dumps fields reflectively down to a limited depth.
 */
package ru.drasavio.faces.web.fo.core;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;

import ru.drasavio.common.utils.ContextVariableUtils;
import ru.drasavio.common.utils.ObjectUtils;
import ru.drasavio.common.utils.UrlUtils;
import ru.drasavio.faces.web.fo.exception.NavigationException;

/**
 * Базовый класс для следующих основных целей:
 *
 * 1. обеспечить единую точку контроля за навигацией по хлебным крошкам.
 *
 * 2. обеспечить логгирование основных состояний в единой точке.
 *
 */
public class BaseFormBean {

    /**
     * Глубина которая разворачивает объекты рекурсивно вглубь
     */
    private static final int CHILD_EXPAND_LEVEL = 3;

	/**
	 * FINE records the navigation trace; FINEST records reflection errors that toString swallows.
	 */
	private static final Logger LOGGER = Logger.getLogger(BaseFormBean.class.getName());
    /**
     * Состояния последнего ауткома, при которых из него забираются параметры
     * и состояние переводится дальше.
     */
	protected static final State[] REDIRECTED_STATES = { State.SEND, State.RETURN, State.POSTBACK, State.REDIRECT};
    /**
     * Для принудительной инициализации
     */
    public static final String FORCE_INIT = "forceInit";


    //__________________________________ ПОЛЯ _________________________________________//
	/**
	 * Параметры переданные на относящейся к бину форме
	 */
    private Map<String, Object> parameters = new HashMap<>();
	/**
	 * Текущий аутком
	 */
	private Outcome outcome = null;

    /**
     * Возврат с другой странички
     */
    private boolean returned = false;
    /**
     * Postback
     */
    private boolean postback = false;
    /**
     * Признак необходимости создавать фейковый аутком
     */
    private boolean createFakeOutcome = false;


    //__________________________________ ИНИЦИАЛИЗАЦИЯ __________________________________//
    /**
     * Собирает параметры и состояние формы из последнего ауткома
     * и определяет текущий аутком.
     */
    protected void collectParameters() {
        // Order matters. resetState clears flags left by an earlier call. initStateAndParameters
        // sets createFakeOutcome, which initOutcome reads. Request parameters are merged before
        // initOutcome so they are copied into a fake outcome as well.
        logCollectParameters();
        resetState();
        initStateAndParameters();
        collectRequestParameters();
        initOutcome();
    }

    private void logCollectParameters() {
        LOGGER.log(Level.FINE, "collectParameters: START");
        LOGGER.log(Level.FINE, "collectParameters: current view id " + BreadCrumbsBean.currentViewId());
        LOGGER.log(Level.FINE, "collectParameters: current path " + Outcome.getBreadCrumbsBean().getPath());
    }

    private void resetState() {
        parameters.clear();
        returned = false;
        postback = false;
        createFakeOutcome = false;
    }

    private Outcome getLastOutcome() {
        return Outcome.getBreadCrumbsBean().getLastOutcome();
    }

    private void initStateAndParameters() {
        Outcome last = getLastOutcome();
        // An empty path means the page was opened without a forward, so a fake outcome will be
        // created.
        if (last == null) {
            createFakeOutcome = true;
            return;
        }
        logOutcome(last);
        // These states mean the outcome was sent to this page and its parameters have not been
        // consumed yet.
        if (ObjectUtils.isInArray(REDIRECTED_STATES, last.getState())) {
            this.returned = State.RETURN == last.getState();
            this.postback = State.POSTBACK == last.getState();

            parameters.putAll(last.getParameters());
            // Return parameters go in second, so a key present in both maps takes its value from
            // the returning page.
            parameters.putAll(last.getReturnParameters());
            // редиректнутый аутком убирается из пути, остальные отмечаются как полученные
            if (last.getState() == State.REDIRECT) {
                // REDIRECT comes from forward with addToPath false. The entry is dropped after its
                // parameters are read, so getLastOutcome then yields the entry below it.
                List<Outcome> path = Outcome.getBreadCrumbsBean().getPath();
                path.remove(path.size() - 1);
            } else {
                // Marking it RECEIVE means a later load does not read the same parameters again.
                last.setState(State.RECEIVE);
            }
        } else {
            // проверка навигации
            if (isNavigationCheckEnable()) {
                // An already consumed real outcome on a deeper path, reached by a non-postback
                // request, is a load that no forward prepared. An example is reloading the URL of
                // the third page, which then throws.
                if (!last.isFake() && last.getState() == State.RECEIVE
                        && Outcome.getBreadCrumbsBean().getPath().size() > 1
                        && !FacesContext.getCurrentInstance().isPostback()) {
                    throw new NavigationException();
                }
            }
            // A plain GET with no fresh outcome gets its own fake entry; JSF postbacks keep the
            // existing last outcome.
            this.createFakeOutcome = !FacesContext.getCurrentInstance().isPostback();
        }
    }

    private void logOutcome(Outcome last) {
        LOGGER.log(Level.FINE, "onInitializationEvent: last=" + last);
        LOGGER.log(Level.FINE, "onInitializationEvent: last.state=" + last.getState());
        LOGGER.log(Level.FINE, "onInitializationEvent: last.callback=" + last.getCallback());
    }

    private void collectRequestParameters() {
        // Only in development mode; request parameters are added last and override outcome values
        // with the same key.
        if (isDevelopmentMode()) {
            parameters.putAll(FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap());
        }
    }

    protected boolean isDevelopmentMode() {
        return ContextVariableUtils.isDevModeEnable();
    }

    protected boolean isNavigationCheckEnable() {
        return ContextVariableUtils.isNavigationCheckEnable();
    }

    private void initOutcome() {
        if (createFakeOutcome) {
            // The breadcrumbs bean forwards to the current view and marks that entry RECEIVE and
            // fake.
            this.outcome = Outcome.getBreadCrumbsBean().createFakeOutcome();
            outcome.getParameters().putAll(parameters);
            LOGGER.log(Level.FINE, "collectParameters: fake outcome!");
        } else {
            this.outcome = getLastOutcome();
        }
    }

    /**
     * Compares the last real outcome's destination with the current servlet path, ignoring query
     * strings, and throws on a mismatch. Fake outcomes and an empty path pass.
     */
    public void checkState() {
        if (isNavigationCheckEnable()) {
            Outcome lastOutcome = getLastOutcome();
            if (lastOutcome != null && !lastOutcome.isFake()) {
                if (!isCurrentViewEqualsOutcomeDestantion(lastOutcome)) {
                    throw new NavigationException();
                }
            }
        }
    }

    private boolean isCurrentViewEqualsOutcomeDestantion(Outcome outcome) {
        String destination = outcome.getDestination();
        String currentView = BreadCrumbsBean.currentViewId();

        destination = UrlUtils.getUrlWithoutParameters(destination);
        currentView = UrlUtils.getUrlWithoutParameters(currentView);

        // Two null paths count as equal; a null destination against a real view does not.
        return destination == null ? currentView == null : destination.equals(currentView);
    }


    /**
     * Событие инициализации бина.
     *
     * Вызывает метод collectParameters и, если форма открыта впервые, doInit;
     * при возврате с другой странички вызывает обработчик возврата.
     */
    public void onInitializationEvent(ComponentSystemEvent e) {
        // Ajax requests and failed validation leave the outcome and parameters untouched, so
        // partial updates do not consume state again.
        if (isAjaxRequest()) {
            return;
        }
        if (FacesContext.getCurrentInstance().isValidationFailed()) {
            return;
        }
        // вызов сборки параметров из outcome
        collectParameters();
        logOnInitializationEvent();
        if (isReturned()) {
            // This is the callback that this page's outcome received when the page forwarded
            // elsewhere.
            Outcome.Callback callback = outcome.getCallback();
            if (callback != null) {
                LOGGER.log(Level.FINE, "onInitializationEvent: onReturn(" + parameters + ")");
                callback.onReturn(objectToStringReturnParams(parameters));
                // Cleared so that a later initialization does not fire onReturn twice.
                outcome.setCallback(null);
            }
        } else if (!FacesContext.getCurrentInstance().isPostback() && !isPostback()) {
            // Runs only on a first display: neither a JSF postback nor a breadcrumb POSTBACK
            // state.
            doInit();
            // принудительная инициализация только тогда, когда форма еще не вызывалась.
            if (needForceInit(e)) {
                forceInit();
            }
        }
    }

	/**
	 * Each value is turned into its toString form, and null values stay null under their key.
	 */
	private Map<String, String> objectToStringReturnParams(Map<String, Object> map) {
		Map<String, String> returnStringParams = new HashMap<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String value = entry.getValue() == null ? null : entry.getValue().toString();
			returnStringParams.put(entry.getKey(), value);
		}
		return returnStringParams;
	}

    private boolean isAjaxRequest() {
        return FacesContext.getCurrentInstance().getPartialViewContext().isAjaxRequest();
    }

    private void logOnInitializationEvent() {
        LOGGER.log(Level.FINE, "onInitializationEvent: outcome=" + outcome);
        LOGGER.log(Level.FINE, "onInitializationEvent: outcome.state=" + outcome.getState());
        LOGGER.log(Level.FINE, "onInitializationEvent: outcome.calback=" + outcome.getCallback());
        LOGGER.log(Level.FINE, "onInitializationEvent: isReturned=" + isReturned());
        LOGGER.log(Level.FINE, "onInitializationEvent: isPostback=" + FacesContext.getCurrentInstance().isPostback());
    }

    /**
     * Сюда пихать всю инициализацию бизнес-модели
     */
    protected void doInit() {
    }

    /**
     * This is so-called 'toString' method, and can be overridden.
     *
     * @return description string
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Starts at indent 1 with an expansion limit of 3.
        objectToString(this, builder, 1, CHILD_EXPAND_LEVEL);
        return builder.toString();
    }

    /**
     * Собирает объявленные поля класса и всех его суперклассов
     */
    private List<Field> getInheritedPrivateFields(Class<?> type) {
        // Walks from the runtime class up to, but not including, Object. It gathers static fields
        // too, and a field name declared in two classes appears once per class.
        List<Field> result = new ArrayList<>();

        Class<?> i = type;
        while (i != null && i != Object.class) {
            result.addAll(Arrays.asList(i.getDeclaredFields()));
            i = i.getSuperclass();
        }
        return result;
    }

    private void objectToString(Object obj, StringBuilder builder, int indent, int childExpandLevel) {
        if (obj == null) {
            builder.append("null");
        } else {
            Class clazz = obj.getClass();
            if (clazz.isArray()) {
                builder.append("[");
                try {
                    // Elements are recursed one indent deeper. An exception midway is logged, and
                    // the output up to that point is still closed with "]".
                    for (int i = 0; i < Array.getLength(obj); i++) {
                        objectToString(Array.get(obj, i), builder, indent + 1, childExpandLevel);
                        if (i != Array.getLength(obj) - 1) {
                            builder.append(",");
                        }
                    }
                } catch (Throwable t) {
                    LOGGER.log(Level.FINEST, t.getMessage(), t);
                }
                builder.append("]");
            } else if (clazz.isPrimitive() || clazz == Long.class || clazz == Integer.class || clazz == Boolean.class
                    || clazz == String.class || clazz == Double.class || clazz == Short.class || clazz == Byte.class) {
                // Boxed numbers, Boolean and String print as their toString. Other types, such as
                // Float or Character, take the object branch below.
                builder.append(obj.toString());
            } else {
                // append(CharSequence, 1, indent) adds indent minus one spaces, so indent 1 adds
                // none and indent 3 adds two.
                builder.append("                 ", 1, indent);
                builder.append("[\n");
                // With limit 3, objects reached at indents 1 to 4 are expanded; an object at
                // indent 5 prints "...".
                if (indent < childExpandLevel + 2) {
                    ++indent;
                    builder.append("                 ", 1, indent);
                    builder.append("class: ").append(clazz.getName()).append(";\n");
                    List<Field> fields = getInheritedPrivateFields(clazz);
                    for (Field field : fields) {
                        try {
                            // Declared fields usually report not accessible, so most values are
                            // read through a bean getter instead.
                            if (field.isAccessible()) {
                                builder.append("                 ", 1, indent);
                                builder.append(field.getName()).append(": ");
                                Object fieldValue = field.get(obj);
                                objectToString(fieldValue, builder, indent, childExpandLevel);
                                builder.append(";\n");
                            } else {
                                try {
                                    // This PropertyDescriptor constructor needs both a getter and
                                    // a setter named after the field. A field without them throws
                                    // IntrospectionException and is left out of the output.
                                    PropertyDescriptor descriptor = new PropertyDescriptor(field.getName(), clazz);
                                    Method method = descriptor.getReadMethod();
                                    if (method != null) {
                                        builder.append("                 ", 1, indent);
                                        builder.append(field.getName()).append(": ");
                                        objectToString(method.invoke(obj), builder, indent, childExpandLevel);
                                        builder.append(";\n");
                                    }
                                } catch (IntrospectionException ie) {
                                    LOGGER.log(Level.FINEST, ie.getMessage());
                                } catch (Exception ex) {
                                    LOGGER.log(Level.FINEST, ex.getMessage(), ex);
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.log(Level.FINEST, e.getMessage(), e);
                        }
                    }
                } else {
                    builder.append("                 ", 1, indent);
                    builder.append("...");
                }
                // Steps back to the opening indent so the closing bracket lines up with "[".
                --indent;
                builder.append("                 ", 1, indent);
                builder.append("]");
            }
        }
    }

	//__________________________________ OUTCOME __________________________________//
	/**
	 * Возвращает аутком
	 *
	 * @return
	 */
	public Outcome getOutcome() {
		return outcome;
	}

	/**
	 * Устанавливает Outcome
	 *
	 * @param outcome
	 */
	public void setOutcome(Outcome outcome) {
		this.outcome = outcome;
	}

	//__________________________________ ПАРАМЕТРЫ __________________________________//
	/**
	 * Получение параметра с которым бин был инициализирован
	 *
	 * @param name имя параметра
	 * @return значение параметра или null
	 */
	protected <T> T getParameter(String name) {
		if (parameters == null) {
			return null;
		}
		Object parameter = parameters.get(name);
		// The cast is unchecked; a mismatched type surfaces as ClassCastException where the caller
		// assigns the result.
		return parameter == null ? null : (T) parameter;
	}

	/**
	 * Returns the live map, so changes made by callers are seen by getParameter.
	 */
	protected Map<String, Object> getRqParameters() {
		return parameters;
	}

	protected String getStringParameter(String name) {
		if (parameters == null) {
			return null;
		}
		Object parameter = parameters.get(name);
		// A non-String value under this name throws ClassCastException.
		return parameter == null ? null : (String) parameter;
	}

	//__________________________________ СОСТОЯНИЯ __________________________________//
	/**
	 * Возврат с другой странички
	 *
	 * @return the returned
	 */
	protected boolean isReturned() {
		return returned;
	}

	/**
	 * Обновление текущей странички
	 *
	 * @return the postback
	 */
	private boolean isPostback() {
		return postback;
	}


    protected boolean needForceInit(ComponentSystemEvent e) {
        UIComponent component = e.getComponent();
        if (component != null) {
            Map<String, Object> attributes = component.getAttributes();
            if (attributes != null && attributes.containsKey(FORCE_INIT)) {
                // The value is turned into a string first. Boolean.TRUE and "true" in any letter
                // case give true, and anything else gives false.
                return Boolean.parseBoolean("" + attributes.get(FORCE_INIT));
            }
        }
        return false;
    }


	/**
	 * Сбрасывает хлебные крошки и начинает путь с текущей странички
	 */
	protected final void forceInit() {
		// The breadcrumbs bean clears the path and starts it again with a fake outcome for the
		// current view.
		Outcome.getBreadCrumbsBean().forceInit();
	}
}
