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
        String ajaxSingle = getAjaxActionURL(context);
        Object buf8 = component.getAttributes().get("backUrl");
        Object buf9 = component.getAttributes().get("imageFormat");
        // The object size is derived from the preview size through base-class helpers.
        Integer objectWidth = calculateObjectWidth(component.getAttributes().get("previewWidth"));
        Integer objectHeight = calculateObjectHeight(component.getAttributes().get("previewHeight"));

        // Макет
        writer.startElement("div", component);

        String buf0 = clientId;
        if (null != buf0 && buf0.length() > 0) {
            writer.writeAttribute("id", buf0, null);
        }

        writer.startElement("object", component);

        // Both the data attribute and the movie param carry the SWF path; change them together.
        Object buf1 = getSwfResourcePath(component);
        if (null != buf1 && buf1.toString().length() > 0) {
            writer.writeURIAttribute("data", buf1, null);
        }
        Object buf2 = objectHeight;
        if (null != buf2 && RenderKitUtils.shouldRenderAttribute(buf2)) {
            writer.writeAttribute("height", buf2, null);
        }
        // This id does not depend on clientId and is the same for every camera on the page.
        writer.writeAttribute("id", "XwebcamXobjectX", null);
        writer.writeAttribute("type", "application/x-shockwave-flash", null);
        Object buf3 = objectWidth;
        if (null != buf3 && RenderKitUtils.shouldRenderAttribute(buf3)) {
            writer.writeAttribute("width", buf3, null);
        }

        writer.startElement("param", component);

        writer.writeAttribute("name", "movie", null);
        Object buf4 = getSwfResourcePath(component);
        if (null != buf4 && RenderKitUtils.shouldRenderAttribute(buf4)) {
            writer.writeAttribute("value", buf4, null);
        }

        writer.endElement("param");

        writer.startElement("param", component);

        writer.writeAttribute("name", "FlashVars", null);
        // E.g. "imageWidth=640&imageHeight=480&quality=85&previewWidth=320&previewHeight=240";
        // quality is fixed at 85, and a missing attribute leaves an empty value such as
        // "imageWidth=".
        String buf5 = "imageWidth=" + convertToString(component.getAttributes().get("imageWidth"))
                + "&imageHeight=" + convertToString(component.getAttributes().get("imageHeight"))
                + "&quality=85" + "&previewWidth=" + convertToString(component.getAttributes().get("previewWidth"))
                + "&previewHeight=" + convertToString(component.getAttributes().get("previewHeight"));
        if (null != buf5 && buf5.length() > 0) {
            writer.writeAttribute("value", buf5, null);
        }

        writer.endElement("param");

        writer.endElement("object");

        writer.endElement("div");

        writer.startElement("script", component);

        writer.writeAttribute("type", "text/javascript", null);
        // Arguments are positional (clientId, backUrl, AJAX action URL, imageFormat), so their
        // order must match the client constructor.
        Object buf6 = "new RichFaces.ui.Webcam(" + convertToString(RenderKitUtils.toScriptArgs(clientId, buf8, ajaxSingle, buf9)) + ");";
        if (buf6 != null) {
            writer.writeText(buf6, null);
        }

        writer.endElement("script");

    }

}
