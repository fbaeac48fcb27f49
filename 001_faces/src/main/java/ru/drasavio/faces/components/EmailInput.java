/*
 * Declares a JSF component that is a naming container, so its children's client ids are prefixed
 * with its own id.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent("ru.drasavio.faces.components.EmailInput")
public class EmailInput extends UIComponentBase implements NamingContainer {
    /**
     * Reports the standard naming-container family, which is used with the renderer type to select
     * a renderer.
     */
    public String getFamily() {
        return "javax.faces.NamingContainer";
    }
}
