package ru.drasavio.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import ru.drasavio.faces.web.bean.AbstractEntityListBean;
import ru.drasavio.faces.web.bean.EntityParams;
import ru.drasavio.faces.web.bean.EntityState;

/**
 * J19: entityList.xhtml and entity.xhtml over a list kept in the session.
 */
@ManagedBean(name = "entities")
@SessionScoped
public class EntityListBean extends AbstractEntityListBean<Item> {

    private static final long serialVersionUID = 1L;

    private final List<Item> store = new ArrayList<Item>(Arrays.asList(new Item("Первая"), new Item("Вторая")));

    public EntityListBean() {
        super(new EntityParams("/entityList.xhtml" + EntityParams.FACES_REDIRECT_SUFFIX,
                "/entity.xhtml" + EntityParams.FACES_REDIRECT_SUFFIX));
    }

    /** Another page opens the first entity for viewing; closing it returns to that page. */
    public String viewFirstFrom(String page) {
        setEntityParams(store.get(0), EntityState.VIEW, page + EntityParams.FACES_REDIRECT_SUFFIX);
        return "/entity.xhtml" + EntityParams.FACES_REDIRECT_SUFFIX;
    }

    @Override
    protected void doInit() {
        refreshList();
    }

    @Override
    protected void refreshList() {
        entityList = new ArrayList<Item>(store);
    }

    @Override
    protected Item createEntity() {
        return new Item();
    }

    @Override
    protected void createEntity(Item entity) {
        store.add(entity);
    }

    @Override
    protected void updateEntity(Item entity) {
        // the entity is the stored row itself, edited in place by the page
    }

    @Override
    protected void deleteEntity(Item entity) {
        store.remove(entity);
    }
}
