/*
 * Reads typed attributes from a JSF component's attribute map, returns the children of a composite
 * component, and looks up a bean by evaluating an EL expression in the current FacesContext. The
 * component-based getters pass the component's attribute map to the map-based getAttr, which runs
 * the null checks and the type test. getNotNullAttr adds one more rule: the attribute must be
 * present.
 */
package ru.drasavio.faces.util;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class ComponentUtil{

	/**
	 * Gets a not-null attribute from the @FacesComponent bean 
	 */
	public static <T> T getNotNullAttr(UIComponent component, String attrName, Class<T> attrType) {
		return getNotNullAttr(component.getAttributes(),attrName,attrType);
	}
	
	public static <T> T getAttr(UIComponent component, String attrName, Class<T> attrType) {
		return getAttr(component.getAttributes(),attrName,attrType);			
	}
	
	public static <T> T getNotNullAttr(Map<String,Object> attrs, String attrName,Class<T> attrType) {
		
		T attr = getAttr(attrs, attrName, attrType);
		if (attr == null) {
			throw new IllegalStateException(String.format(
					"Attribute '%s' must not be null.",
					attrName));
		}
		return attr;
	}	
	
	@SuppressWarnings("unchecked")
	public static <T> T getAttr(Map<String,Object> attrs, String attrName, Class<T> attrType){

		Preconditions.checkNotNull(attrs);
		Preconditions.checkNotNull(attrName);
		Preconditions.checkNotNull(attrType);
	
		// An absent key and a null value both give null. isAssignableFrom accepts the requested
		// type or any subtype. For example, an Integer value read with Number.class is returned,
		// but read with String.class it throws IllegalStateException.
		Object attr = attrs.get(attrName);
		if (attr != null){
			if (attrType.isAssignableFrom(attr.getClass())){
				return (T) attr;
			}
			throw new IllegalStateException(String.format(
					"Attribute '%s' must be of type '%s'. While it's really a '%s'",
					attrName,
					attrType.getCanonicalName(),
					attr.getClass().getCanonicalName()));		
		}
		
		return null;
	}
	
	/* Facade holder is used here is because 
	 * original component is composed, we need to  find actual Facade (holder)
	 * to handle holder children.  
	 */  
	private static final String CHILDREN_HOLDER_FACET = UIComponent.COMPOSITE_FACET_NAME;

	public static List<UIComponent> getCompositeComponentChilren(UIComponent parent){
		
		// The composite's content is held under the facet named by
		// UIComponent.COMPOSITE_FACET_NAME. If that facet is absent, the method throws
		// ComponentUtilExeption instead of returning an empty list.
		UIComponent childrenHolderFacet = parent.getFacets().get(CHILDREN_HOLDER_FACET);
		if (childrenHolderFacet == null){
			 throw new ComponentUtilExeption(
					 "Wasn't able to obtain CHILDREN_HOLDER_FACET.");
		}
		return childrenHolderFacet.getChildren();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getFacesBean(String beanName) {
		Preconditions.checkNotNull(beanName);
		
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Application application = facesContext.getApplication();
		// The name is wrapped as "#{name}" and resolved through EL, so a current FacesContext is
		// required. The cast is unchecked, so a type mismatch shows up as a ClassCastException at
		// the caller's assignment.
		T bean = (T) application.getExpressionFactory()
					.createValueExpression( facesContext.getELContext()
											, "#{" + beanName + '}'
											, Object.class)
					.getValue(facesContext.getELContext());
		return bean;
	}
	
}
