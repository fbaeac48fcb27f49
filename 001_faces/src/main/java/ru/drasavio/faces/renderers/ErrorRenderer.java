/*
 * Renders an error indicator: a span with the component's client id that holds an img only while
 * the component named by "for" has queued faces messages. The image src is the request context
 * path followed by the configured src, so the icon resolves under the application's path.
 */
package ru.drasavio.faces.renderers;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.FacesRenderer;

import org.richfaces.renderkit.html.HtmlMessageRenderer;
import org.richfaces.renderkit.util.RendererUtils;

import ru.drasavio.faces.components.HtmlErrorImage;

/**
 * <p>
 * Renderer for the <code>ErrorImage</code> component.
 * </p>
 */

@FacesRenderer( componentFamily="ru.drasavio.faces.ErrorImage" ,
        rendererType = "ru.drasavio.faces.renderers.ErrorRenderer")
public class ErrorRenderer extends HtmlMessageRenderer {

    public void encodeEnd(FacesContext context, UIComponent component)
            throws IOException {

        ResponseWriter writer = context.getResponseWriter();

        writer.startElement("span", component);
        writer.writeAttribute("id", component.getClientId(context), null);
        HtmlErrorImage errorImage = (HtmlErrorImage)component;
        String fullpath=null;
        String forId = errorImage.getFor();
        // With an empty "for", or one that resolves to no component, the span is written empty.
        if (forId != null && forId.length() != 0) {
            // locate the component to which this message pertains
            UIComponent forComponent =
                    RendererUtils.getInstance().findComponentFor(component, forId);
            if (forComponent != null) {
                String targetId = forComponent.getClientId(context);
                Iterator<FacesMessage> msgs = context.getMessages(targetId);
                // Only the presence of a message counts; its severity and text are ignored.
                if(msgs.hasNext()){
                    writer.startElement("img", component);
                    // Context path "/app" plus src "/img/err.png" gives "/app/img/err.png"; src
                    // needs a leading slash for the two parts to join correctly.
                    fullpath=getApplicationContextPath()+errorImage.getSrc();
                    writer.writeAttribute("src", fullpath, null);
                    writer.endElement("img");
                }
            }
        }

        writer.endElement("span");
    }
    /**
     * Reads the path from the current FacesContext; the root context yields "", which leaves src
     * unchanged.
     */
    public String getApplicationContextPath() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext externalContext = facesContext.getExternalContext();
        return externalContext.getRequestContextPath();
    }
}
