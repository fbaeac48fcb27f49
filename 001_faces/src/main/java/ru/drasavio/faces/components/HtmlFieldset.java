/*
 * Renders its children inside an HTML fieldset. encodeBegin opens the element, writes the id, an
 * optional inline width and an optional legend, and encodeEnd closes it. The children are encoded
 * between those two calls by the default JSF flow. Blank width and legend attributes are left out.
 */
package ru.drasavio.faces.components;

import java.io.IOException;

import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

@FacesComponent("HtmlFieldset")
public class HtmlFieldset extends UIComponentBase {
    private static final String ATTR_LEGEND = "legend";
    private static final String ATTR_WIDTH = "width";

    /**
     * Captured in encodeBegin and reused in encodeEnd, so encodeEnd works only after encodeBegin
     * has run for the same request.
     */
    private ResponseWriter writer;

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        writer = context.getResponseWriter();
        writer.startElement("fieldset", this);
        writer.writeAttribute("id", getClientId(context), null);
        // Attributes must be written while the start tag is still open, so the style goes before
        // the legend element starts.
        writeStyle();

        writeLegend();
    }

    @Override
    public void encodeEnd(FacesContext context) throws IOException {
        writer.endElement("fieldset");
    }

    @Override
    public String getFamily() {
        return "ru.drasavio.jsf.ui.HtmlFieldset";
    }

    private void writeStyle() throws IOException {
        String attrValue = (String) getAttributes().get(ATTR_WIDTH);
        if (null == attrValue || attrValue.trim().isEmpty())
            return;
        // For example, a width of "300px" becomes style="width: 300px". The value is used as
        // given, with no unit added.
        writer.writeAttribute("style", "width: " + attrValue, null);
    }

    private void writeLegend() throws IOException {
        String attrValue = (String) getAttributes().get(ATTR_LEGEND);
        if (null == attrValue || attrValue.trim().isEmpty())
            return;

        writer.startElement("legend", null);
        writer.writeAttribute("class", "nx-fieldset", null);
        // The legend text is written as the content of the legend element.
        writer.append(attrValue);
        writer.endElement("legend");
    }
}
