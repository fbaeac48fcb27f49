/*
 * Renders a drop-down style menu as nested divs. An outer div carries the client id, the style and
 * the pass-through attributes. Inside it, a label div shows the label facet or the label text.
 * When the menu is enabled, the renderer also writes a hidden list container holding the rendered
 * children, then a script that builds the client-side menu from an option hash and the menu
 * groups. The renderer declares that it renders its own children, so a disabled menu emits no
 * items at all.
 */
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

public class ContextMenuRenderer extends DropDownMenuRendererBase {

    /**
     * Treats null, and any object whose toString is empty, as empty; this decides whether the
     * label attribute is used when no label facet is rendered.
     */
    private static boolean isEmpty(Object obj) {
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * Maps null to "" so that string concatenation never writes the text "null" into class names,
     * ids or scripts.
     */
    private static String convertToString(Object obj) {
        return obj != null ? obj.toString() : "";
    }

    /**
     * Attributes copied straight onto the outer div; entries with a third argument are DOM event
     * handlers bound to that event name.
     */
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
     * These handlers go into the client script hash rather than onto the markup, wrapped as
     * event-handler functions by the call below.
     */
    private static final RenderKitUtils.Attributes ATTRIBUTES_FOR_SCRIPT_HASH = RenderKitUtils.attributes()
            .generic("onshow", "onshow", "show")
            .generic("onhide", "onhide", "hide")
            .generic("ongroupshow", "ongroupshow", "groupshow")
            .generic("ongrouphide", "ongrouphide", "grouphide")
            .generic("onitemclick", "onitemclick", "itemclick");

    /**
     * Does all of the output in one pass because getRendersChildren is true. Each attribute must
     * be written right after its startElement and before any nested element, because the writer
     * attaches attributes only to the element still open.
     */
    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();

        String clientId = component.getClientId(context);
       Object style = component.getAttributes().get("style");
        // Defaults the style class to "" so the enabled label class reads "rf-ddm-unsel " and not
        // "rf-ddm-unsel null".
        Object styleClass = null != component.getAttributes().get("styleClass") ? component.getAttributes().get("styleClass") : "";

        UIComponent labelFacet = getLabelFacet(context, component);

        boolean disabled = isDisabled(context, component);

        writer.startElement("div", component);

        // Enabled with styleClass "x" gives "rf-ddm-lbl rf-ddm-unsel x "; disabled gives
        // "rf-ddm-lbl rf-ddm-dis ", so a user style class is dropped while disabled.
        String labelClass ="rf-ddm-lbl " + convertToString(!disabled ? "rf-ddm-unsel " + styleClass : "rf-ddm-dis") + " ";
        if (null != labelClass && labelClass.length() > 0) {
            writer.writeAttribute("class", labelClass, null);
        }
        if (null != clientId && clientId.length() > 0) {
            writer.writeAttribute("id", clientId, null);
        }
        if (null != style && RenderKitUtils.shouldRenderAttribute(style)) {
            writer.writeAttribute("style", style, null);
        }
        // Must come before the label div starts, or these attributes would land on the inner
        // element.
        RenderKitUtils.renderPassThroughAttributes(context,
                component,
                PASS_THROUGH_ATTRIBUTES);

        writer.startElement("div", component);

        String labelDecorClass =!disabled ? "rf-ddm-lbl-dec" : "rf-ddm-lbl-dis";
        if (null != labelDecorClass && labelDecorClass.length() > 0) {
            writer.writeAttribute("class", labelDecorClass, null);
        }
        // Client id "form:menu" gives "form:menu_label".
        String labelId =convertToString(clientId) + "_label";
        if (null != labelId && labelId.length() > 0) {
            writer.writeAttribute("id", labelId, null);
        }
        // A rendered label facet wins over the label attribute; if neither is present, the label
        // div is left empty.
        if (labelFacet != null && labelFacet.isRendered()) {
            labelFacet.encodeAll(context);
        } else if (!isEmpty(component.getAttributes().get("label"))) {
            Object label = component.getAttributes().get("label");
            if (label != null) {
                writer.writeText(label, null);
            }
        }

        writer.endElement("div");
        // The list container and the script exist only for enabled menus, so nothing can open on a
        // disabled one.
        if (!isDisabled(context, component)) {
            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-pos", null);

            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-lst", null);
            String listId =convertToString(clientId) + "_list";
            if (null != listId && listId.length() > 0) {
                writer.writeAttribute("id", listId, null);
            }
            // The list starts hidden; a popup width of 250 gives "display:none;min-width:250px;".
            String listStyle ="display:none;min-width:" + convertToString(getPopupWidth(component)) + "px;";
            if (null != listStyle && listStyle.length() > 0) {
                writer.writeAttribute("style", listStyle, null);
            }

            writer.startElement("div", component);

            writer.writeAttribute("class", "rf-ddm-lst-bg", null);
            // Because this renderer renders its own children, this is the only place the menu
            // items are encoded.
            renderChildren(context, component);
            writer.endElement("div");

            writer.endElement("div");

            writer.endElement("div");

            writer.startElement("script", component);

            writer.writeAttribute("type", "text/javascript", null);
            // LinkedHashMap keeps the options in insertion order in the generated script object.
            Map<String, Object> script = new LinkedHashMap<String, Object>();
            // addToScriptHash leaves out a value equal to the given default, so only non-default
            // options reach the client.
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
            // A hideDelay of 300 is omitted; 500 is written as hideDelay:500.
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
            // Produces roughly new RichFaces.ui.Menu("form:menu", {...}).initiateGroups([...]);.
            // The groups must be initiated on the object that the constructor just returned.
            Object menuScript = "new RichFaces.ui.Menu(" + convertToString(RenderKitUtils.toScriptArgs(clientId, script)) + ").initiateGroups("
                    + convertToString(RenderKitUtils.toScriptArgs(getMenuGroups(context, component))) + ");";
            if (menuScript != null) {
                writer.writeText(menuScript, null);
            }

            writer.endElement("script");

        }
        writer.endElement("div");
    }

    /**
     * Returning true stops JSF from encoding the children separately; they are written only by
     * renderChildren inside the list div.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }
}
