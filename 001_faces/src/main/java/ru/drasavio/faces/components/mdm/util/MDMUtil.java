/*
 * Shared helpers for the dictionary components. One turns the filter children of a composite
 * component into Filter objects, and the other fetches the service from the mdmDictBean bean.
 */
package ru.drasavio.faces.components.mdm.util;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;

import ru.drasavio.faces.components.mdm.filter.MDMAttrFilter;
import ru.drasavio.faces.components.mdm.filter.MDMFkFilter;
import ru.drasavio.faces.util.ComponentUtil;
import ru.drasavio.faces.web.bean.mdm.IMDMDictBean;
import ru.drasavio.talend.client.ejb.MDMServiceLocal;
import ru.drasavio.talend.client.filter.AttrFilter;
import ru.drasavio.talend.client.filter.Filter;

public final class MDMUtil {
    private static final Logger logger = Logger.getLogger(MDMUtil.class.getName());

    private MDMUtil(){}

    /**
     * Scans the composite children in order. A null child list gives an empty array.
     */
    public static Filter[] buildMDMFilterFromComponentChildren(UIComponent parent){
        logger.fine(String.format("buildingFilter for component '%s'", parent.getClientId()));
        List<Filter> res = new ArrayList<>();
        List<UIComponent> children = ComponentUtil.getCompositeComponentChilren(parent);
        if(children != null) for (UIComponent uiComponent : children) {
            Filter filter = null;
            // Uses exact class comparison, not instanceof. MDMFkFilter subclasses MDMAttrFilter,
            // so instanceof would match it here and drop its true flag. A further subclass of
            // either class matches neither branch and is skipped.
            if(uiComponent.getClass().equals(MDMAttrFilter.class)){
                filter = new AttrFilter(
                        ComponentUtil.getAttr(uiComponent, MDMAttrFilter.PARAM_ATTR, String.class),
                        ComponentUtil.getAttr(uiComponent, MDMAttrFilter.PARAM_VALUE, String.class)
                );
            }
            else if(uiComponent.getClass().equals(MDMFkFilter.class)){
                filter = new AttrFilter(
                        ComponentUtil.getAttr(uiComponent, MDMAttrFilter.PARAM_ATTR, String.class),
                        ComponentUtil.getAttr(uiComponent, MDMAttrFilter.PARAM_VALUE, String.class),
                        true
                );
            }
            else {
                // Other children are logged and skipped, so the array holds only filters in child
                // order. For example, children [attribute filter, text, fk filter] give two
                // filters.
                logger.fine(String.format("skipping UIComponent cos it is of type '%s'", uiComponent.getClass().getName()));
                continue;
            }
            res.add(filter);
        }
        return res.toArray(new Filter[0]);
    }

    /**
     * Preconditions.checkState throws IllegalStateException when no mdmDictBean bean is found.
     * Otherwise it returns whatever service that bean holds.
     */
    public static MDMServiceLocal getMDMService(){
        IMDMDictBean mdmDictBean = ComponentUtil.getFacesBean("mdmDictBean");
        Preconditions.checkState(mdmDictBean != null);
        return mdmDictBean.getMDMService();
    }
}
