package ru.drasavio.faces.web.fo.core;

import ru.drasavio.faces.web.bean.OkSaveClose;

/**
 * Базовый класс для экшин форм. Экшин форма это которая не работает с моделью. Т.е. просто набор кнопок.
 */
public class ActionFormBean extends BaseFormBean implements OkSaveClose {

    /**
     * The defaults do nothing and return null, so JSF stays on the current view until a subclass
     * overrides them.
     */
    public String ok() {
        return null;
    }

    public String close() {
        return null;
    }

    public String save() {
        return null;
    }

    @Override
    public String doOk() {
        return ok();
    }

    @Override
    public String doSave() {
        return save();
    }

    @Override
    public String doClose() {
        return close();
    }
}
