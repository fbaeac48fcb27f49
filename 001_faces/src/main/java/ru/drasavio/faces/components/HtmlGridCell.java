/*
 * Renders a table cell (td) for a grid layout. It also exposes the cell's span and alignment as a
 * GridSpan. The HTML attributes are read from the component attribute map, and blank values are
 * skipped. The cell counts as rendered only while it has at least one rendered child. saveState
 * and restoreState carry the five cell fields in a fixed array layout after the superclass state.
 */
package ru.drasavio.faces.components;

import java.io.IOException;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

@FacesComponent("HtmlGridCell")
public class HtmlGridCell extends UIComponentBase {

    private static final String ATTR_COLSPAN = "colspan";
    private static final String ATTR_ROWSPAN = "rowspan";
    private static final String ATTR_ALIGN = "align";
    private static final String ATTR_VALIGN = "valign";
    private static final String ATTR_STYLE_CLASS = "styleClass";

    private String colspan;
    private String rowspan;
    private String align;
    private String valign;
    private String styleClass;

    @Override
    public boolean isRendered() {
        // A cell with no children falls back to its own rendered flag. With children, its own flag
        // is ignored and any rendered child keeps the cell. For example, two children that are
        // both unrendered hide the whole cell.
        if (getChildCount() == 0)
            return super.isRendered();
        for (UIComponent component : getChildren()) {
            if (component.isRendered())
                return true;
        }
        return false;
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("td", this);
        // The attribute map first consults property getters, so align and valign come from the
        // fields set through setAlign and setValign. Colspan, rowspan and styleClass have no
        // getters here, so they come from the map's own storage.
        writeAttrIfNotEmpty(writer, ATTR_STYLE_CLASS, "class");

        writeAttrIfNotEmpty(writer, ATTR_COLSPAN, "colspan");
        writeAttrIfNotEmpty(writer, ATTR_ROWSPAN, "rowspan");
        writeAttrIfNotEmpty(writer, ATTR_ALIGN, "align");
        writeAttrIfNotEmpty(writer, ATTR_VALIGN, "valign");
        // The id is written last, after the optional attributes, while the td start tag is still
        // open.
        writer.writeAttribute("id", getClientId(context), null);
    }

    private void writeAttrIfNotEmpty(ResponseWriter writer, String componentAttrName, String htmlAttrName) throws IOException {
        String attrValue = (String) getAttributes().get(componentAttrName);
        // Null, empty or whitespace-only values are left out, so the browser's defaults apply.
        if (null == attrValue || attrValue.trim().isEmpty())
            return;
        writer.writeAttribute(htmlAttrName, attrValue, null);
    }

    @Override
    public void encodeEnd(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.endElement("td");
    }

    @Override
    public String getFamily() {
        return "ru.drasavio.jsf.ui.GridCell";
    }

    /**
     * Unset spans default to 1. Alignment passes through as given and may be null.
     */
    public GridSpan getGridSpan() {
        return new GridSpan(
                getParamOrDefault(ATTR_COLSPAN, 1),
                getParamOrDefault(ATTR_ROWSPAN, 1),
                (String) getAttributes().get(ATTR_ALIGN),
                (String) getAttributes().get(ATTR_VALIGN));
    }

    private int getParamOrDefault(String paramName, int defaultValue) {
        int result = defaultValue;
        String attrValue = (String) getAttributes().get(paramName);
        // Only null gets the default. For example, "3" yields 3, while "" or "two" reaches
        // parseInt and throws NumberFormatException.
        if (null != attrValue)
            result = Integer.parseInt(attrValue);
        return result;
    }

    public void restoreState(FacesContext ctx, Object state) {
        // The slot order must match saveState exactly: slot 0 holds the superclass state and slots
        // 1 to 5 hold colspan, rowspan, align, valign and styleClass.
        Object values[] = (Object[]) state;

        colspan = (String) values[1];
        rowspan = (String) values[2];
        align = (String) values[3];
        valign = (String) values[4];
        styleClass = (String) values[5];

        super.restoreState(ctx, values[0]);
    }

    public Object saveState(FacesContext ctx) {
        // Six slots: the superclass state first, then the five cell fields, in the order
        // restoreState reads them back.
        Object values[] = new Object[6];
        values[0] = super.saveState(ctx);
        values[1] = colspan;
        values[2] = rowspan;
        values[3] = align;
        values[4] = valign;
        values[5] = styleClass;
        return values;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getAlign() {
        return align;
    }

    public void setValign(String valign) {
        this.valign = valign;
    }

    public String getValign() {
        return valign;
    }
}
