/*
 * Registers a component type as a UIComponentBase naming container whose family is
 * javax.faces.NamingContainer; it adds nothing else.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent(value = "ru.drasavio.faces.components.PasswordInput")
public class PasswordInput extends UIComponentBase implements NamingContainer {
	
	@Override
	public String getFamily() {
		return "javax.faces.NamingContainer";
	}
}
