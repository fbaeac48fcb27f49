/*
 * Tree-visit callback that binds configured attribute values to components whose client id ends
 * with a configured key. An ordinary component takes the first matching entry. For a RichFaces
 * extended data table, the table itself is skipped and each direct child column is matched
 * instead. Every value, whether literal or #{...}, is set as a value expression.
 */
package ru.drasavio.faces.handlers;

import java.util.Map;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;

import org.richfaces.component.UIExtendedDataTable;

public class SettingsVisitCallbackImpl implements VisitCallback {
	
	private FacesContext facesContext;
	
	private Map<String, Map> viewSettings;

	/**
	 * Leaves both fields null, but visit needs the map and the context that only the two-argument
	 * constructor supplies.
	 */
	public SettingsVisitCallbackImpl() {
		super();
	}

	public SettingsVisitCallbackImpl(Map<String, Map> viewSettings, FacesContext facesContext) {
		super();
		this.viewSettings = viewSettings;
		this.facesContext = facesContext;
	}
	
	@Override
	public VisitResult visit(VisitContext context, UIComponent target) {
	
		String id = target.getClientId();
		if (!(target instanceof UIExtendedDataTable)) {
			for (String partialId : viewSettings
					.keySet()) {
				// Suffix match, so key "name" also matches "form:lastname". The break keeps only
				// one entry, chosen by HashMap order when several keys match.
				if (id.endsWith(partialId)) {
					target.markInitialState();
					Map attributeSettings = viewSettings
							.get(partialId);
					setValues(target, attributeSettings);
					target.saveState(facesContext);
					break;
				}
			}
		} else {
			// Only direct children are checked. With no break, every matching key is applied to a
			// column, and a later key overwrites an attribute set by an earlier one.
			for (UIComponent column : target.getChildren()) {
				for (String partialId : viewSettings.keySet()) {
					String colClientId = column.getClientId();
					if (colClientId.endsWith(partialId)) {
						column.markInitialState();
						Map attributeSettings = viewSettings.get(partialId);
						setValues(column, attributeSettings);
						column.saveState(facesContext);						
					}
				}
			}
		}

		return VisitResult.ACCEPT;
	}

	private void setValues(UIComponent target,
			Map attributeSettings) {
		for (Object attributeName : attributeSettings.keySet()) {
			ELContext elContext = facesContext.getELContext();
			// Literal text yields a constant expression and "#{...}" text an evaluated one, both
			// typed Object.
			ValueExpression expression = facesContext
					.getApplication().getExpressionFactory()
					.createValueExpression(
							elContext,
							attributeSettings.get(
									attributeName).toString(),
							Object.class);
			target.setValueExpression(attributeName
					.toString(), expression);
		}
	}

}
