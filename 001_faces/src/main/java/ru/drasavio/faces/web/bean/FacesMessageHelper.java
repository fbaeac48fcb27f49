/*
 * Static helpers that build FacesMessages from resource bundle keys, queue them as global
 * messages, and check whether the current request holds any message above info level.
 */
package ru.drasavio.faces.web.bean;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class FacesMessageHelper {
    public static FacesMessage createMessage(
            final ResourceBundle resourceBundle,
            final FacesMessage.Severity severity,
            final String key
    ) {
        // A missing key throws MissingResourceException from ResourceBundle.getString; the bundle
        // text becomes the summary and the detail stays null.
        final String message = resourceBundle.getString(key);
        return new FacesMessage(severity, message, null);
    }
    
    public static FacesMessage createWarningMessage(final ResourceBundle resourceBundle, final String key) {
        return createMessage(resourceBundle, FacesMessage.SEVERITY_WARN, key);
    }
    
    public static FacesMessage createInfoMessage(final ResourceBundle resourceBundle, final String key) {
        return createMessage(resourceBundle, FacesMessage.SEVERITY_INFO, key);
    }
    
    public static void addGlobalMessage(final FacesMessage message) {
        FacesContext.getCurrentInstance().addMessage(null, message);
    }
    
    /** 
     * <p>поиск ошибок в списке сообщений по серьезности 
     * (то бишь все что не {@link FacesMessage#SEVERITY_INFO}
     * считаем ошибкой)
     * </p>
     */
    public static boolean existErrorFacesMessages() {
        final FacesContext context = FacesContext.getCurrentInstance();
        for (final Iterator<FacesMessage> messages = context.getMessages(); messages.hasNext(); ) {
            // Severities are compared by identity with the shared constant, so warnings count as
            // errors too; the scan covers global and component messages alike and stops at the
            // first match.
            if (messages.next().getSeverity()!=FacesMessage.SEVERITY_INFO) {
                return true;
            }
        }
        return false;
    }
    
    private FacesMessageHelper() {
        
    }
}
