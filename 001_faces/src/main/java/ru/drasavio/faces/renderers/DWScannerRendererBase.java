package ru.drasavio.faces.renderers;

import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

public class DWScannerRendererBase extends FileUploadRendererBase {

    /**
     * The bundle in the view's locale.
     */
    protected ResourceBundle getBundle(String name) {
        return ResourceBundle.getBundle(name, FacesContext.getCurrentInstance().getViewRoot().getLocale(),
                getClass().getClassLoader());
    }
}
