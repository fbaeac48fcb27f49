/*
 * Concrete base for list beans that passes an empty string to its parent and makes the edit,
 * create and return hooks do nothing.
 */
package ru.drasavio.faces.web.fo.core;

import java.util.Map;

public abstract class SimpleEntityListBean<T> extends AbstractSimpleEntityListBean<T> {

    public SimpleEntityListBean() {
        super("");
    }

    @Override
    public void setEditParams(Map<String, Object> params) {

    }

    @Override
    public void setCreateParams(Map<String, Object> params) {

    }

    @Override
    public void onReturn(Map<String, String> parameters) {

    }
}
