/*
 * On decode, accepts a logging command for the current session. A request parameter named after
 * the client id plus _hidden either starts or stops SessionLogHandler's log for the session id.
 * Any other value is ignored. The two flags that AjaxOutput requires are kept in plain fields, not
 * in the state helper.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.ajax4jsf.component.AjaxOutput;

import ru.drasavio.faces.handlers.SessionLogHandler;

@FacesComponent(value = "ru.drasavio.faces.components.Logger")
public class Logger extends UIComponentBase implements AjaxOutput {

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(Logger.class.getName());
    private boolean ajaxRendered;
    private boolean keepTransient;

    /**
     * A missing parameter is only logged at fine level. The session is fetched with
     * getSession(false), so no new session is created.
     */
    public void decode(FacesContext context) {
        String hiddenId = getClientId() + "_hidden";

        HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
        String action = request.getParameter(hiddenId);
        
        if (action == null) {
        	logger.fine("Parameter " + hiddenId + " not defined.");
        } else if (action.equals("startLog")) {
	          SessionLogHandler.startSessionLog(request.getSession(false).getId());
	    } else if (action.equals("endLog")) {
	          SessionLogHandler.stopSessionLog(request.getSession(false).getId());
	    } 
    }

	@Override
	public String getFamily() {
		return "javax.faces.NamingContainer";
	}

	@Override
	public boolean isAjaxRendered() {
		return ajaxRendered;
	}

	@Override
	public boolean isKeepTransient() {
		return keepTransient;
	}

	@Override
	public void setAjaxRendered(boolean ajaxRendered) {
		this.ajaxRendered = ajaxRendered;
	}

	@Override
	public void setKeepTransient(boolean keepTransient) {
		this.keepTransient = keepTransient;
	}
	
}
