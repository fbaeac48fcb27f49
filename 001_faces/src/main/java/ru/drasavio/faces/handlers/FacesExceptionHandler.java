/*
 * JSF exception handler that wraps another handler and maps queued exceptions to navigation
 * outcomes. handle() unwraps each unhandled exception to its root cause; expired views go to
 * viewExpired and NavigationException to navigationError, both also invalidating the session. All
 * other exceptions go to unexpectedException with their message kept in the session. Control then
 * passes to the wrapped handler, which still sees any events not removed here.
 */
package ru.drasavio.faces.handlers;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELException;
import javax.el.PropertyNotFoundException;
import javax.faces.FacesException;
import javax.faces.application.ViewExpiredException;
import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExceptionHandlerWrapper;
import javax.faces.context.FacesContext;
import javax.faces.event.ExceptionQueuedEvent;
import javax.servlet.http.HttpSession;

import ru.drasavio.faces.web.fo.exception.NavigationException;

/**
 * Сообщает обработчику типа исключения (некорректное навигационное правило)
 * как дальше обрабатывать такое исключение
 */
public class FacesExceptionHandler extends ExceptionHandlerWrapper {

    /** Идентификатор класс. */
    public static final String CLASS_NAME = FacesExceptionHandler.class.getName();

    /**
     * Логгер.
     */
    private static final Logger LOGGER = Logger.getLogger(FacesExceptionHandler.CLASS_NAME);

    /**
     * Обработчик исключений.
     */
    private ExceptionHandler wrapped;

    // -------------------- Constructors

    /**
     * Конструктор.
     * 
     * @param wrapped - ссылка на оборачиваемый (понимающего не наш) обработчик
     *            ошибка
     */
    public FacesExceptionHandler(final ExceptionHandler wrapped) {
        this.wrapped = wrapped;
    }

    // -------------------- Methods

    /**
     * Изьятие из контейнера истиной ошибки
     * 
     * @param exception - текущая ошибка
     * @return не обернутая причина ошибки
     */
    public static Throwable unwrapException(Throwable exception) {
        // ELException, IllegalArgumentException, PropertyNotFoundException
        // и FacesException разворачиваются до первопричины.
        if (exception instanceof ELException || exception instanceof IllegalArgumentException
                || exception instanceof PropertyNotFoundException || exception instanceof FacesException) {
            // Recursion stops at the first non-wrapper type or missing cause; a FacesException
            // caused by an ELException caused by a NullPointerException unwraps to the
            // NullPointerException.
            Throwable th = exception.getCause();
            if (th != null) {
                return FacesExceptionHandler.unwrapException(th);
            }
        }
        return exception;
    }

    /**
     * Обработить ошибку
     */
    @Override
    public void handle() throws FacesException {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Iterator<ExceptionQueuedEvent> iter = getUnhandledExceptionQueuedEvents().iterator();
        while (iter.hasNext()) {
            Throwable exception = iter.next().getContext().getException();

            exception = FacesExceptionHandler.unwrapException(exception);

            if (exception instanceof ViewExpiredException) {
                facesContext.getApplication().getNavigationHandler()
                        .handleNavigation(facesContext, null, "viewExpired");
                invalidateSession(facesContext);
                // renderResponse skips the remaining lifecycle phases, so the view chosen by the
                // navigation is rendered next.
                facesContext.renderResponse();
                // Removing the event marks it handled, so the wrapped handler called at the end
                // does not process it again.
                iter.remove();
            } else if (exception instanceof NavigationException) {
                facesContext.getApplication().getNavigationHandler()
                        .handleNavigation(facesContext, null, "navigationError");
                invalidateSession(facesContext);
                facesContext.renderResponse();
                iter.remove();
            } else {
                // throwing logs at FINER level, so this record is hidden under default logging
                // settings.
                FacesExceptionHandler.LOGGER.throwing(FacesExceptionHandler.CLASS_NAME, "handle", exception);

                // getSession(false) never creates a session, so the message is stored only when
                // one already exists.
                HttpSession session = (HttpSession) facesContext.getExternalContext().getSession(false);
                if (session != null) {
                    session.setAttribute("errorMessage", exception.getMessage());
                }
                facesContext.getApplication().getNavigationHandler()
                        .handleNavigation(facesContext, null, "unexpectedException");
                // This event stays in the queue, so the wrapped handler still receives it when
                // handle() finishes.
                facesContext.renderResponse();
            }
        }
        // Delegating last lets the wrapped handler apply its default treatment to whatever is left
        // in the queue.
        getWrapped().handle();
    }

    /**
     * Получить обернутую обработку ошибки.
     * 
     * @return - не наш, но понимающий обработчик
     */
    @Override
    public ExceptionHandler getWrapped() {
        return wrapped;
    }

    /**
     * Сброс сессии.
     * 
     * @param facesContext - контекст текущей сессии
     */
    protected void invalidateSession(final FacesContext facesContext) {
        HttpSession httpSession = (HttpSession) facesContext.getExternalContext().getSession(false);
        if (httpSession != null) {
            try {
                // Invalidation failures, such as on an already invalidated session, are logged as
                // warnings and swallowed so handling of the queue continues.
                httpSession.invalidate();
            } catch (Exception ex) {
                FacesExceptionHandler.LOGGER.log(Level.WARNING, "Can't invalidate session", ex);
            }
        }
    }
}
