/*
 * Builds the option list for a combo box from a dictionary: getDictEntries reads the dictPath,
 * valueAttrName and labelAttrName attributes set on this component, turns any filter children into
 * Filter objects through MDMUtil, fetches the matching items from the service held by the
 * mdmDictBean bean, and maps each item to a SelectItem.
 */
package ru.drasavio.faces.components.mdm;

import com.google.common.base.Preconditions;

import commonj.sdo.DataObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.model.SelectItem;

import ru.drasavio.faces.components.mdm.util.MDMUtil;
import ru.drasavio.faces.util.ComponentUtil;
import ru.drasavio.talend.client.filter.Filter;

@FacesComponent(value = "MDMComboDict")
public class MDMComboDict extends UIComponentBase implements NamingContainer {

    @Override
    public String getFamily() {
        return "javax.faces.NamingContainer";
    }

    /**
     * Queries the service on every call, because nothing is cached between calls.
     */
    public List<SelectItem> getDictEntries(){
        Map<String, Object> attrs = getAttributes();
        Preconditions.checkState(attrs != null, "The current component has no attributes.");
        String dictPath = ComponentUtil.getNotNullAttr(attrs, "dictPath", String.class);
        String valueAttrName = ComponentUtil.getNotNullAttr(attrs, "valueAttrName", String.class);
        String labelAttrName = ComponentUtil.getNotNullAttr(attrs, "labelAttrName", String.class);
        Filter[] filter = MDMUtil.buildMDMFilterFromComponentChildren(this);
        //defining service
        List<DataObject> sdoItems = MDMUtil.getMDMService().getItemList(dictPath, filter);
        return sdo2selectItems(sdoItems, valueAttrName, labelAttrName);
    }

    /**
     * Keeps the service's item order. The value is taken as a raw object and the label is read as
     * a string. An empty item list gives an empty result.
     */
    private List<SelectItem> sdo2selectItems(List<DataObject> sdoItems, String valueAttrName, String labelAttrName) {
        List<SelectItem> res = new LinkedList<>();
        for (DataObject sdoItem : sdoItems) {
            Object value = sdoItem.get(valueAttrName);
            String label = sdoItem.getString(labelAttrName);
            res.add(new SelectItem(value, label));
        }
        return res;
    }

}
