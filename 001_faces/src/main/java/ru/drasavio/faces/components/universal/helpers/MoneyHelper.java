/*
 * Maps the Money annotation to the money input type. Its parameter is a value expression for the
 * currency field that sits beside the money field.
 */
package ru.drasavio.faces.components.universal.helpers;

import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import ru.drasavio.annotations.Money;

public class MoneyHelper extends AbstractAnnotationHelper<Money, ValueExpression> {

	public static final String CLASS_NAME = MoneyHelper.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	public MoneyHelper() {
		super(Money.class, "money");
	}

	@Override
	public ValueExpression getParameter(final Money annotation, final FacesContext context, final ExpressionParser parser) {
		//get currency field name for money
		final String currencyFieldName = annotation.currencyField();
		if(currencyFieldName != null) {
			//build expression for the currency field next to the money field
			String currencyExprStr = parser.getExpr().replaceAll(AnnotationHelper.EL_PATTERN, "$1." + currencyFieldName + "$3");
			ELContext elContext = context.getELContext();
			ValueExpression currencyExpr = context.getApplication().getExpressionFactory()
					.createValueExpression(elContext, currencyExprStr, String.class);
			return currencyExpr;
		}
		return null;
	}

}
