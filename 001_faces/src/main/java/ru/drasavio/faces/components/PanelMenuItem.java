/*
 * Registers a UIComponentBase naming container in the javax.faces.NamingContainer family;
 * COMPONENT_TYPE holds the same string as its registration name.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent(value = "ru.drasavio.faces.components.PanelMenuItem")
public class PanelMenuItem extends UIComponentBase implements NamingContainer {
	public static final String COMPONENT_TYPE = "ru.drasavio.faces.components.PanelMenuItem";
	@Override
	public String getFamily() {
		return "javax.faces.NamingContainer";
	}
}
