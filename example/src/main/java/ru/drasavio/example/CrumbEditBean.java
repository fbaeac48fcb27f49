/*
 * Edit form for one Item of the session list held by CrumbListBean. The "index" parameter passed
 * with the crumb picks the row. Create appends the working entity, update puts it at that index,
 * and delete removes the row at that index.
 */
package ru.drasavio.example;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;

import ru.drasavio.faces.web.fo.core.EditFormBean;
import ru.drasavio.faces.web.fo.core.SimpleEntityEditBean;

/**
 * J18: the edit page crumbEdit.xhtml over the list of CrumbListBean.
 */
@ManagedBean(name = "crumbEdit")
@ViewScoped
public class CrumbEditBean extends EditFormBean implements SimpleEntityEditBean<Item> {

    @ManagedProperty("#{crumbList}")
    private CrumbListBean list;

    private Item entity;

    @Override
    protected void doInitCreate() {
        entity = new Item();
    }

    @Override
    protected void doInitUpdate() {
        // Copies only the name into a new Item, so edits reach the list only when doUpdate stores
        // it.
        entity = new Item(list.getList().get(this.<Integer>getParameter("index")).getName());
    }

    @Override
    protected void doCreate() {
        list.getList().add(entity);
    }

    @Override
    protected void doUpdate() {
        list.getList().set(this.<Integer>getParameter("index"), entity);
    }

    @Override
    protected void doDelete() {
        // intValue() selects List.remove(int), which removes by position instead of looking for an
        // Integer element.
        list.getList().remove(this.<Integer>getParameter("index").intValue());
    }

    @Override
    public Item getEntity() {
        return entity;
    }

    public void setList(CrumbListBean list) {
        this.list = list;
    }
}
