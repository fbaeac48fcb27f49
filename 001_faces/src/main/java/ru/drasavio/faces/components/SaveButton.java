/*
 * Registers a component type whose only role is naming container, so nested children get client
 * ids qualified by this component's id.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

@FacesComponent("ru.drasavio.faces.components.SaveButton")
public class SaveButton extends UIComponentBase  implements NamingContainer{

	public SaveButton() {
	}

	public String getFamily() {
		return "javax.faces.NamingContainer";
	}
}
