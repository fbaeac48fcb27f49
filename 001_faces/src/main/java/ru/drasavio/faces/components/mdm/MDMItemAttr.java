/*
 * Looks up one attribute of a single dictionary item. getItemAttr reads dictPath and keyAttrValue
 * as required component attributes and keyAttrName and valueAttrName as optional ones. It then
 * asks the service from MDMUtil for valueAttrName on the item whose keyAttrName equals
 * keyAttrValue.
 */
package ru.drasavio.faces.components.mdm;

import com.google.common.base.Preconditions;

import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

import ru.drasavio.faces.components.mdm.util.MDMUtil;
import ru.drasavio.faces.util.ComponentUtil;

@FacesComponent(value = "MDMItemAttr")
public class MDMItemAttr extends UIComponentBase implements NamingContainer {
    private static final String DEFAULT_KEY_ATTR_NAME = "code";
    private static final String DEFAULT_VALUE_ATTR_NAME = "name";

    @Override
    public String getFamily() {
        return "javax.faces.NamingContainer";
    }

    public String getItemAttr(){
        Map<String, Object> attrs = getAttributes();
        Preconditions.checkState(attrs != null, "The current component has no attributes.");
        String dictPath = ComponentUtil.getNotNullAttr(attrs, "dictPath", String.class);
        String keyAttrName = ComponentUtil.getAttr(attrs, "keyAttrName", String.class);
        String keyAttrValue = ComponentUtil.getNotNullAttr(attrs, "keyAttrValue", String.class);
        String valueAttrName = ComponentUtil.getAttr(attrs, "valueAttrName", String.class);
        // The defaults apply only when an attribute value is null. For example, with neither name
        // set, the lookup matches on code and returns name.
        if(keyAttrName == null) keyAttrName = DEFAULT_KEY_ATTR_NAME;
        if(valueAttrName == null) valueAttrName = DEFAULT_VALUE_ATTR_NAME;
        //defining service
        return MDMUtil.getMDMService().getItemAttr(dictPath, keyAttrName, keyAttrValue, valueAttrName);
    }

}
