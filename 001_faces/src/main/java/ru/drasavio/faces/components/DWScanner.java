package ru.drasavio.faces.components;

import javax.faces.component.UIComponentBase;

import org.ajax4jsf.component.AjaxOutput;
import org.richfaces.cdk.annotations.Attribute;
import org.richfaces.cdk.annotations.Description;
import org.richfaces.event.FileUploadListener;

import ru.drasavio.faces.handlers.DWScannerActionListener;

/**
 * Scanning in the browser through Dynamic Web TWAIN: uploads reach the fileUploadListener, the OK
 * and Cancel buttons the okAction and cancelAction listeners.
 */
public abstract class DWScanner extends UIComponentBase implements AjaxOutput {
    public static final String COMPONENT_TYPE = "ru.drasavio.faces.DWScanner";

    public static final String COMPONENT_FAMILY = "ru.drasavio.faces.DWScanner";

    @Attribute(defaultValue = "true")
    public abstract boolean isAjaxRendered();

    @Attribute
    public abstract boolean isKeepTransient();

    @Attribute(description = @Description("Ключ продукта Dynamic Web TWAIN"))
    public abstract String getProductKey();

    @Attribute(description = @Description("Адрес установки Dynamic Web TWAIN"))
    public abstract String getInstallationURL();

    @Attribute(defaultValue = "false", description = @Description("Пробная версия Dynamic Web TWAIN"))
    public abstract boolean getIsTrial();

    public void addFileUploadListener(FileUploadListener fileUploadListener) {
        this.addFacesListener(fileUploadListener);
    }

    public FileUploadListener[] getFileUploadListeners() {
        return (FileUploadListener[]) this.getFacesListeners(FileUploadListener.class);
    }

    public void removeFileUploadListener(FileUploadListener fileUploadListener) {
        this.removeFacesListener(fileUploadListener);
    }

    /**
     * OK and Cancel listeners go into the same listener list as upload listeners.
     */
    public void addActionListener(DWScannerActionListener listener) {
        addFacesListener(listener);
    }
}
