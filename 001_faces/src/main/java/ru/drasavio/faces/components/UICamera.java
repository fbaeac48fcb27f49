/*
 * Keeps the camera component's attributes in the JSF state helper, so values and value expressions
 * survive between requests. Each getter returns the stored value or the expression's result, or
 * else its fixed fallback. The constructor binds the component to the camera renderer type.
 */
package ru.drasavio.faces.components;

/**
 * The concrete Camera component: each attribute is kept in the state helper, with the default
 * that Camera's @Attribute gives.
 */
public class UICamera extends Camera {

    public static final String RENDERER_TYPE = "ru.drasavio.faces.CameraRenderer";

    /**
     * Each constant is the state key of the attribute with the same name.
     */
    enum PropertyKeys {
        ajaxRendered, keepTransient, imageFormat, imageWidth, imageHeight, previewWidth, previewHeight, backUrl
    }

    public UICamera() {
        setRendererType(RENDERER_TYPE);
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public boolean isAjaxRendered() {
        return (Boolean) getStateHelper().eval(PropertyKeys.ajaxRendered, true);
    }

    public void setAjaxRendered(boolean ajaxRendered) {
        getStateHelper().put(PropertyKeys.ajaxRendered, ajaxRendered);
    }

    public boolean isKeepTransient() {
        return (Boolean) getStateHelper().eval(PropertyKeys.keepTransient, false);
    }

    public void setKeepTransient(boolean keepTransient) {
        getStateHelper().put(PropertyKeys.keepTransient, keepTransient);
    }

    /**
     * The image defaults, jpeg at 320 by 240, match the preview defaults.
     */
    public String getImageFormat() {
        return (String) getStateHelper().eval(PropertyKeys.imageFormat, "jpeg");
    }

    public void setImageFormat(String imageFormat) {
        getStateHelper().put(PropertyKeys.imageFormat, imageFormat);
    }

    public String getImageWidth() {
        return (String) getStateHelper().eval(PropertyKeys.imageWidth, "320");
    }

    public void setImageWidth(String imageWidth) {
        getStateHelper().put(PropertyKeys.imageWidth, imageWidth);
    }

    public String getImageHeight() {
        return (String) getStateHelper().eval(PropertyKeys.imageHeight, "240");
    }

    public void setImageHeight(String imageHeight) {
        getStateHelper().put(PropertyKeys.imageHeight, imageHeight);
    }

    /**
     * Kept as text, but CameraRendererBase parses the preview width and height with
     * Integer.valueOf, so they must be decimal integers such as the default 320 by 240, or
     * rendering throws NumberFormatException.
     */
    public String getPreviewWidth() {
        return (String) getStateHelper().eval(PropertyKeys.previewWidth, "320");
    }

    public void setPreviewWidth(String previewWidth) {
        getStateHelper().put(PropertyKeys.previewWidth, previewWidth);
    }

    public String getPreviewHeight() {
        return (String) getStateHelper().eval(PropertyKeys.previewHeight, "240");
    }

    public void setPreviewHeight(String previewHeight) {
        getStateHelper().put(PropertyKeys.previewHeight, previewHeight);
    }

    /**
     * No fallback: null until set.
     */
    public String getBackUrl() {
        return (String) getStateHelper().eval(PropertyKeys.backUrl);
    }

    public void setBackUrl(String backUrl) {
        getStateHelper().put(PropertyKeys.backUrl, backUrl);
    }
}
