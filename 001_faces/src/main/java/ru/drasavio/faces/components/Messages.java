/*
 * Registers a component type as a UINamingContainer that restates the javax.faces.NamingContainer
 * family and adds nothing else.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UINamingContainer;

@FacesComponent(value = "ru.drasavio.faces.components.Messages")
public class Messages extends UINamingContainer implements NamingContainer {
	
	@Override
	public String getFamily() {
		return "javax.faces.NamingContainer";
	}
}
