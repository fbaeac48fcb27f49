/*
 * Registers a UINamingContainer component type with no code of its own; COMPONENT_TYPE repeats its
 * registration name.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UINamingContainer;

@FacesComponent(value = "ru.drasavio.faces.components.PanelMenuGroup")
public class PanelMenuGroup extends UINamingContainer implements NamingContainer {
	public static final String COMPONENT_TYPE = "ru.drasavio.faces.components.PanelMenuGroup";
}
