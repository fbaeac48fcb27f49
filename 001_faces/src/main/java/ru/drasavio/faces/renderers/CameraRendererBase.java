package ru.drasavio.faces.renderers;

import javax.faces.component.UIComponent;

import ru.drasavio.faces.components.Camera;

public class CameraRendererBase extends FileUploadRendererBase {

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
