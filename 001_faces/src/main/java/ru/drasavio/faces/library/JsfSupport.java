/*
 * Hands out ids that are unique within the current request's view root.
 */
package ru.drasavio.faces.library;

import javax.faces.context.FacesContext;

public class JsfSupport {
    static public String generateId(){
        return FacesContext.getCurrentInstance().getViewRoot().createUniqueId();
    }
}
