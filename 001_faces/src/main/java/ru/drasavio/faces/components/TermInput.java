/*
 * Declares a naming container that, before rendering, copies its grandparent's autoConvert
 * attribute onto itself when that attribute is set.
 */
package ru.drasavio.faces.components;

import java.io.IOException;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

@FacesComponent("ru.drasavio.faces.components.TermInput")
public class TermInput extends UIComponentBase implements NamingContainer {

	public TermInput() {
	}

	public String getFamily() {
		return "javax.faces.NamingContainer";
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {

		// Needs both a parent and a grandparent; a null at either level throws a
		// NullPointerException here.
		UIComponent parent = this.getParent().getParent();
		Object autoConvert = parent.getAttributes().get("autoConvert");
		if(autoConvert != null)
			this.getAttributes().put("autoConvert", autoConvert);

		super.encodeBegin(context);
	}
}
