/*
 * A JSF component that shows an error image. Its rendering is delegated to ErrorRenderer. The for
 * target and the image source live in the state helper, while the Ajax flags are plain fields.
 */
package ru.drasavio.faces.components;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;

import org.ajax4jsf.component.AjaxOutput;

import ru.drasavio.faces.renderers.ErrorRenderer;

@FacesComponent("HtmlErrorImage")
public class HtmlErrorImage extends UIComponentBase implements AjaxOutput {
    public static final String COMPONENT_FAMILY = "ru.drasavio.faces.ErrorImage";
    private boolean ajaxRendered = false;
    private boolean keepTransient = false;

    @Override
    public String getRendererType() {
        // The renderer type is fixed to ErrorRenderer's class name, so the renderer must be
        // registered under that name for this family.
        return ErrorRenderer.class.getName();
    }

    /**
     * Keys into the state helper. The key forValue carries the string "for", because for is a Java
     * keyword and cannot be a constant name.
     */
    enum PropertyKeys {
        forValue("for"), src;

        String toString;

        private PropertyKeys(String toString) {
            this.toString = toString;
        }

        private PropertyKeys() {
        }

        @Override
        public String toString() {
            // Returns the custom text when one was given, otherwise the constant's name. For
            // example, forValue becomes "for" and src stays "src".
            return ((this.toString != null) ? this.toString : super.toString());
        }
    }

    public String getFor() {
        // eval resolves a stored value expression if there is one, otherwise the literal that was
        // put; it returns null when nothing was set.
        return (String) getStateHelper().eval(PropertyKeys.forValue);
    }

    public void setFor(String for_) {
        getStateHelper().put(PropertyKeys.forValue, for_);

    }

    public String getSrc() {
        // If no source was set, this falls back to error.gif in the images resource library,
        // served through the JSF resource path.
        return (String) getStateHelper().eval(PropertyKeys.src, "/faces/javax.faces.resource/error.gif?ln=images");
    }

    public void setSrc(String src) {
        getStateHelper().put(PropertyKeys.src, src);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * These flags are held in plain fields with no state-helper backing, and both default to
     * false.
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

}
