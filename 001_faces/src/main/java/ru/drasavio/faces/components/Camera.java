/*
 * Describes a camera capture component for the RichFaces component development kit. The abstract
 * getters marked with @Attribute declare the tag attributes and their defaults. Size attributes
 * are kept as strings. The component takes part in Ajax output, and it keeps its upload and back
 * listeners in the component's single faces-listener list. It also resolves the Flash resource
 * that the page embeds.
 */
package ru.drasavio.faces.components;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesListener;

import org.ajax4jsf.component.AjaxOutput;
import org.richfaces.cdk.annotations.Attribute;
import org.richfaces.cdk.annotations.Description;
import org.richfaces.event.FileUploadListener;

/**
 * Implements AjaxOutput, so RichFaces can re-render the component as an output area during Ajax
 * requests.
 */
public abstract class Camera extends UIComponentBase implements AjaxOutput {
    public static final String COMPONENT_TYPE = "ru.drasavio.faces.Camera";

    public static final String COMPONENT_FAMILY = "ru.drasavio.faces.Camera";

    /**
     * With the default of true, RichFaces re-renders this output on every Ajax request, even when
     * no render target names it.
     */
    @Attribute(defaultValue = "true")
    public abstract boolean isAjaxRendered();

    @Attribute
    public abstract boolean isKeepTransient();

    @Attribute(defaultValue="jpeg",
        description = @Description("Формат изображения (jpeg, png)"))
    public abstract String getImageFormat();

    @Attribute(defaultValue="320",
        description = @Description("Ширина картинки"))
    public abstract String getImageWidth();

    @Attribute(defaultValue="240",
        description = @Description("Высота картинки"))
    public abstract String getImageHeight();

    @Attribute(defaultValue="320",
        description = @Description("Ширина превью"))
    public abstract String getPreviewWidth();

    @Attribute(defaultValue="240",
        description = @Description("Высота превью"))
    public abstract String getPreviewHeight();

    /**
     * Required, so the page must always supply the address to return to.
     */
    @Attribute(required = true,
            description = @Description("Страница для возврата."))
    public abstract String getBackUrl();

    public void addFileUploadListener(FileUploadListener fileUploadListener) {
        this.addFacesListener(fileUploadListener);
    }

    /**
     * getFacesListeners returns an array whose component type is the requested class, so this cast
     * holds. Listeners added through addBackListener appear here only if they also implement
     * FileUploadListener.
     */
    public FileUploadListener[] getFileUploadListeners() {
        return (FileUploadListener[]) this.getFacesListeners(FileUploadListener.class);
    }

    public void removeFileUploadListener(FileUploadListener fileUploadListener) {
        this.removeFacesListener(fileUploadListener);
    }

    /**
     * Looks up the resource by the fully qualified class name of CameraAppletResource, which
     * RichFaces maps to that dynamic resource class. Calling this needs a current FacesContext.
     */
    public Resource getSwfResource() {
        FacesContext facesContext = this.getFacesContext();
        ResourceHandler resourceHandler = facesContext.getApplication().getResourceHandler();
        return resourceHandler.createResource(CameraAppletResource.class.getName());
    }

    /**
     * Adds the listener to the same list that holds the upload listeners, so the two kinds are not
     * kept apart.
     */
    public void addBackListener(FacesListener listener) {
        addFacesListener(listener);
    }

}
