package ru.drasavio.faces.web.fo.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import ru.drasavio.faces.util.FacesUtils;

/**
 * Класс для работы навигации по хлебным крошкам.
 */
@ManagedBean
@SessionScoped
public class BreadCrumbsBean {
	
	/**
	 * Servlet path only, without the context path.
	 */
	public static String currentViewId() {
		return currentView(false);
	}
	
	/**
	 * Содержит полный путь вместе с контекстом или без оного.
	 * @param withContextPath включать ли контекст приложения
	 */
	public static String currentView(boolean withContextPath) {
		FacesContext ctx = FacesContext.getCurrentInstance();
		// Outside a JSF request there is no view, so null is returned.
		if (ctx == null) {
			return null;
		}
        HttpServletRequest servletRequest = (HttpServletRequest)ctx.getExternalContext().getRequest();
		// For example, context "/app" and servlet path "/x.xhtml" give "/app/x.xhtml" with the
		// context and "/x.xhtml" without.
		return (withContextPath ? servletRequest.getContextPath() : "") +servletRequest.getServletPath();
	}

	//______________________________ ОСНОВНЫЕ ПОЛЯ __________________________________//
	/**
	 * Хлебные крошки
	 */
	private final List<Outcome> path = new ArrayList<>();
	
	//__________________________________ ГЕТТЕРЫ ___________________________________/
	/**
	 * Реализация доступа к полю
	 *
	 * @return путь
	 */
    List<Outcome> getPath() {
        // Returns the live list; BaseFormBean removes redirected outcomes from it directly.
        return path;
    }

	/**
	 * Получение только для чтения
	 */
	public List<Outcome> getReadOnlyPath() {
		// A read-only view; later changes to the path still show through it.
		return Collections.unmodifiableList(path);
	}

	/**
	 * Последний аутком
	 *
	 * @return последний аутком или null
	 */
	public Outcome getLastOutcome() {
		if (path.size() <= 0) {
			return null;
		}
		return path.get(path.size() - 1);
	}

	/**
	 * Предпоследний аутком
	 *
	 * @return предпоследний аутком или null
	 */
	public Outcome getPreLastOutcome() {
		if (path.size() <= 1) {
			return null;
		}
		return path.get(path.size() - 2);
	}

	/**
	 * Получение предыдущего пути
	 *
	 * @return предпоследний путь
	 */
	public String getPreviousDestination() {
		if (path.size() <= 1) {
            return null;
        }
		Outcome previousOutcome = path.get(path.size() - 2);
		return previousOutcome == null ? null : previousOutcome.getDestination();
	}

	/**
	 * Очищает хлебные крошки
	 */
    public void clear() {
        path.clear();
    }

	/**
	 * Передать управление новой странице, адрес которой не включает контекст приложения
	 *
     * @param destination новый путь
     * @return аутком
     */
    public Outcome forward(String destination) {
		return forward(FacesUtils.getRequest().getContextPath(), destination);
	}

	/**
	 * Передать управление новой странице
	 *
     * @param destinationContext контекст приложения
     * @param destination        новый путь, не содержащий параметров
     * @return аутком
     */
    public Outcome forward(String destinationContext, String destination) {
		return forward(destinationContext, destination, true);
	}

	/**
	 * Передать управление новой странице, адрес которой не включает контекст приложения
	 *
     * @param destination новый путь, не содержащий параметров
     * @param addToPath   оставлять ли аутком в пути
     * @return аутком
     */
    public Outcome forward(String destination, boolean addToPath) {
		return forward(FacesUtils.getRequest().getContextPath(), destination, addToPath);
	}

	/**
	 * Передать управление новой странице
	 *
     * @param destinationContext контекст приложения
     * @param destination        новый путь, не содержащий параметров
     * @return аутком
     */
    public Outcome forward(String destinationContext, String destination, boolean addToPath) {
		return forward(destinationContext, destination, null, null, addToPath);
	}
	
	/**
	 * Передать управление новой странице, адрес которой не включает контекст приложения
	 *
     * @param destination новый путь, не содержащий параметров
     * @param callback    обработчик возврата
     * @param parameters  параметры
     * @return аутком
     */
    public Outcome forward(String destination, Outcome.Callback callback, Map<String, ?> parameters) {
		return forward(FacesUtils.getRequest().getContextPath(), destination, callback, parameters);
	}

	/**
	 * Передать управление новой странице
	 *
     * @param destinationContext контекст приложения
     * @param destination        новый путь, не содержащий параметров
     * @param callback           обработчик возврата
     * @param parameters         параметры
     * @return аутком
     */
    public Outcome forward(String destinationContext, String destination, Outcome.Callback callback, Map<String, ?> parameters) {
		return forward(destinationContext, destination, callback, parameters, true);
	}
	
	/**
	 * Передать управление новой странице, адрес которой не включает контекст приложения
	 *
	 * @param destination новый путь, не содержащий параметров
	 * @param callback обработчик возврата
	 * @param parameters параметры
	 * @return аутком
	 */
	public Outcome forward(String destination, Outcome.Callback callback, Map<String, String> parameters, boolean addToPath) {
		return forward(FacesUtils.getRequest().getContextPath(), destination, callback, parameters, addToPath);
	}
	
	/**
	 * Передать управление новой странице
	 *
     * @param destinationContext контекст приложения
     * @param destination        новый путь, не содержащий параметров
     * @param callback           обработчик возврата
     * @param parameters         параметры
     * @return аутком
     */
    public Outcome forward(String destinationContext, String destination, Outcome.Callback callback, Map<String, ?> parameters, boolean addToPath) {
		Outcome outcome = new Outcome(destinationContext, destination);
		return forward(outcome, callback, parameters, addToPath);
	}
	
	/**
	 * Аналог forward, только вход в таком случае viewId
	 */
	public Outcome forwardByViewId(String viewId, Outcome.Callback callback, Map<String, ?> parameters, boolean addToPath) {
		Outcome outcome = new Outcome(viewId);
		return forward(outcome, callback, parameters, addToPath);
	}

	/**
	 * Аналог forward, только вход в таком случае viewId
	 */
	public Outcome forwardByViewId(String viewId, Outcome.Callback callback, Map<String, ?> parameters) {
		Outcome outcome = new Outcome(viewId);
		return forward(outcome, callback, parameters, true);
	}
	
	public Outcome forward(Outcome outcome, Outcome.Callback callback, Map<String, ?> parameters, boolean addToPath) {
		Outcome last = getLastOutcome();
		if (callback != null && last != null) {
			// The callback is stored on the page being left, so it fires when that page is
			// returned to. With an empty path it is dropped.
			last.setCallback(callback);
		}
		if (parameters != null) {
			outcome.setParameters(parameters);
		}
		outcome.setState(State.SEND);
		// An outcome equal to the last one replaces it, so repeated forwards to the same page do
		// not grow the path.
		if (last != null && last.equals(outcome)) {
			path.set(path.size() - 1, outcome);
		} else {
			path.add(outcome);
		}
		// The outcome is still added to the path; the REDIRECT state makes BaseFormBean take its
		// parameters and then remove it.
		if (!addToPath) {
			outcome.setState(State.REDIRECT);
		}
		return outcome;
	}

    /**
     * Служит для ситуаций, когда бин находится в скоупе сессия, но инициализировать
     * его нужно каждый раз заново.
     */
    public void forceInit() {
        // Afterwards the path holds only a fake outcome for the current view.
        if (!path.isEmpty()) {
            clear();
        }
		Outcome fakeOutcome = createFakeOutcome();
        fakeOutcome.setRedirect(true);
    }

    /**
     * Создает фейковый аутком для текущей странички в состоянии RECEIVE
     */
    Outcome createFakeOutcome() {
        // forward sets SEND, which is overwritten to RECEIVE so init treats this crumb as already
        // consumed.
        Outcome outcome = Outcome.getBreadCrumbsBean().forward(currentViewId());
        outcome.setState(State.RECEIVE);
        outcome.setFake(true);
        return outcome;
    }

	/**
	 * Вернуться на предыдущую страничку
	 *
	 * @return аутком возврата, или null, если возврат невозможен
	 */
	public Outcome backward() {
		int size = path.size();
		// Removes the current page first. The path stays shortened even when null is returned.
		if (size <= 0) {
			return null;
		}
		// удаляем смещение вперед
		path.remove(size - 1);
		// выставляем сдвиг назад
		--size;
		if (size <= 0) {
			return null;
		}
		// возвращаемся на предыдущий аутком
		Outcome outcome = path.get(size - 1);
		// Only a page that was actually received can be returned to. Its old return parameters are
		// discarded so the closing page's values start fresh.
		if (State.RECEIVE != outcome.getState()) {
			return null;
		}
		outcome.getReturnParameters().clear();
		outcome.setState(State.RETURN);
		return outcome;
	}

	/**
	 * Обновить страничку
	 *
     */
    public Outcome postback() {
		int size = path.size();
		// обрабатываем только тогда, когда текущая страничка действительно дошла, а не была редиректенута.
		if (size <= 0) {
			return null;
		}
		Outcome outcome = path.get(size - 1);
		// A last outcome that was redirected or not yet received is not reloaded.
		if (State.RECEIVE != outcome.getState()) {
			return null;
		}
		outcome.getReturnParameters().clear();
		outcome.setState(State.POSTBACK);
		return outcome;
	}

    public void fakeReceiveState() {
        // Requires a non-empty path.
        getLastOutcome().setState(State.RECEIVE);
    }

}
