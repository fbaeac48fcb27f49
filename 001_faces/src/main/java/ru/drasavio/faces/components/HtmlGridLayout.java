/*
 * Renders its children as an HTML table with a fixed number of columns. encodeBegin opens the
 * table, encodeChildren writes an optional colgroup and then the rows, and encodeEnd closes the
 * table. Each plain child is wrapped in a td and takes one column. An HtmlGridCell child gets no
 * td from this class, moves the column cursor by its colspan, and uses its rowspan to reserve
 * columns in later rows. The comma-separated list settings are cycled by position. All settings
 * live in the state helper.
 */
package ru.drasavio.faces.components;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

@FacesComponent(value = "HtmlGridLayout")
public class HtmlGridLayout extends UIComponentBase {
    public static final String CLASS_NAME = HtmlGridLayout.class.getName();
    public static final String COMPONENT_FAMILY = "ru.drasavio.jsf.ui.GridLayout";
    private static final String ATTR_WIDTH = "width";
    private static final String ATTR_STYLE_CLASS = "styleClass";
    private static final String ATTR_CELLSPACING = "cellspacing";
    private static final String ATTR_CELLPADDING = "cellpadding";
    private static final String ATTR_COLUMN_ALIGN = "columnAlign";
    private static final String ATTR_COLUMN_VALIGN = "columnVAlign";

    /**
     * Opens the table element, which stays open until encodeEnd; encodeChildren writes the rows in
     * between. Width, styleClass (written as class), cellpadding and cellspacing are copied only
     * when set and not blank. The client id is always written.
     */
    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("table", this);
        writeAttrIfNotEmpty(writer, ATTR_WIDTH, "width");
        writeAttrIfNotEmpty(writer, ATTR_STYLE_CLASS, "class");
        writeAttrIfNotEmpty(writer, ATTR_CELLPADDING, "cellpadding");
        writeAttrIfNotEmpty(writer, ATTR_CELLSPACING, "cellspacing");
        writer.writeAttribute("id", getClientId(context), null);
    }

    /**
     * Reads the value from the component attribute map, which also resolves value expressions.
     * Null and blank values give no attribute. A non-String value, such as the Integer 2, is
     * written through toString as "2".
     */
    private void writeAttrIfNotEmpty(ResponseWriter writer, String componentAttrName, String htmlAttrName) throws IOException {
        Object attrObj = getAttributes().get(componentAttrName);
        if (attrObj != null) {
            String attrValue;
            if (attrObj instanceof String) {
                attrValue = (String) attrObj;
            } else {
                attrValue = attrObj.toString();
            }
            if (!attrValue.trim().isEmpty()) {
                writer.writeAttribute(htmlAttrName, attrValue, null);
            }
        }
    }

    /**
     * Walks the children once, keeping a column cursor and a row index. With columns 3 and four
     * plain children, the first three fill row 0. The cursor then reaches 3, the row closes and
     * the index becomes 1. The fourth child opens row 1, which is closed after the loop.
     */
    @Override
    public void encodeChildren(FacesContext context) throws IOException {
        boolean rowOpen = false;
        List<UIComponent> children = getChildren();
        int currentColumn = 0;
        int currentRow = 0;
        ResponseWriter writer = context.getResponseWriter();
        // The colgroup has to come before the first tr, so it is written before any child.
        encodeColGroup(this, writer);
        String[] columnClasses = split(getColumnClasses());
        String[] rowClasses = split(getRowClasses());
        String[] columnAligns = split(getColumnAlign());
        String[] columnVAligns = split(getColumnVAlign());
        // rowNum, colSpan
        Map<Integer, Integer> rowSpans = new HashMap<>();
        for (UIComponent component : children) {
            if (component.isRendered()) {
                // A row starts only with the first rendered child after the previous row ended, so
                // a row made only of unrendered children writes no tr. Its class cycles by row
                // index: with rowClasses "odd,even", rows 0, 1 and 2 get odd, even, odd.
                rowOpen = openRow(writer, this, rowOpen,
                        rowClasses.length > 0 ? rowClasses[currentRow % rowClasses.length] : null);
                if (!(component instanceof HtmlGridCell)) {
                    writer.startElement("td", this);
                    // Entries cycle by column, so columnClasses "a,b" gives a, b, a. The class is
                    // written untrimmed, while align and valign below are trimmed.
                    if (columnClasses.length > 0) {
                        String styleClass = columnClasses[currentColumn % columnClasses.length];
                        writer.writeAttribute("class", styleClass, "class");
                    }
                    if (columnAligns.length > 0) {
                        String align = columnAligns[currentColumn % columnAligns.length];
                        writer.writeAttribute("align", align.trim(), "align");
                    }
                    if (columnVAligns.length > 0) {
                        String valign = columnVAligns[currentColumn % columnVAligns.length];
                        writer.writeAttribute("valign", valign.trim(), "valign");
                    }
                }

            }
            if (component instanceof HtmlGridCell) {
                HtmlGridCell cell = (HtmlGridCell) component;
                // Column defaults are stored on the cell itself, even when it is not rendered, and
                // only where the cell has no align or valign of its own. They stay set afterwards.
                if (columnAligns.length > 0 && cell.getAlign() == null) {
                    String align = columnAligns[currentColumn % columnAligns.length];
                    cell.setAlign(align.trim());
                }
                if (columnVAligns.length > 0 && cell.getValign() == null) {
                    String valign = columnVAligns[currentColumn % columnVAligns.length];
                    cell.setValign(valign.trim());
                }
                // A cell with colspan 2 moves the cursor by 2. With rowspan 3 it also reserves its
                // columns in the next 2 rows. Columns reserved for the same row by several
                // spanning cells add up.
                currentColumn += cell.getGridSpan().getColspan();
                for (int i = 1; i < cell.getGridSpan().getRowspan(); i++) {
                    rowSpans.put(currentRow + i, (rowSpans.containsKey(currentRow + i) ? rowSpans.get(currentRow + i) : 0)
                            + cell.getGridSpan().getColspan());
                }
            } else {
                // A plain child takes one column even when unrendered, so it still holds its slot
                // in the grid.
                currentColumn++;
            }
            if (component.isRendered()) {
                renderChild(context, component);

                // Only the td opened above for a plain child is closed here; a cell is encoded by
                // renderChild alone.
                if (!(component instanceof HtmlGridCell)) {
                    writer.endElement("td");
                }
            }
            // A row ends once the cursor reaches the column count minus the columns reserved for
            // this row by spans from above. With columns 3 and a rowspan-2, colspan-1 cell in row
            // 0, rowSpans holds 1 for row 1, so row 1 ends after two columns. An overshoot, such
            // as a colspan-2 cell placed at column 2, also ends the row.
            if (getColumns() - (rowSpans.containsKey(currentRow) ? rowSpans.get(currentRow) : 0) <= currentColumn) {
                // After the last child the row is left open here and is closed by the call after
                // the loop.
                if (children.indexOf(component) < (children.size() - 1)) {
                    rowOpen = closeRow(writer, rowOpen);
                }
                currentColumn = 0;
                currentRow++;
            }
        }
        // Closes the final row if one is open. With no rendered children no tr was opened, so
        // nothing is written.
        closeRow(writer, rowOpen);
    }

    /**
     * Turns null into an empty array, so callers skip the matching attribute. "left, center" gives
     * the entries "left" and " center", with the space kept.
     */
    private String[] split(String string) {
        if (string != null) {
            return string.split(",");
        } else {
            return new String[0];
        }
    }

    @Override
    public void encodeEnd(FacesContext context) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writer.endElement("table");
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public void setColumns(Integer columns) {
        getStateHelper().put("columns", columns);
    }

    /**
     * Returning true makes JSF call encodeChildren instead of encoding each child itself, which
     * lets this class wrap children in td elements.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }

    /**
     * Resolved with eval, so a value expression is evaluated here. encodeChildren and
     * encodeColGroup need it to be set.
     */
    public Integer getColumns() {
        return (Integer) getStateHelper().eval("columns");
    }

    public void setColumnClasses(String columnClasses) {
        getStateHelper().put("columnClasses", columnClasses);
    }

    public String getColumnClasses() {
        return (String) getStateHelper().eval("columnClasses");
    }

    public void setRowClasses(String rowClasses) {
        getStateHelper().put("rowClasses", rowClasses);
    }

    public String getRowClasses() {
        return (String) getStateHelper().eval("rowClasses");
    }

    public void setColumnWidths(String columnWidths) {
        getStateHelper().put("columnWidths", columnWidths);
    }

    public String getColumnWidths() {
        return (String) getStateHelper().eval("columnWidths");
    }

    /**
     * Returns the new open flag, which the caller must keep. A row that is already open is left as
     * it is, and its class is not rewritten.
     */
    private boolean openRow(ResponseWriter writer, HtmlGridLayout layout, boolean rowOpen, String rowClass) throws IOException {
        if (!rowOpen) {
            writer.startElement("tr", layout);
            if (rowClass != null) {
                writer.writeAttribute("class", rowClass, "class");
            }
            rowOpen = true;
        }
        return rowOpen;
    }

    private boolean closeRow(ResponseWriter writer, boolean rowOpen) throws IOException {
        if (rowOpen) {
            writer.endElement("tr");
            rowOpen = false;
        }
        return rowOpen;
    }

    protected Class<? extends UIComponent> getComponentClass() {
        return HtmlGridLayout.class;
    }

    public void renderChildren(FacesContext facesContext, UIComponent component) throws IOException {
        for (UIComponent child : component.getChildren()) {
            renderChild(facesContext, child);
        }
    }

    /**
     * Skips unrendered children and their subtrees. Otherwise it calls encodeBegin, then encodes
     * the children, then calls encodeEnd. The children go through the child's own encodeChildren
     * when it renders them, or else are encoded recursively through renderChildren.
     */
    public void renderChild(FacesContext facesContext, UIComponent child) throws IOException {
        if (!child.isRendered()) {
            return;
        }

        child.encodeBegin(facesContext);
        if (child.getRendersChildren()) {
            child.encodeChildren(facesContext);
        } else {
            renderChildren(facesContext, child);
        }
        child.encodeEnd(facesContext);
    }

    /**
     * Writes one col per declared column, only when columnWidths is set, cycling the widths:
     * columns 4 with "10%,20%" gives 10%, 20%, 10%, 20%.
     */
    private void encodeColGroup(HtmlGridLayout layout, ResponseWriter writer) throws IOException {
        String[] columnWidths = split(layout.getColumnWidths());
        if (columnWidths.length > 0) {
            writer.startElement("colgroup", layout);
            for (int i = 0; i < layout.getColumns(); i++) {
                writer.startElement("col", layout);
                String width = columnWidths[i % columnWidths.length];
                writer.writeAttribute(ATTR_WIDTH, width, "width");
                writer.endElement("col");
            }
            writer.endElement("colgroup");
        }
    }

    public void setColumnAlign(String columnAlign) {
        getStateHelper().put("columnAlign", columnAlign);
    }

    public String getColumnAlign() {
        return (String) getStateHelper().eval("columnAlign");
    }

    public void setColumnVAlign(String columnVAlign) {
        getStateHelper().put("columnVAlign", columnVAlign);
    }

    public String getColumnVAlign() {
        return (String) getStateHelper().eval("columnVAlign");
    }

}
