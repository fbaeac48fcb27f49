/*
 * Marks a child of a dictionary component as an attribute filter. MDMUtil reads its attr and value
 * attributes, named by the two constants, to build an AttrFilter.
 */
package ru.drasavio.faces.components.mdm.filter;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIInput;

@FacesComponent(value = "MDMAttrFilter")
public class MDMAttrFilter extends UIInput implements NamingContainer {
    public static final String PARAM_ATTR = "attr";
    public static final String PARAM_VALUE = "value";

    @Override
    public String getFamily() {
        return "javax.faces.NamingContainer";
    }

}
