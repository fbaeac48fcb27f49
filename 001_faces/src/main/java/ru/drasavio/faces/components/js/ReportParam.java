/*
 * Child of ReportButton whose "name" and "value" attributes become one query parameter of the
 * report URL; the two constants are the keys ReportButton reads.
 */
package ru.drasavio.faces.components.js;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIInput;

/**
 * Designed as a child component of {@link ReportButton}.
 * 
 */
@FacesComponent("ReportParam")
public class ReportParam extends UIInput implements NamingContainer {
	
    public static final String PARAM_NAME = "name";
    
    public static final String PARAM_VALUE = "value";

    @Override
    public String getFamily() 
    {
        return "javax.faces.NamingContainer";
    }
}
