/*
 * Session-scoped list of Items for the breadcrumb demo. initList seeds two items, and
 * setEditParams passes the selected row's index to the edit page. onReturn counts returns, keeps
 * the parameters handed back and clears the selection.
 */
package ru.drasavio.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import ru.drasavio.faces.web.fo.core.BaseFormBean;
import ru.drasavio.faces.web.fo.core.SimpleEntityListBean;

/**
 * J18: the list of crumbList.xhtml; opens crumbEdit.xhtml through the breadcrumbs and is called
 * back on return.
 */
@ManagedBean(name = "crumbList")
@SessionScoped
public class CrumbListBean extends SimpleEntityListBean<Item> {

    /** The page's form bean: collects the crumb's parameters and runs onReturn. */
    private final BaseFormBean form = new BaseFormBean();

    private int returns;

    private Map<String, String> returnParameters;

    @Override
    protected List<Item> initList() {
        // The items are wrapped in a new ArrayList because Arrays.asList is fixed-size. The edit
        // bean needs to add to and remove from this list.
        return new ArrayList<Item>(Arrays.asList(new Item("Первая"), new Item("Вторая")));
    }

    @Override
    public String getPageEdit() {
        return "/crumbEdit.xhtml";
    }

    @Override
    public void setEditParams(Map<String, Object> params) {
        // The key "index" is the one CrumbEditBean reads with getParameter.
        params.put("index", getSelectedIndex());
    }

    @Override
    public void onReturn(Map<String, String> parameters) {
        returns++;
        returnParameters = parameters;
        // Clearing the selection after a return stops the page from reusing an index whose row may
        // have been deleted.
        clearSelection();
    }

    public BaseFormBean getForm() {
        return form;
    }

    public int getReturns() {
        return returns;
    }

    public Map<String, String> getReturnParameters() {
        return returnParameters;
    }
}
