package ru.drasavio.faces.renderers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.richfaces.component.Mode;
import org.richfaces.component.Positioning;
import org.richfaces.renderkit.RenderKitUtils;
import org.richfaces.renderkit.html.DropDownMenuRendererBase;

/**
 * Renders a drop-down menu: a label div, and, only when enabled, a hidden list with the children
 * plus a script creating the client menu object.
 */
public class ContextMenuRenderer extends DropDownMenuRendererBase {

    /**
     * Null or an empty string form counts as empty; a whitespace-only value does not.
     */
    private static boolean isEmpty(Object obj) {
        return obj == null || obj.toString().length() == 0;
    }

    private static String convertToString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * Non-Boolean values go through Boolean.valueOf on their text, so only "true" in any letter
     * case yields true; null yields false.
     */
    private static boolean convertToBoolean(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Boolean) {
            return Boolean.TRUE.equals(obj);
        } else {
            return Boolean.valueOf(obj.toString());
        }
    }
    private static final RenderKitUtils.Attributes PASS_THROUGH_ATTRIBUTES = RenderKitUtils.attributes()
            .generic("align", "align")
            .generic("dir", "dir")
            .generic("lang", "lang")
            .generic("onclick", "onclick", "click")
            .generic("ondblclick", "ondblclick", "dblclick")
            .generic("onkeydown", "onkeydown", "keydown")
            .generic("onkeypress", "onkeypress", "keypress")
            .generic("onkeyup", "onkeyup", "keyup")
            .generic("onmousedown", "onmousedown", "mousedown")
            .generic("onmousemove", "onmousemove", "mousemove")
            .generic("onmouseout", "onmouseout", "mouseout")
            .generic("onmouseover", "onmouseover", "mouseover")
            .generic("onmouseup", "onmouseup", "mouseup")

            .generic("title", "title");

    /**
     * These handlers go into the script hash passed to the client menu, not onto the element as
     * attributes.
     */
    private static final RenderKitUtils.Attributes ATTRIBUTES_FOR_SCRIPT_HASH = RenderKitUtils.attributes()
            .generic("onshow", "onshow", "show")
            .generic("onhide", "onhide", "hide")
            .generic("ongroupshow", "ongroupshow", "groupshow")
            .generic("ongrouphide", "ongrouphide", "grouphide")
            .generic("onitemclick", "onitemclick", "itemclick");

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        String clientId = component.getClientId(context);
       Object style = component.getAttributes().get("style");
        // A missing styleClass becomes "", so the class string never contains "null".
        Object styleClass = null != component.getAttributes().get("styleClass") ? component.getAttributes().get("styleClass") : "";

        UIComponent labelFacet = getLabelFacet(context, component);

        boolean disabled = isDisabled(context, component);

        writer.startElement("div", component);

        // Enabled with styleClass "menu" gives "rf-ddm-lbl rf-ddm-unsel menu "; disabled gives
        // "rf-ddm-lbl rf-ddm-dis ", dropping styleClass.
        String buf0 ="rf-ddm-lbl " + convertToString(!convertToBoolean(disabled) ? "rf-ddm-unsel " + styleClass : "rf-ddm-dis") + " ";
        if (null != buf0 && buf0.length() > 0) {
            writer.writeAttribute("class", buf0, null);
        }
        String buf1 = clientId;
        if (null != buf1 && buf1.length() > 0) {
            writer.writeAttribute("id", buf1, null);
        }
        Object buf2 = style;
        if (null != buf2 && RenderKitUtils.shouldRenderAttribute(buf2)) {
            writer.writeAttribute("style", buf2, null);
        }
        RenderKitUtils.renderPassThroughAttributes(context,
                component,
                PASS_THROUGH_ATTRIBUTES);

        writer.startElement("div", component);

        String buf3 =!convertToBoolean(disabled) ? "rf-ddm-lbl-dec" : "rf-ddm-lbl-dis";
        if (null != buf3 && buf3.length() > 0) {
            writer.writeAttribute("class", buf3, null);
        }
        // Inner ids are clientId plus a suffix, e.g. "form:m" becomes "form:m_label" and
        // "form:m_list".
        String buf4 =convertToString(clientId) + "_label";
        if (null != buf4 && buf4.length() > 0) {
            writer.writeAttribute("id", buf4, null);
        }
        // A rendered label facet wins over the label attribute; with neither, the label div stays
        // empty.
        if (labelFacet != null && convertToBoolean(labelFacet.isRendered())) {
            labelFacet.encodeAll(context);
        } else if (!isEmpty(component.getAttributes().get("label"))) {
            Object buf5 = component.getAttributes().get("label");
            if (buf5 != null) {
                writer.writeText(buf5, null);
            }
        }

        writer.endElement("div");
        // When disabled, no list, children or script are written, so the menu gets no client
        // object.
        if (!convertToBoolean(isDisabled(context, component))) {
            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-pos", null);

            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-lst", null);
            String buf6 =convertToString(clientId) + "_list";
            if (null != buf6 && buf6.length() > 0) {
                writer.writeAttribute("id", buf6, null);
            }
            // The list starts hidden; with a popup width of 250 this gives
            // "display:none;min-width:250px;".
            String buf7 ="display:none;min-width:" + convertToString(getPopupWidth(component)) + "px;";
            if (null != buf7 && buf7.length() > 0) {
                writer.writeAttribute("style", buf7, null);
            }

            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-lst-bg", null);
            // Children are encoded only here, inside the list background, which is why
            // getRendersChildren returns true.
            renderChildren(context, component);
            writer.endElement("div");

            writer.endElement("div");

            writer.endElement("div");

            writer.startElement("script", component);

            writer.writeAttribute("type", "text/javascript", null);
            // LinkedHashMap keeps the options in insertion order in the generated script.
            Map<String, Object> script = new LinkedHashMap<String, Object>();
            // A value equal to its default is left out of the hash, so only non-default options
            // reach the client.
            RenderKitUtils.addToScriptHash(script,
                    "direction",
                    getDirection(component).getValue(),
                    Positioning.DEFAULT.getValue(), null);
            RenderKitUtils.addToScriptHash(script,
                    "jointPoint",
                    getJointPoint(component).getValue(),
                    Positioning.DEFAULT.getValue(), null);
            RenderKitUtils.addToScriptHash(script,
                    "showEvent",
                    getShowEvent(component),
                    "mouseover", null);
            RenderKitUtils.addToScriptHash(script,
                    "mode",
                    getMode(component),
                    Mode.server, null);
            RenderKitUtils.addToScriptHash(script,
                    "horizontalOffset",
                    component.getAttributes().get("horizontalOffset"),
                    0, null);
            RenderKitUtils.addToScriptHash(script,
                    "verticalOffset",
                    component.getAttributes().get("verticalOffset"),
                    0, null);
            // Default delays are 300 for hiding and 50 for showing; offsets default to 0.
            RenderKitUtils.addToScriptHash(script,
                    "hideDelay",
                    component.getAttributes().get("hideDelay"),
                    300, null);
            RenderKitUtils.addToScriptHash(script,
                    "showDelay",
                    component.getAttributes().get("showDelay"),
                    50, null);
            RenderKitUtils.addToScriptHash(script, context,
                    component,
                    ATTRIBUTES_FOR_SCRIPT_HASH,
                    RenderKitUtils.ScriptHashVariableWrapper.eventHandler);
            // Produces e.g. new RichFaces.ui.Menu("form:m", {...}).initiateGroups([...]); the
            // groups array is the single argument.
            Object buf8 = "new RichFaces.ui.Menu(" + convertToString(RenderKitUtils.toScriptArgs(clientId, script)) + ").initiateGroups("
                    + convertToString(RenderKitUtils.toScriptArgs(new Object[]{getMenuGroups(context, component)})) + ");";
            if (buf8 != null) {
                writer.writeText(buf8, null);
            }

            writer.endElement("script");

        }
        // Closes the outer div in both the enabled and disabled cases.
        writer.endElement("div");
    }

    /**
     * Returning true makes JSF leave child encoding to encodeEnd instead of encoding the children
     * itself.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }
}
