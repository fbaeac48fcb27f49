package ru.drasavio.faces.renderers;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import ru.drasavio.faces.components.Camera;
import ru.drasavio.faces.handlers.BackEvent;

public class CameraRendererBase extends FileUploadRendererBase {

    /**
     * Besides the posted picture, a post with the parameter clientId + ":back" (Webcam.js sends it
     * for Back) queues a BackEvent.
     */
    @Override
    protected void doDecode(FacesContext context, UIComponent component) {
        super.doDecode(context, component);
        if (context.getExternalContext().getRequestParameterMap().containsKey(component.getClientId(context) + ":back")) {
            component.queueEvent(new BackEvent(component));
        }
    }

    /**
     * The flash object is as wide as the preview.
     */
    protected Integer calculateObjectWidth(Object previewWidth) {
        return Integer.valueOf(previewWidth.toString());
    }

    /**
     * The flash object is as high as the preview.
     */
    protected Integer calculateObjectHeight(Object previewHeight) {
        return Integer.valueOf(previewHeight.toString());
    }

    protected String getSwfResourcePath(UIComponent component) {
        return ((Camera) component).getSwfResource().getRequestPath();
    }
}
