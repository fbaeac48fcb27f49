package ru.drasavio.faces.renderers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Base of the renderers whose clients post a file: RichFaces' base turns the multipart part named
 * by the component's client id into a FileUploadEvent.
 */
public class FileUploadRendererBase extends org.richfaces.renderkit.FileUploadRendererBase {

    /**
     * The URL an upload of the component being rendered is posted to: the view's action URL with
     * rf_fu_uid, so that RichFaces parses the multipart body and answers it as an ajax request,
     * and the partial execute of this component.
     */
    protected String getAjaxActionURL(FacesContext context) {
        String clientId = UIComponent.getCurrentComponent(context).getClientId(context);
        String url = context.getApplication().getViewHandler().getActionURL(context,
                context.getViewRoot().getViewId());
        try {
            url += (url.indexOf('?') < 0 ? "?" : "&") + "rf_fu_uid=" + UUID.randomUUID()
                    + "&javax.faces.partial.ajax=true&javax.faces.partial.execute="
                    + URLEncoder.encode(clientId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return context.getExternalContext().encodeActionURL(url);
    }

    /**
     * Writes the component's first message.
     */
    protected void renderMessage(FacesContext context, UIComponent component) throws IOException {
        Iterator<FacesMessage> messages = context.getMessages(component.getClientId(context));
        if (messages.hasNext()) {
            ResponseWriter writer = context.getResponseWriter();
            writer.startElement("span", component);
            writer.writeAttribute("class", "rf-msg-err", null);
            writer.writeText(messages.next().getSummary(), null);
            writer.endElement("span");
        }
    }
}
