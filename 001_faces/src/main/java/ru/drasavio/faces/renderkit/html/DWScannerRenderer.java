/*
 * Renders a document scanning workbench. It writes a device selector, show-UI and feeder
 * checkboxes, a comment textarea, and a scanner block with a main view and thumbnail containers,
 * plus delete, scan, accept and close buttons. A hidden init-state input follows, then a script
 * creating the client-side scanner with the client id, ajax action URL, product key, installation
 * URL and trial flag. Labels and captions come from a message bundle. Element ids are fixed
 * literals referenced by the inline onclick handlers and client script; only the scanner block
 * carries the component's client id.
 */
package ru.drasavio.faces.renderkit.html;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.richfaces.renderkit.RenderKitUtils;

import ru.drasavio.faces.renderers.DWScannerRendererBase;

/**
 * Puts the scanner script, the JSF ajax script and the scanner stylesheet on the page for the
 * markup and script below.
 */
@ResourceDependencies({
        @ResourceDependency(name = "dwtwain.js", library = "drasavio.components", target = ""),
        @ResourceDependency(name = "jsf.js", library = "javax.faces", target = ""),
        @ResourceDependency(name = "dwscanner.css", library = "drasavio.stylesheet", target = "")})
public class DWScannerRenderer extends DWScannerRendererBase {


    // Null becomes "" when building label text and the script call.
    private static String convertToString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        String clientId = component.getClientId(context);
        String actionUrl = getAjaxActionURL(context);
        // ResourceBundle.getString throws MissingResourceException for an absent key, so every key
        // read below must exist or rendering fails.
        ResourceBundle bundle = getBundle("ru.drasavio.faces.components.messages");

        writer.startElement("div", component);
        writer.startElement("div", component);
        writer.startElement("label", component);
        writer.writeAttribute("for", "dataSource", null);
        // The colon is appended to the localized text, so "Device" renders as "Device:".
        Object deviceLabel = convertToString(bundle.getString("workbench_device_label")) + ":";
        if (deviceLabel != null) {
            writer.writeText(deviceLabel, null);
        }
        writer.endElement("label");
        // The server writes only one empty option; the list holds nothing else in the markup.
        writer.startElement("select", component);
        writer.writeAttribute("id", "dataSource", null);
        writer.writeAttribute("size", "1", null);
        writer.writeAttribute("style", "position:relative;width: 220px;", null);
        writer.startElement("option", component);
        writer.writeAttribute("value", "", null);
        writer.endElement("option");
        writer.endElement("select");
        writer.endElement("div");
        writer.startElement("div", component);
        writer.startElement("label", component);

        // Labels pair with inputs through these fixed ids, so the id written on each input must
        // match its label's "for".
        writer.writeAttribute("for", "ShowUI", null);
        Object showUiLabel = convertToString(bundle.getString("show_ui")) + ":";
        if (showUiLabel != null) {
            writer.writeText(showUiLabel, null);
        }
        writer.endElement("label");
        writer.startElement("input", component);
        writer.writeAttribute("id", "ShowUI", null);
        writer.writeAttribute("type", "checkbox", null);
        writer.endElement("input");
        writer.endElement("div");
        writer.startElement("div", component);
        writer.startElement("label", component);
        writer.writeAttribute("for", "ADF", null);
        Object feederLabel = convertToString(bundle.getString("workbench_usefeeder_label")) + ":";
        if (feederLabel != null) {
            writer.writeText(feederLabel, null);
        }
        writer.endElement("label");
        writer.startElement("input", component);
        writer.writeAttribute("id", "ADF", null);
        writer.writeAttribute("type", "checkbox", null);
        writer.endElement("input");
        writer.endElement("div");
        writer.endElement("div");
        writer.startElement("div", component);
        writer.startElement("label", component);
        writer.writeAttribute("for", "commentInput", null);
        Object commentLabel = convertToString(bundle.getString("comment_label")) + ":";
        if (commentLabel != null) {
            writer.writeText(commentLabel, null);
        }
        writer.endElement("label");
        writer.startElement("textarea", component);
        writer.writeAttribute("id", "commentInput", null);
        writer.writeAttribute("maxlength", "500", null);
        writer.writeAttribute("name", "comment", null);
        writer.writeAttribute("rows", "4", null);
        writer.writeAttribute("style", "width: 400px;", null);
        // tabindex is written as an empty string.
        writer.writeAttribute("tabindex", "", null);
        writer.endElement("textarea");
        writer.endElement("div");
        // Blocks for Scanner
        writer.startElement("div", component);
        // This div, not the outermost one, receives the component's client id, so client-side
        // lookup by client id finds the scanner block.
        writer.writeAttribute("class", "scanner_block", null);

        if (null != clientId && clientId.length() > 0) {
            writer.writeAttribute("id", clientId, null);
        }

        // Snapshots
        writer.startElement("div", component);
        writer.writeAttribute("class", "scanner_wrapper", null);
        writer.startElement("div", component);
        writer.writeAttribute("class", "scanner_content", null);
        writer.writeAttribute("id", "dwtcontrolContainer", null);
        writer.startElement("div", component);
        // Shown only when needed; it starts hidden.
        writer.writeAttribute("id", "DWTNonInstallContainerID", null);
        writer.writeAttribute("style", "display:none;", null);
        writer.endElement("div");
        writer.startElement("div", component);
        writer.writeAttribute("id", "DWTContainerID", null);
        writer.endElement("div");
        writer.endElement("div");
        writer.endElement("div");
        // Miniatura
        writer.startElement("div", component);
        writer.writeAttribute("class", "scanner_sidebar", null);
        writer.startElement("div", component);
        writer.writeAttribute("id", "dwtcontrolContainerThumbnail", null);
        writer.startElement("div", component);
        writer.writeAttribute("id", "DWTContainerThumbnailID", null);
        writer.endElement("div");
        writer.endElement("div");
        writer.startElement("div", component);
        writer.writeAttribute("class", "scanner_controls", null);

        writer.startElement("input", component);
        // Delete, scan and accept start disabled; only the close button below is enabled in the
        // initial markup.
        writer.writeAttribute("disabled", "disabled", null);
        writer.writeAttribute("id", "DWTDeleteButton", null);
        writer.writeAttribute("onclick", "window.dwtwain.scanner.thumbnailRemove();", null);
        writer.writeAttribute("type", "button", null);
        Object deleteCaption = bundle.getString("workbench_delete");
        // The caption is written only when shouldRenderAttribute accepts the bundle value.
        if (null != deleteCaption && RenderKitUtils.shouldRenderAttribute(deleteCaption)) {
            writer.writeAttribute("value", deleteCaption, null);
        }
        writer.endElement("input");
        writer.endElement("div");
        writer.endElement("div");
        writer.endElement("div");
        // BUTTONS
        writer.startElement("div", component);
        // Clears the floats above so the buttons sit below both the main view and the sidebar.
        writer.writeAttribute("style", "clear:both", null);
        writer.startElement("input", component);
        writer.writeAttribute("disabled", "disabled", null);
        writer.writeAttribute("id", "DWTScanButton", null);
        writer.writeAttribute("onclick", "window.dwtwain.scanner.scanImage();", null);
        writer.writeAttribute("type", "button", null);
        Object scanCaption = bundle.getString("workbench_scan_button");
        if (null != scanCaption && RenderKitUtils.shouldRenderAttribute(scanCaption)) {
            writer.writeAttribute("value", scanCaption, null);
        }
        writer.endElement("input");
        writer.startElement("input", component);
        writer.writeAttribute("disabled", "disabled", null);
        writer.writeAttribute("id", "DWTSendButton", null);
        writer.writeAttribute("onclick", "window.dwtwain.scanner.upload();", null);
        writer.writeAttribute("type", "button", null);
        Object acceptCaption = bundle.getString("workbench_accept");
        if (null != acceptCaption && RenderKitUtils.shouldRenderAttribute(acceptCaption)) {
            writer.writeAttribute("value", acceptCaption, null);
        }
        writer.endElement("input");
        writer.startElement("input", component);
        // Close is the one button never written disabled, so the user can always leave the
        // workbench.
        writer.writeAttribute("id", "DWTCancelButton", null);
        writer.writeAttribute("onclick", "window.dwtwain.scanner.redirectCancel();", null);
        writer.writeAttribute("type", "button", null);
        Object closeCaption = bundle.getString("workbench_close");
        if (null != closeCaption && RenderKitUtils.shouldRenderAttribute(closeCaption)) {
            writer.writeAttribute("value", closeCaption, null);
        }
        writer.endElement("input");
        writer.endElement("div");
        writer.startElement("input", component);
        writer.writeAttribute("id", "IfInitInfo", null);
        // Hidden init marker starting at "0".
        writer.writeAttribute("style", "visibility:hidden ;", null);
        writer.writeAttribute("value", "0", null);
        writer.endElement("input");
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        // Arguments are positional: client id, ajax action URL, productKey, installationURL,
        // isTrial. Missing attributes are passed as whatever toScriptArgs writes for null.
        Object script = "new RichFaces.ui.DWScanner(" + convertToString(RenderKitUtils.toScriptArgs(clientId, actionUrl, component.getAttributes().get("productKey"), component.getAttributes().get("installationURL"), component.getAttributes().get("isTrial"))) + ");";
        if (script != null) {
            writer.writeText(script, null);
        }
        writer.endElement("script");

    }
}
