/*
 * Renders a webcam capture widget. A div with the client id wraps a Flash object whose size, movie
 * path and FlashVars come from component attributes and base-class helpers. A script then creates
 * the client-side webcam object from the client id, back URL, ajax action URL and image format.
 * The resource dependencies put the RichFaces ajax and base-component libraries and Webcam.js on
 * the page for that script.
 */
package ru.drasavio.faces.renderkit.html;

import java.io.IOException;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.richfaces.renderkit.RenderKitUtils;

import ru.drasavio.faces.renderers.CameraRendererBase;

/**
 * <p>The renderer for the camera component.
 *
 */
@ResourceDependencies(
        {@ResourceDependency(name = "ajax.reslib", library = "org.richfaces", target = ""),
                @ResourceDependency(name = "base-component.reslib", library = "org.richfaces", target = ""),
                @ResourceDependency(name = "Webcam.js", library = "drasavio.components", target = "")})


public class CameraRenderer extends CameraRendererBase {


    // Null becomes "", so absent attributes yield empty values rather than "null".
    private static String convertToString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        String clientId = component.getClientId(context);
        String actionUrl = getAjaxActionURL(context);
        Object backUrl = component.getAttributes().get("backUrl");
        Object imageFormat = component.getAttributes().get("imageFormat");
        // The object's pixel size is derived by the base class from the preview size attributes; a
        // null result skips the attribute.
        Integer objectWidth = calculateObjectWidth(component.getAttributes().get("previewWidth"));
        Integer objectHeight = calculateObjectHeight(component.getAttributes().get("previewHeight"));

        // Макет
        writer.startElement("div", component);

        if (null != clientId && clientId.length() > 0) {
            writer.writeAttribute("id", clientId, null);
        }

        writer.startElement("object", component);

        // The same SWF path is written both as the object's data URI and as the movie param,
        // covering both ways browsers load embedded Flash.
        Object dataPath = getSwfResourcePath(component);
        if (null != dataPath && dataPath.toString().length() > 0) {
            writer.writeURIAttribute("data", dataPath, null);
        }
        if (null != objectHeight && RenderKitUtils.shouldRenderAttribute(objectHeight)) {
            writer.writeAttribute("height", objectHeight, null);
        }
        // The object id is a constant rather than one derived from the client id.
        writer.writeAttribute("id", "XwebcamXobjectX", null);
        writer.writeAttribute("type", "application/x-shockwave-flash", null);
        if (null != objectWidth && RenderKitUtils.shouldRenderAttribute(objectWidth)) {
            writer.writeAttribute("width", objectWidth, null);
        }

        writer.startElement("param", component);

        writer.writeAttribute("name", "movie", null);
        Object moviePath = getSwfResourcePath(component);
        if (null != moviePath && RenderKitUtils.shouldRenderAttribute(moviePath)) {
            writer.writeAttribute("value", moviePath, null);
        }

        writer.endElement("param");

        writer.startElement("param", component);

        writer.writeAttribute("name", "FlashVars", null);
        // Width 640, height 480 and preview 320x240 give
        // "imageWidth=640&imageHeight=480&quality=85&previewWidth=320&previewHeight=240". Quality
        // is fixed at 85, and missing attributes leave empty values.
        String flashVars = "imageWidth=" + convertToString(component.getAttributes().get("imageWidth"))
                + "&imageHeight=" + convertToString(component.getAttributes().get("imageHeight"))
                + "&quality=85" + "&previewWidth=" + convertToString(component.getAttributes().get("previewWidth"))
                + "&previewHeight=" + convertToString(component.getAttributes().get("previewHeight"));
        if (null != flashVars && flashVars.length() > 0) {
            writer.writeAttribute("value", flashVars, null);
        }

        writer.endElement("param");

        writer.endElement("object");

        writer.endElement("div");

        writer.startElement("script", component);

        writer.writeAttribute("type", "text/javascript", null);
        // Arguments are positional: client id, back URL, ajax action URL, image format, for
        // example new RichFaces.ui.Webcam("form:cam", ...).
        Object script = "new RichFaces.ui.Webcam(" + convertToString(RenderKitUtils.toScriptArgs(clientId, backUrl, actionUrl, imageFormat)) + ");";
        if (script != null) {
            writer.writeText(script, null);
        }

        writer.endElement("script");

    }

}
