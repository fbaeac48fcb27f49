/*
 * Maps the Term annotation to an input type and a measure expression. When the annotation names a
 * non-empty measure field, the type is term and the parameter is an expression for that field
 * beside the term field. Otherwise the type is termAutoconv and the parameter is null.
 */
package ru.drasavio.faces.components.universal.helpers;

import java.util.Map;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;

import ru.drasavio.annotations.Term;
import ru.drasavio.faces.components.universal.TagsAdapter;

public class TermHelper extends AbstractAnnotationHelper<Term, ValueExpression> {

	public static final String CLASS_NAME = TermHelper.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	public TermHelper() {
		super(Term.class, "term");
	}

	@Override
	public ValueExpression getParameter(final Term annotation, final FacesContext context, final ExpressionParser parser) {
		String measureFieldName = annotation.measureField();
		if(measureFieldName != null && !measureFieldName.isEmpty()) {
			// For example, #{item.duration} with measureField unit becomes #{item.unit}, created
			// with String as the expected type.
			final String measureExprStr = parser.getExpr().replaceAll(AnnotationHelper.EL_PATTERN, "$1." + measureFieldName + "$3");
			ELContext elContext = context.getELContext();
			ValueExpression measureExpr = context.getApplication().getExpressionFactory()
					.createValueExpression(elContext, measureExprStr, String.class);
			return measureExpr;
		}
		return null;
	}

	@Override
	public Map<String, String> getOtherParameters(Term annotation) {
		return null;
	}

	/**
	 * Applies the same null-or-empty test as getParameter, so the type and the parameter always
	 * agree on whether a measure exists.
	 */
	protected boolean hasMeasure(final Term annotation) {
		String measureFieldName = annotation.measureField();
		return measureFieldName != null && !measureFieldName.isEmpty();
	}

	/**
	 * The inherited getColumnType calls this method, so columns follow the same choice.
	 */
	@Override
	public String getType(Term annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter) {
		if(hasMeasure(annotation))
			return super.getType(annotation, fieldClass, context, adapter);
		else return "termAutoconv";
	}
}
