/*
 * Builds the colour and city select lists and acts on the choice held in the session's ChoiceBean.
 * save reports the chosen colour's label and the city's name. reset drops that bean and reloads
 * the page, so a fresh choice starts.
 */
package ru.drasavio.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import ru.drasavio.faces.util.FacesUtils;
import ru.drasavio.faces.util.Messages;
import ru.drasavio.faces.web.bean.FacesMessageHelper;
import ru.drasavio.faces.web.bean.ManagedBeanHelper;

/**
 * The select-items page: colours from an enum and cities from a map, saved into the session's
 * choice, or reset.
 */
@ManagedBean
public class SelectItemsBean {

    private static final String LABELS = "ru.drasavio.example.labels";

    /**
     * LinkedHashMap keeps insertion order, so iterating it yields the keys 1, 2, 3, with Москва
     * first.
     */
    private static final Map<Integer, String> CITIES = new LinkedHashMap<Integer, String>();

    static {
        CITIES.put(1, "Москва");
        CITIES.put(2, "Казань");
        CITIES.put(3, "Архангельск");
    }

    public List<SelectItem> getColorItems() {
        List<SelectItem> items = FacesUtils.getSelectItemListFromEnum(ChoiceBean.Color.class, LABELS);
        FacesUtils.sortByLabel(items);
        // The empty item is added after sorting, so it is not ordered among the colour labels.
        FacesUtils.addEmptyItem(items, FacesUtils.getDefaultLocale());
        return items;
    }

    public List<SelectItem> getCityItems() {
        return new ArrayList<SelectItem>(FacesUtils.selectItemsFromMap(CITIES));
    }

    public void save() {
        ChoiceBean choice = ManagedBeanHelper.getBean(ChoiceBean.class);
        // This check comes first because Color.valueOf would throw on a null or empty name; with
        // no colour the warning is shown and nothing is saved.
        if (choice.getColor() == null || choice.getColor().isEmpty()) {
            FacesMessageHelper.addGlobalMessage(FacesMessageHelper.createWarningMessage(
                    ResourceBundle.getBundle("ru.drasavio.common"), "ENTRY_NOT_SELECTED"));
            return;
        }
        FacesUtils.addSimpleFacesInfo(Messages.getSaveCompleteMessage() + ": "
                + FacesUtils.getEnumLabel(LABELS, ChoiceBean.Color.valueOf(choice.getColor())) + ", "
                + CITIES.get(choice.getCity()));
    }

    public void reset() {
        ManagedBeanHelper.destorySessionBean(ChoiceBean.BEAN_NAME);
        FacesContext context = FacesContext.getCurrentInstance();
        FacesUtils.redirect(context.getExternalContext().getRequestContextPath() + "/selectItems.xhtml");
        // Marking the response complete makes JSF skip rendering the current view after the
        // redirect is sent.
        context.responseComplete();
    }
}
