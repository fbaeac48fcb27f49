/*
 * Base for the annotation helpers. It stores the annotation class and a fixed type name given by
 * the subclass constructor, and getType returns that name. By default it gives no other parameters
 * and no column parameter. getColumnType delegates to getType, so a subclass that overrides
 * getType also changes its column type unless it overrides getColumnType too.
 */
package ru.drasavio.faces.components.universal.helpers;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;

import ru.drasavio.faces.components.universal.TagsAdapter;

/**
 * Abstract class that contains common functionality for different annotation helpers.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractAnnotationHelper<ANNOTATION_TYPE, PARAMETER_TYPE> implements AnnotationHelper<ANNOTATION_TYPE, PARAMETER_TYPE> {

	/**
	 * @see AnnotationHelper#getAnnotationType
	 */
	private final Class<ANNOTATION_TYPE> annotationType;

	/**
	 * @see AnnotationHelper#getType
	 */
	private final String type;

	public AbstractAnnotationHelper(Class<ANNOTATION_TYPE> annotationType, String type) {
		this.annotationType = annotationType;
		this.type = type;
	}

	@Override
	public Class<ANNOTATION_TYPE> getAnnotationType() {
		return annotationType;
	}

	/**
	 * Ignores all arguments. Subclasses call it through super to get the stored name.
	 */
	@Override
	public String getType(ANNOTATION_TYPE annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter) {
		return type;
	}

	@Override
	public Map<String, String> getOtherParameters(ANNOTATION_TYPE annotation) {
		return null;
	}

	@Override
	public String getColumnType(ANNOTATION_TYPE annotation, Class fieldClass, FaceletContext context, TagsAdapter adapter) {
		return getType(annotation, fieldClass, context, adapter);
	}

	@Override
	public PARAMETER_TYPE getColumnParameter(ANNOTATION_TYPE annotation, FacesContext context, ExpressionParser parser) {
		return null;
	}

}
