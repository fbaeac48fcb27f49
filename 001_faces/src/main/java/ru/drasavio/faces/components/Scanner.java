/*
 * Declares an abstract scanning component whose attribute getters are abstract, with defaults set
 * in the CDK @Attribute annotations, such as compression and file format "jpeg". getResource looks
 * up the scanner archive through the application's ResourceHandler. File-upload listeners are kept
 * in the component's standard faces-listener list, so adding, reading and removing them all go
 * through the same store.
 */
package ru.drasavio.faces.components;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.component.UIComponentBase;

import org.ajax4jsf.component.AjaxOutput;
import org.richfaces.cdk.annotations.Attribute;
import org.richfaces.cdk.annotations.Description;
import org.richfaces.event.FileUploadListener;

public abstract class Scanner extends UIComponentBase implements AjaxOutput {
    private boolean ajaxRendered;
    private boolean keepTransient;

    /**
     * Type and family use the same string.
     */
    public static final String COMPONENT_TYPE = "ru.drasavio.faces.Scanner";
    public static final String COMPONENT_FAMILY = "ru.drasavio.faces.Scanner";

    public Resource getResource() {
        ResourceHandler resourceHandler = getFacesContext().getApplication().getResourceHandler();
        // The resource name is ScannerAppletResource's fully qualified class name, with no
        // library; createResource returns null when the handler can't resolve it.
        return resourceHandler.createResource(ScannerAppletResource.class.getName());
    }

    /**
     * Plain fields back the AjaxOutput flags; both are false until their setters are called.
     */
    public boolean isAjaxRendered() {
        return ajaxRendered;
    }

    public boolean isKeepTransient() {
        return keepTransient;
    }

    public void setAjaxRendered(boolean ajaxRendered) {
        this.ajaxRendered = ajaxRendered;
    }

    public void setKeepTransient(boolean keepTransient) {
        this.keepTransient = keepTransient;
    }

    @Attribute(defaultValue = "jpeg", description = @Description("File compression method (none, lzw, jpeg)"))
    public abstract String getCompression();

    @Attribute(defaultValue = "jpeg", description = @Description("Target file format (bmp, tiff, jpeg)"))
    public abstract String getFileFormat();

    @Attribute(defaultValue = "", description = @Description("Target file name input id"))
    public abstract String getFileName();

    @Attribute(defaultValue = "gray", description = @Description("Type of target image (bw, gray, rgb)"))
    public abstract String getPixelType();

    @Attribute(defaultValue = "Scan...", description = @Description("Label for button"))
    public abstract String getButtonLabel();

    @Attribute(defaultValue = "true", description = @Description("Show native UI before scanning"))
    public abstract boolean isShowUI();

    @Attribute(description = @Description("Combo for list of devices"))
    public abstract String getDeviceListCombo();

    public void addFileUploadListener(FileUploadListener listener) {
        this.addFacesListener(listener);
    }

    public FileUploadListener[] getFileUploadListeners() {
        // getFacesListeners returns an array whose runtime type is the requested class, so this
        // cast holds; with no listeners the array is empty.
        return (FileUploadListener[]) this.getFacesListeners(FileUploadListener.class);
    }

    public void removeFileUploadListener(FileUploadListener listener) {
        this.removeFacesListener(listener);
    }

}
