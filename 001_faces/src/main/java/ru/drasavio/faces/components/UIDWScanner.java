/*
 * Keeps the DWScanner attributes in the JSF state helper and binds the component to the DWScanner
 * renderer type. Getters return the set value or the expression's result, or else the fallback
 * passed to eval. For ajaxRendered (true) and isTrial (false) that fallback matches DWScanner's
 * @Attribute defaults.
 */
package ru.drasavio.faces.components;

/**
 * The concrete DWScanner component: each attribute is kept in the state helper, with the default
 * that DWScanner's @Attribute gives.
 */
public class UIDWScanner extends DWScanner {

    public static final String RENDERER_TYPE = "ru.drasavio.faces.DWScannerRenderer";

    /**
     * Each constant is the state key of the attribute with the same name.
     */
    enum PropertyKeys {
        ajaxRendered, keepTransient, productKey, installationURL, isTrial
    }

    public UIDWScanner() {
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
     * Product key and installation URL have no fallback, so they are null until set.
     */
    public String getProductKey() {
        return (String) getStateHelper().eval(PropertyKeys.productKey);
    }

    public void setProductKey(String productKey) {
        getStateHelper().put(PropertyKeys.productKey, productKey);
    }

    public String getInstallationURL() {
        return (String) getStateHelper().eval(PropertyKeys.installationURL);
    }

    public void setInstallationURL(String installationURL) {
        getStateHelper().put(PropertyKeys.installationURL, installationURL);
    }

    public boolean getIsTrial() {
        return (Boolean) getStateHelper().eval(PropertyKeys.isTrial, false);
    }

    public void setIsTrial(boolean isTrial) {
        getStateHelper().put(PropertyKeys.isTrial, isTrial);
    }
}
