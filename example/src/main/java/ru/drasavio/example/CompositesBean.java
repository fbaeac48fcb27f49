/*
 * Request-scoped backing data for a page of composite components. The constructor seeds a model
 * map keyed by composite name, the getters return fixed item lists, and act records which action
 * ran. A request-scoped bean is created for each request, so the seeded values and lastAction
 * start over every request.
 */
package ru.drasavio.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;

/**
 * The model behind the composites page: one value per composite, their items and the last action.
 */
@ManagedBean
@RequestScoped
public class CompositesBean {

    /**
     * LinkedHashMap keeps the keys in the order they were put.
     */
    private final Map<String, Object> model = new LinkedHashMap<String, Object>();
    private String lastAction;

    public CompositesBean() {
        model.put("check", Boolean.FALSE);
        // GregorianCalendar months count from zero, so this is 1 March 2024 at 12:00 in the
        // default time zone.
        model.put("time", new GregorianCalendar(2024, 2, 1, 12, 0).getTime());
        model.put("month", "01");
        model.put("currency", "RUB");
        model.put("pick", new ArrayList<String>());
    }

    /** The values by composite, bound as #{compositesBean.model.name}. */
    public Map<String, Object> getModel() {
        return model;
    }

    public List<SelectItem> getItems() {
        // Each call builds new lists, so these getters keep no state between calls.
        return Arrays.asList(new SelectItem("a", "Первый"), new SelectItem("b", "Второй"), new SelectItem("c", "Третий"));
    }

    public List<SelectItem> getCountries() {
        return Arrays.asList(new SelectItem("RU", "Россия"), new SelectItem("BY", "Беларусь"), new SelectItem("KZ", "Казахстан"));
    }

    public List<SelectItem> getRegions() {
        SelectItemGroup central = new SelectItemGroup("Центральный");
        central.setSelectItems(new SelectItem[] {new SelectItem("77", "Москва"), new SelectItem("50", "Московская обл.")});
        SelectItemGroup northWest = new SelectItemGroup("Северо-Западный");
        northWest.setSelectItems(new SelectItem[] {new SelectItem("78", "Санкт-Петербург")});
        // The explicit type argument makes the groups a List<SelectItem>. Each group carries its
        // own nested options.
        return Arrays.<SelectItem>asList(central, northWest);
    }

    public List<SelectItem> getCurrencies() {
        return Arrays.asList(new SelectItem("RUB", "руб."), new SelectItem("USD", "долл."));
    }

    public List<String> getRows() {
        return Arrays.asList("Москва", "Казань");
    }

    /**
     * Returning null as the outcome keeps JSF on the current view, so the page shows the recorded
     * action.
     */
    public String act(String name) {
        lastAction = name;
        return null;
    }

    public String getLastAction() {
        return lastAction;
    }

    /**
     * A new Date is made on every call, so each read gives the current time.
     */
    public Date getNow() {
        return new Date();
    }
}
