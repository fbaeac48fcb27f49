package ru.drasavio.faces.components.universal;

import javax.el.ValueExpression;

/**
 * Class represents value for an external Facelet-tag.
 */

public class UniversalInputData {

	/**
	 *  String type of input component
	 */
	private String type;

	/**
	 *  Value of input component
	 */
	private ValueExpression value;

	/**
	 *  Additional parameter to configure input component
	 */
	private ValueExpression parameter;

	/**
	 * Constructor.
	 *
	 * @param type		String type of input component
	 * @param value		Value of input component
	 * @param parameter	Additional parameter to configure input component
	 */
	public UniversalInputData(String type, ValueExpression value, ValueExpression parameter) {
		// Fields are set only here and have no setters. An instance always keeps the type and the
		// two expression references it was built with.
		this.type = type;
		this.value = value;
		this.parameter = parameter;
	}

	/**
	 * @return  String type of input component
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return  Value of input component
	 */
	public ValueExpression getValue() {
		return value;
	}

	/**
	 * @return  Additional parameter to configure input component
	 */
	public ValueExpression getParameter() {
		return parameter;
	}
}
