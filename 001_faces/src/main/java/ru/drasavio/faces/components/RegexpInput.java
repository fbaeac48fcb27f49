/*
 * Registers a component type that does nothing except act as a naming container, giving its
 * children ids prefixed with its own.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent("ru.drasavio.faces.components.RegexpInput")
public class RegexpInput extends UIComponentBase implements NamingContainer {

	public RegexpInput() {
	}

	public String getFamily() {
		return "javax.faces.NamingContainer";
	}
}
