/*
 * Holds a grid cell's layout as an immutable value: its column span, its row span and its
 * horizontal and vertical alignment. HtmlGridCell.getGridSpan builds a new one from each cell's
 * attributes.
 */
package ru.drasavio.faces.components;

public class GridSpan {
    private final int colspan;
    private final int rowspan;
    private final String align;
    private final String valign;

    /**
     * A plain one-by-one cell with no alignment; null alignment means none was set.
     */
    public final static GridSpan DEFAULT = new GridSpan(1, 1, null, null);

    public GridSpan(int colspan, int rowspan, String align, String valign) {
        this.colspan = colspan;
        this.rowspan = rowspan;
        this.align = align;
        this.valign = valign;
    }

    public int getColspan() {
        return colspan;
    }

    public int getRowspan() {
        return rowspan;
    }

    public String getAlign() {
        return align;
    }

    public String getValign() {
        return valign;
    }
}
