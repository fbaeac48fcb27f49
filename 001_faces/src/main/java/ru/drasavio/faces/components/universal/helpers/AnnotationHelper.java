package ru.drasavio.faces.components.universal.helpers;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;

import ru.drasavio.faces.components.universal.TagsAdapter;

public interface AnnotationHelper<ANNOTATION_TYPE, PARAMETER_TYPE> {

	/**
	 * The greedy ".*" splits at the last dot. For "#{bean.item.price}", group 1 is "#{bean.item",
	 * group 2 is "price" and group 3 is "}".
	 */
	String EL_PATTERN = "(\\#\\{.*)\\.([^.]+)(\\})";

	Class<ANNOTATION_TYPE> getAnnotationType();

	/**
	 * The value handed to the input component as its parameter; it may be null.
	 */
	PARAMETER_TYPE getParameter(final ANNOTATION_TYPE annotation, final FacesContext context, final ExpressionParser parser);

	PARAMETER_TYPE getColumnParameter(final ANNOTATION_TYPE annotation, final FacesContext context, final ExpressionParser parser);

	/**
	 * Returns type of UniversalInput component that content can handle.
	 * Should be defined in facesConfig.
     *
	 * @see <code>universalInput</code> tag
	 */
	String getType(ANNOTATION_TYPE annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter);

	/**
	 * Some additional params.
	 * For Ex: {"YN"=>"true"} for rendering boolean as radioGroup
	 */
	Map<String, String> getOtherParameters(final ANNOTATION_TYPE annotation);

	/**
	 * Returns type of UniversalInput component that column will be render with.
	 *
	 * @see <code>universalInput</code> tag
	 */
	String getColumnType(ANNOTATION_TYPE annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter);

}
