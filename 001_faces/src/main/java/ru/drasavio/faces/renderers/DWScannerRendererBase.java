package ru.drasavio.faces.renderers;

import java.util.ResourceBundle;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import ru.drasavio.faces.handlers.DWScannerActionEvent;

public class DWScannerRendererBase extends FileUploadRendererBase {

    /**
     * Besides the posted image, a post whose parameter clientId + ":action" is okAction or
     * cancelAction (dwtwain.js sends it for OK and Cancel) queues the DWScannerActionEvent of that
     * name.
     */
    @Override
    protected void doDecode(FacesContext context, UIComponent component) {
        super.doDecode(context, component);
        String action = context.getExternalContext().getRequestParameterMap().get(component.getClientId(context) + ":action");
        if ("okAction".equals(action) || "cancelAction".equals(action)) {
            component.queueEvent(new DWScannerActionEvent(component, action));
        }
    }

    /**
     * The bundle in the view's locale.
     */
    protected ResourceBundle getBundle(String name) {
        return ResourceBundle.getBundle(name, FacesContext.getCurrentInstance().getViewRoot().getLocale(),
                getClass().getClassLoader());
    }
}
