/*
 * Keeps the scanner's attributes in the JSF state helper and binds the component to the scanner
 * renderer type. Each getter returns the set value or the expression's result, or else its
 * fallback.
 */
package ru.drasavio.faces.components;

/**
 * The concrete Scanner component: each attribute is kept in the state helper, with the default
 * that Scanner's @Attribute gives.
 */
public class UIScanner extends Scanner {

    public static final String RENDERER_TYPE = "ru.drasavio.faces.ScannerRenderer";

    /**
     * Each constant is the state key of the attribute with the same name.
     */
    enum PropertyKeys {
        compression, fileFormat, fileName, pixelType, buttonLabel, showUI, deviceListCombo
    }

    public UIScanner() {
        setRendererType(RENDERER_TYPE);
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * ScannerRendererBase upper-cases this with Locale.ENGLISH and looks it up with
     * Compression.valueOf, so it must name a constant of that enum in any letter case: jpeg
     * becomes JPEG. An unknown name throws IllegalArgumentException at render time.
     */
    public String getCompression() {
        return (String) getStateHelper().eval(PropertyKeys.compression, "jpeg");
    }

    public void setCompression(String compression) {
        getStateHelper().put(PropertyKeys.compression, compression);
    }

    public String getFileFormat() {
        return (String) getStateHelper().eval(PropertyKeys.fileFormat, "jpeg");
    }

    public void setFileFormat(String fileFormat) {
        getStateHelper().put(PropertyKeys.fileFormat, fileFormat);
    }

    /**
     * Empty string, not null, when unset.
     */
    public String getFileName() {
        return (String) getStateHelper().eval(PropertyKeys.fileName, "");
    }

    public void setFileName(String fileName) {
        getStateHelper().put(PropertyKeys.fileName, fileName);
    }

    /**
     * Resolved the same way through PixelType.valueOf: the default gray becomes GRAY.
     */
    public String getPixelType() {
        return (String) getStateHelper().eval(PropertyKeys.pixelType, "gray");
    }

    public void setPixelType(String pixelType) {
        getStateHelper().put(PropertyKeys.pixelType, pixelType);
    }

    public String getButtonLabel() {
        return (String) getStateHelper().eval(PropertyKeys.buttonLabel, "Scan...");
    }

    public void setButtonLabel(String buttonLabel) {
        getStateHelper().put(PropertyKeys.buttonLabel, buttonLabel);
    }

    public boolean isShowUI() {
        return (Boolean) getStateHelper().eval(PropertyKeys.showUI, true);
    }

    public void setShowUI(boolean showUI) {
        getStateHelper().put(PropertyKeys.showUI, showUI);
    }

    /**
     * No fallback: null until set.
     */
    public String getDeviceListCombo() {
        return (String) getStateHelper().eval(PropertyKeys.deviceListCombo);
    }

    public void setDeviceListCombo(String deviceListCombo) {
        getStateHelper().put(PropertyKeys.deviceListCombo, deviceListCombo);
    }
}
