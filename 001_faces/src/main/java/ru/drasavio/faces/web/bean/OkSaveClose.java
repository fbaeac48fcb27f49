/*
 * Action contract whose doOk buttons the render manager may hide.
 */
package ru.drasavio.faces.web.bean;

public interface OkSaveClose {
    public String doOk();
    public String doSave();
    public String doClose();
}
