/*
 * Action event that ReportButton queues for the invoke-application phase and picks out in
 * broadcast by its type.
 */
package ru.drasavio.faces.components.js;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

/**
 * Ajax/require event for {@link ReportButton}
 *
 */
class ReportButtonEvent extends ActionEvent {

	private static final long serialVersionUID = 1L;

	public ReportButtonEvent(UIComponent component) {
		super(component);
	}

}
