/*
 * Same attributes as MDMAttrFilter, but MDMUtil builds its AttrFilter with the extra true flag.
 */
package ru.drasavio.faces.components.mdm.filter;

import javax.faces.component.FacesComponent;

@FacesComponent(value = "MDMFkFilter")
public class MDMFkFilter extends MDMAttrFilter {
}
