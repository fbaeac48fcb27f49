/*
 * Renders a file-upload control as a div that holds a one-row table and, unless the control is
 * disabled, a script that starts the client-side uploader. The table has three cells: a filename
 * field, a button area and a message cell. The button area has a visible button, a transparent
 * file input stacked over it, and a hidden input holding fileTypes. The file input's onchange
 * handler reads that hidden input by its "suff_" id and passes it, with the size limit and two
 * messages, to upload_file. Child ids are built from the client id plus suffixes such as
 * ":filename", ":file" and ":buttonlabel", and the action URL and message markup come from the
 * base class.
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

import org.ajax4jsf.javascript.ScriptUtils;
import org.richfaces.renderkit.RenderKitUtils;

import ru.drasavio.faces.renderers.FileUploadRendererBase;

/**
 * Resources JSF loads into the page along with this renderer; the inline script and the onchange
 * handler written below call functions that must already exist in the browser when they run.
 */
@ResourceDependencies({
@ResourceDependency(library = "org.richfaces", name = "fileupload.ecss"),
@ResourceDependency(library = "org.richfaces", name = "ajax.reslib"),
@ResourceDependency(library = "org.richfaces", name = "base-component.reslib"),
@ResourceDependency(library = "", name = "richfaces-event.js"),
@ResourceDependency(library = "drasavio.components", name = "Uploader.js"),
@ResourceDependency(library = "drasavio.components", name = "fileUploadValidation.js"),
@ResourceDependency(library = "drasavio.stylesheet", name = "fileUploadIE7.css")
})
public class FileUploadRenderer extends FileUploadRendererBase {	
	// Script options built from component attributes: each entry names the option and the
	// attribute it reads, and the extra "uploadcomplete" lets behaviors attached to that event
	// join the onuploadcomplete handler.
	private static final RenderKitUtils.Attributes ATTRIBUTES_FOR_SCRIPT_HASH = RenderKitUtils
	.attributes()
	.generic("onuploadcomplete", "onuploadcomplete",
	"uploadcomplete")
	.generic("onuploadstart", "onuploadstart")
	.generic("onerror", "onerror");
		
	// Null becomes an empty string, so the concatenations below never contain the text "null"; a
	// null clientId, for example, yields the id ":filename".
	private static String convertToString(Object object) {
		return object != null ? object.toString() : "";
	}
	
	// Equality that accepts null: two nulls are equal, and null never equals a non-null value.
	private static boolean isEqual(Object object1, Object object2) {
		if (object1 != null) {
			return object1.equals(object2);
		} else {
			return object2 == null;
		}
	}
	
	// All markup is written here in one nested pass, so each startElement below is closed by
	// endElement in reverse order.
	public void encodeEnd(FacesContext context, UIComponent component)
			throws IOException {
		ResponseWriter responseWriter = context.getResponseWriter();
		String clientId = component.getClientId(context);
		// The action URL is read before any output and is used only by the uploader script at the
		// end, which is skipped when the control is disabled.
		String actionUrl = getAjaxActionURL(context);
		// Attributes can only be written right after startElement and before any child element, so
		// every attribute of the outer div is written before the table starts.
		responseWriter.startElement("div", component);
		Object oStyleClass = component.getAttributes().get("styleClass");
		// Each optional attribute is written only when it is set and shouldRenderAttribute accepts
		// it, so unset or empty values produce no attribute.
		if (null != oStyleClass
				&& RenderKitUtils.shouldRenderAttribute(oStyleClass)) {
			responseWriter.writeAttribute("class", oStyleClass, null);
		}
		if (null != clientId && clientId.length() > 0) {
			responseWriter.writeAttribute("id", clientId, null);
		}
		Object oOnClick = component.getAttributes().get("onclick");
		if (null != oOnClick
				&& RenderKitUtils.shouldRenderAttribute(oOnClick)) {
			responseWriter.writeAttribute("onclick", oOnClick, null);
		}
		Object oOnDblClick = component.getAttributes().get("ondblclick");
		if (null != oOnDblClick
				&& RenderKitUtils.shouldRenderAttribute(oOnDblClick)) {
			responseWriter.writeAttribute("ondblclick", oOnDblClick, null);
		}
		Object oOnMouseDown = component.getAttributes().get("onmousedown");
		if (null != oOnMouseDown
				&& RenderKitUtils.shouldRenderAttribute(oOnMouseDown)) {
			responseWriter.writeAttribute("onmousedown", oOnMouseDown, null);
		}
		Object oOnMouseMove = component.getAttributes().get("onmousemove");
		if (null != oOnMouseMove
				&& RenderKitUtils.shouldRenderAttribute(oOnMouseMove)) {
			responseWriter.writeAttribute("onmousemove", oOnMouseMove, null);
		}
		Object oOnMouseOut = component.getAttributes().get("onmouseout");
		if (null != oOnMouseOut
				&& RenderKitUtils.shouldRenderAttribute(oOnMouseOut)) {
			responseWriter.writeAttribute("onmouseout", oOnMouseOut, null);
		}
		Object oOnMouseOver = component.getAttributes().get("onmouseover");
		if (null != oOnMouseOver
				&& RenderKitUtils.shouldRenderAttribute(oOnMouseOver)) {
			responseWriter.writeAttribute("onmouseover", oOnMouseOver, null);
		}
		Object oOnMouseUp = component.getAttributes().get("onmouseup");
		if (null != oOnMouseUp
				&& RenderKitUtils.shouldRenderAttribute(oOnMouseUp)) {
			responseWriter.writeAttribute("onmouseup", oOnMouseUp, null);
		}
		// These upload event handlers go out as plain div attributes; the uploader script gets its
		// handlers separately through the script hash.
		Object oOnUploadComplete = component.getAttributes().get(
				"onuploadcomplete");
		if (null != oOnUploadComplete
				&& RenderKitUtils.shouldRenderAttribute(oOnUploadComplete)) {
			responseWriter.writeAttribute("onuploadcomplete",
					oOnUploadComplete, null);
		}
		Object oOnUploadError = component.getAttributes().get("onuploaderror");
		if (null != oOnUploadError
				&& RenderKitUtils.shouldRenderAttribute(oOnUploadError)) {
			responseWriter.writeAttribute("onuploaderror", oOnUploadError, null);
		}		
		Object oOnUploadStart = component.getAttributes().get("onuploadstart");
		if (null != oOnUploadStart
				&& RenderKitUtils.shouldRenderAttribute(oOnUploadStart)) {
			responseWriter.writeAttribute("onuploadstart", oOnUploadStart, null);
		}
		responseWriter.startElement("table", component);
		responseWriter.writeAttribute("border", "0", null);
		responseWriter.startElement("tr", component);
		responseWriter.startElement("td", component);
		// Either branch writes an input with id clientId + ":filename", so client code can find it
		// whether the field is shown or hidden. The text form is compared, so the text "false" and
		// a Boolean false both hide it.
		if (!isEqual(convertToString(component.getAttributes().get("fileNameRendered")), "false")) {
			responseWriter.startElement("input", component);
			Object oFileNameClass = component.getAttributes().get(
					"fileNameClass");
			if (null != oFileNameClass
					&& RenderKitUtils.shouldRenderAttribute(oFileNameClass)) {
				responseWriter.writeAttribute("class", oFileNameClass,
						null);
			}
			// The suffix keeps this string from being empty, so the id is always written.
			String fileNameId = convertToString(clientId) + ":filename";
			if (null != fileNameId && fileNameId.length() > 0) {
				responseWriter.writeAttribute("id", fileNameId, null);
			}
			// The user cannot type into the visible field, because it is marked readonly.
			responseWriter.writeAttribute("readonly", "readonly", null);
			Object oSize = component.getAttributes().get("size");
			if (null != oSize
					&& RenderKitUtils.shouldRenderAttribute(oSize)) {
				responseWriter.writeAttribute("size", oSize, null);
			}
			// With no style set, the empty default is rejected by shouldRenderAttribute, so no
			// style attribute appears.
			Object oStyle = component.getAttributes().get("style") != null ? component
					.getAttributes().get("style") : "";
			if (null != oStyle
					&& RenderKitUtils.shouldRenderAttribute(oStyle)) {
				responseWriter.writeAttribute("style", oStyle, null);
			}
			responseWriter.writeAttribute("type", "text", null);
			Object oValue = component.getAttributes().get("value");
			if (null != oValue
					&& RenderKitUtils.shouldRenderAttribute(oValue)) {
				responseWriter.writeAttribute("value", oValue, null);
			}
			responseWriter.endElement("input");
		} else {
			// Hidden variant: it keeps the same id and value but uses a fixed class and size 1.
			responseWriter.startElement("input", component);
			responseWriter.writeAttribute("class",
					"rich-fileupload-hidden", null);
			String fileNameId = convertToString(clientId) + ":filename";
			if (null != fileNameId && fileNameId.length() > 0) {
				responseWriter.writeAttribute("id", fileNameId, null);
			}
			responseWriter.writeAttribute("size", "1", null);
			responseWriter.writeAttribute("type", "hidden", null);
			Object oValue = component.getAttributes().get("value");
			if (null != oValue
					&& RenderKitUtils.shouldRenderAttribute(oValue)) {
				responseWriter.writeAttribute("value", oValue, null);
			}
			responseWriter.endElement("input");

		}
		responseWriter.endElement("td");
		responseWriter.startElement("td", component);
		responseWriter.startElement("div", component);
		String buttonDivId = convertToString(clientId) + ":buttondiv";
		if (null != buttonDivId && buttonDivId.length() > 0) {
			responseWriter.writeAttribute("id", buttonDivId, null);
		}
		// Relative positioning makes this div the anchor for the absolutely positioned file input
		// below.
		responseWriter.writeAttribute("style", "position: relative;", null);
		responseWriter.startElement("input", component);
		// The visible button's class is buttonLabelClass followed by " visibleUploadbutton"; with
		// no buttonLabelClass it is " visibleUploadbutton" with a leading space.
		String buttonClass = convertToString(component.getAttributes().get("buttonLabelClass")) + " visibleUploadbutton";
		if (null != buttonClass && buttonClass.length() > 0) {
			responseWriter.writeAttribute("class", buttonClass, null);
		}
		// Disabled when the attribute's text is "true" in any letter case, or exactly "disabled";
		// a Boolean TRUE gives "true" and matches.
		if (null != component.getAttributes().get("disabled")
				&& (Boolean.parseBoolean(
						component.getAttributes().get("disabled").toString())
						|| "disabled".equals(component
						.getAttributes().get("disabled").toString()))) {
			responseWriter.writeAttribute("disabled", "disabled", null);
		}
		String buttonId = convertToString(clientId) + ":buttonlabel";
		if (null != buttonId && buttonId.length() > 0) {
			responseWriter.writeAttribute("id", buttonId, null);
		}
		// When buttonStyle is unset, the default z-index 1 keeps the button below the file input's
		// z-index 2.
		Object oButtonStyle = component.getAttributes().get("buttonStyle") != null ? component
				.getAttributes().get("buttonStyle") : "z-index: 1; width:87px;";
		if (null != oButtonStyle
				&& RenderKitUtils.shouldRenderAttribute(oButtonStyle)) {
			responseWriter.writeAttribute("style", oButtonStyle, null);
		}
		responseWriter.writeAttribute("type", "button", null);
		Object oButtonLabel = component.getAttributes().get("buttonLabel");
		if (null != oButtonLabel
				&& RenderKitUtils.shouldRenderAttribute(oButtonLabel)) {
			responseWriter
					.writeAttribute("value", oButtonLabel, null);
		}
		responseWriter.endElement("input");
		// Transparent file input laid over the visible button
		responseWriter.startElement("input", component);
		responseWriter.writeAttribute("autocomplete", "off", null);
		responseWriter.writeAttribute("class",
				"rich-fileupload-hidden", null);
		// This is the same test as for the visible button, so the button and the file input are
		// always disabled together.
		if (null != component.getAttributes().get("disabled")
				&& (Boolean.parseBoolean(
						component.getAttributes().get("disabled").toString())
						|| "disabled".equals(component
						.getAttributes().get("disabled").toString()))) {
			responseWriter.writeAttribute("disabled", "disabled", null);
		}
		String fileInputId = convertToString(clientId) + ":file";
		if (null != fileInputId && fileInputId.length() > 0) {
			responseWriter.writeAttribute("id", fileInputId, null);
		}
		if (null != clientId && clientId.length() > 0) {
			// The file input is named after the client id, so the file field in the submitted form
			// is keyed by that id.
			responseWriter.writeAttribute("name", clientId, null);
		}
		// Example: with clientId "f:up" and maxSize "1024" this gives upload_file('f:up',
		// document.getElementById('suff_f:up').value, "<type msg>", '1024',"<size msg>"); the id
		// looked up must match the hidden input written below. The messages are written as
		// JavaScript strings, so a quote or an apostrophe in them cannot end the string.
		String onchange = "upload_file('" + convertToString(clientId)
				+ "', document.getElementById('suff_"
				+ convertToString(clientId) + "').value"
				+ ", "
				+ ScriptUtils.toScript(convertToString(component.getAttributes().get(
						"invalidTypeMsg")))
				+ ", '"
				+ convertToString(component.getAttributes().get(
						"maxSize")) + "'"
				+ ","
				+ ScriptUtils.toScript(convertToString(component.getAttributes().get(
								"invalidSizeMsg"))) + ");";

		if (null != onchange && onchange.length() > 0) {
			responseWriter.writeAttribute("onchange", onchange, null);
		}
		responseWriter.writeAttribute("size", "1", null);
		// Opacity is zero for all three browser syntaxes, and the input sits at the top-left of
		// the relative div, above the button; a click on the button therefore lands on the file
		// picker.
		responseWriter
				.writeAttribute(
						"style",
						"cursor: pointer; left: 0px; top: 0px; position: absolute; z-index: 2; -moz-opacity: 0; filter: alpha(opacity: 0); opacity: 0; z-index: 2;",
						null);
		// A tabindex of -1 keeps the invisible input out of keyboard tab order.
		responseWriter.writeAttribute("tabindex", "-1", null);
		responseWriter.writeAttribute("type", "file", null);
		responseWriter.endElement("input");
		responseWriter.startElement("input", component);
		// This "suff_" id must match the id looked up in the onchange script above, or upload_file
		// receives no file types.
		String fileTypesId = "suff_" + convertToString(clientId);
		if (null != fileTypesId && fileTypesId.length() > 0) {
			responseWriter.writeAttribute("id", fileTypesId, null);
		}
		responseWriter.writeAttribute("type", "hidden", null);
		Object oFileTypes = component.getAttributes().get("fileTypes");
		if (null != oFileTypes
				&& RenderKitUtils.shouldRenderAttribute(oFileTypes)) {
			responseWriter.writeAttribute("value", oFileTypes, null);
		}
		responseWriter.endElement("input");
		responseWriter.endElement("div");
		responseWriter.endElement("td");
		responseWriter.startElement("td", component);
		responseWriter.writeAttribute("style", "vertical-align: center;", null);
		// The third cell holds whatever the base class's renderMessage writes.
		renderMessage(context, component);
		responseWriter.endElement("td");
		responseWriter.endElement("tr");
		responseWriter.endElement("table");
		// A disabled control gets no uploader; the text form is read, so "true" and a Boolean true
		// alike disable it.
		if (!Boolean.parseBoolean(convertToString(component.getAttributes().get("disabled")))) {
			responseWriter.startElement("script", component);
			responseWriter.writeAttribute("type", "text/javascript",
					null);
			// LinkedHashMap keeps the options in insertion order in the generated script.
			Map<String, Object> scriptOptions = new LinkedHashMap<String, Object>();
			RenderKitUtils.addToScriptHash(scriptOptions, context, component,
					ATTRIBUTES_FOR_SCRIPT_HASH,
					RenderKitUtils.ScriptHashVariableWrapper.eventHandler);
			// The arguments are, in order, the client id, the action URL and the options map, each
			// converted to a script literal.
			Object scriptArgs = RenderKitUtils.toScriptArgs(
					clientId, actionUrl, scriptOptions);
			String script = "new RichFaces.ui.FileUpload("
					+ convertToString(scriptArgs) + ");";
			if (script != null) {
				responseWriter.writeText(script, null);
			}
			responseWriter.endElement("script");
		}
		// Closes the outer div opened at the start, after the script, so the script is written
		// inside the control's own div.
		responseWriter.endElement("div");
	}
}
