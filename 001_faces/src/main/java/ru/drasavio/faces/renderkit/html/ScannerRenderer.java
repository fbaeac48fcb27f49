/*
 * Renders a scan button, a 1x1 applet and a script that creates RichFaces.ui.Scanner with the
 * client id and an options object. The applet takes its archive from the base class's
 * getRequestPath, and its id is the client id plus "Applet". The options carry scanner settings
 * read from attributes, compression and pixel-type codes computed by the base class, the ajax
 * action URL and the event handlers.
 */
package ru.drasavio.faces.renderkit.html;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.richfaces.renderkit.RenderKitUtils;

import ru.drasavio.faces.renderers.ScannerRendererBase;

/**
 * Resources JSF loads into the page with this renderer; jsf.js is included along with the scanner
 * script.
 */
@ResourceDependencies({
@ResourceDependency(library = "drasavio.components", name = "Scanner.js"),
@ResourceDependency(library = "javax.faces", name = "jsf.js")
})
public class ScannerRenderer extends ScannerRendererBase {
	
	// Only onuploadcomplete and onerror go into the script options, each taken from the attribute
	// of the same name.
	private static final RenderKitUtils.Attributes ATTRIBUTES_FOR_SCRIPT_HASH = RenderKitUtils
	.attributes()
	.generic("onuploadcomplete", "onuploadcomplete")
	.generic("onerror", "onerror");
	
	// Null becomes an empty string, so a null client id gives the applet id "Applet" instead of
	// "nullApplet".
	private static String convertToString(Object object) {
		return object != null ? object.toString() : "";
	}
	
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		ResponseWriter responseWriter = context.getResponseWriter();
		String clientId = component.getClientId(context);
		String actionUrl = getAjaxActionURL(context);
		
		responseWriter.startElement("button", component);
		if ((null != clientId) && (clientId.length() > 0)) {
		responseWriter.writeAttribute("id", clientId, null);
		}
		
		// The label is written as escaped text content of the button; with no buttonLabel the
		// button is empty.
		Object buttonLabel = component.getAttributes().get("buttonLabel");
		if (buttonLabel != null) {
			responseWriter.writeText(buttonLabel, null);
		}
		
		responseWriter.endElement("button");
		
		responseWriter.startElement("applet", component);
		Object archive = getRequestPath(component);
		if ((null != archive) && (RenderKitUtils.shouldRenderAttribute(archive))) {
			responseWriter.writeAttribute("archive", archive, null);
		}
		// The applet is 1x1 pixel and named by a fixed class path, so it runs without taking
		// visible space.
		responseWriter.writeAttribute("code", "ru/drasavio/scanner/ScannerApplet.class", null);
		responseWriter.writeAttribute("height", "1", null);
		
		// For example, the client id "f:scan" gives the applet id "f:scanApplet".
		String appletId = convertToString(clientId) + "Applet";
		if ((null != appletId) && (appletId.length() > 0)) {
		responseWriter.writeAttribute("id", appletId, null);
		}
		
		responseWriter.writeAttribute("width", "1", null);
		
		responseWriter.endElement("applet");
		
		responseWriter.startElement("script", component);
		responseWriter.writeAttribute("type", "text/javascript", null);
		Map<String, Object> scriptOptions = new LinkedHashMap<String, Object>();
		
		// Options are added with no default and no wrapper, so values go in as plain data; keys
		// are renamed, for example showUI becomes "showui" and fileFormat becomes "fileformat".
		RenderKitUtils.addToScriptHash(scriptOptions, "showui", component.getAttributes().get("showUI"),null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "fileformat", component.getAttributes().get("fileFormat"),null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "compression", getCompressionCode(component),null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "pixeltype", getPixelTypeCode(component),null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "filename", component.getAttributes().get("fileName"),null, null);
		// Unlike the file upload, this control passes its action URL inside the options as
		// "actionUrl", not as a separate argument.
		RenderKitUtils.addToScriptHash(scriptOptions, "actionUrl", actionUrl,null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "useFeeder", component.getAttributes().get("useFeeder"),null, null);
		RenderKitUtils.addToScriptHash(scriptOptions, "deviceListCombo", component.getAttributes().get("deviceListCombo"),null, null);
		
		// Event handlers are added last and wrapped as functions, after the data options.
		RenderKitUtils.addToScriptHash(scriptOptions, context, component, ATTRIBUTES_FOR_SCRIPT_HASH, RenderKitUtils.ScriptHashVariableWrapper.eventHandler);

		String script = "new RichFaces.ui.Scanner(" + convertToString(RenderKitUtils.toScriptArgs(clientId, scriptOptions)) + ");";
		if (script != null) {
			responseWriter.writeText(script, null);
		}
		responseWriter.endElement("script");
	}
}
