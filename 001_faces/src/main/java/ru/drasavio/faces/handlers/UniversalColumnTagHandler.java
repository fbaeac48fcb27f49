/*
 * Facelet tag handler that builds a column by including column.xhtml under the inherited path
 * prefix, passing tag attributes to it as the variables ucid, ucwidth, uclabel, sorter, uctype and
 * ucdict. When no type is given, it infers the column type from annotations on the field of the
 * first row of the nearest enclosing value, and for Dictionary fields it also infers a dictionary
 * parameter. apply fills a wrapped variable mapper, installs it for the include, and restores the
 * original afterwards.
 */
package ru.drasavio.faces.handlers;

import com.sun.faces.facelets.el.VariableMapperWrapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import ru.drasavio.annotations.Dictionary;
import ru.drasavio.faces.components.universal.helpers.AnnotationHelper;

public class UniversalColumnTagHandler extends UniversalInputTagHandler {

    public static final String CLASS_NAME = UniversalColumnTagHandler.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    protected static final String ATTR_UCID = "ucid";
    protected static final String ATTR_UCWIDTH = "ucwidth";
    protected static final String ATTR_UCLABEL = "uclabel";
    protected static final String ATTR_UCDICT = "ucdict";
    protected static final String ATTR_UCTYPE = "uctype";
    protected static final String ATTR_SORTER = "sorter";
    /**
     * Null when the tag has no sorter attribute, in which case the sorter variable is not set.
     */
    protected final TagAttribute sorter;
    
    public UniversalColumnTagHandler(TagConfig config) {
        super(config);
        sorter = this.getAttribute(ATTR_SORTER);
    }

    /**
     * Walks up from parent, parent included, and returns the first expression bound to "value", or
     * null when no ancestor has one.
     */
    protected ValueExpression exstractValueExpression(UIComponent parent) {
        ValueExpression ve = null;
        while (parent != null) {
            if (ve == null) {
                ve = parent.getValueExpression("value");
                if (ve != null) {
                    break;
                }
            }
            parent = parent.getParent();
        }
        return ve;
    }

    /**
     * Evaluates the expression now, while the tag is applied, and returns the first element only
     * when the value is a Collection. An empty collection, an array or any other type gives null.
     */
    protected Object exstractFirstRow(FaceletContext ctx, ValueExpression ve) {
        if (ve != null) {
            FacesContext context = ctx.getFacesContext();
            ELContext elContext = context.getELContext();
            Object rows = ve.getValue(elContext);
            if (rows instanceof Collection) {
                Collection collection = (Collection) rows;
                Iterator iterator = collection.iterator();
                if (iterator.hasNext()) {
                    return iterator.next();
                }
            }
        }
        return null;
    }

    /**
     * getDeclaredField searches only the row's own class, so a field declared in a superclass is
     * not found. A miss is logged as SEVERE and null is returned.
     */
    protected Field exstractField(Object row, String name) {
        try {
            return row.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public void apply(FaceletContext ctx, UIComponent parent) throws IOException {
        String pathPrefix = getPathPrefix();
        String path = pathPrefix + "/column.xhtml";
        String idStr = null;
        VariableMapper origMapper = ctx.getVariableMapper();
        // Variables go into a wrapper, so the included facelet sees them without the caller's
        // mapper being changed.
        VariableMapper variableMapper = new VariableMapperWrapper(origMapper);
        if (id != null) {
            // The id is evaluated now as the field name to look up, and also passed on unevaluated
            // as ucid.
            idStr = id.getValue(ctx);
            variableMapper.setVariable(ATTR_UCID, id.getValueExpression(ctx, Object.class));
        }
        if (width != null) {
            variableMapper.setVariable(ATTR_UCWIDTH, width.getValueExpression(ctx, Object.class));
        }
        if (label != null) {
            variableMapper.setVariable(ATTR_UCLABEL, label.getValueExpression(ctx, Object.class));
        }
        if (sorter != null) {
            variableMapper.setVariable(ATTR_SORTER, sorter.getValueExpression(ctx, Object.class));
        }
        // An explicit type wins. Otherwise type and dictionary come from annotations on the
        // field of the first row named by the id, so an empty table or no id leaves uctype unset.
        if (type != null) {
            // uctype is typed String here, unlike the Object-typed variables set above.
            variableMapper.setVariable(ATTR_UCTYPE, type.getValueExpression(ctx, String.class));
        } else {
            FacesContext context = ctx.getFacesContext();
            ELContext elContext = context.getELContext();
            ValueExpression ve = exstractValueExpression(parent);
            Object firstEntity = exstractFirstRow(ctx, ve);
            if (firstEntity != null && idStr != null) {
                // For example, id "price" on a list of Product rows looks up the field price
                // declared on Product.
                Field field = exstractField(firstEntity, idStr);
                Annotation annotation = selectFieldAnnotation(field, ANNOTATION_HELPERS_MAP.keySet());
                if (annotation != null) {
                    AnnotationHelper helper = ANNOTATION_HELPERS_MAP.get(annotation.annotationType());
                    String uctype = helper.getColumnType(annotation, field.getType(), ctx, adapter);
                    // The parameter is read for any annotation found, but it is passed on as
                    // ucdict only for Dictionary.
                    String ucdict = (String) helper.getColumnParameter(annotation, context, null);
                    if (Dictionary.class.isInstance(annotation)) {
                        ValueExpression ucDictExpression = ctx.getExpressionFactory()
                                .createValueExpression(elContext, ucdict, String.class);
                        variableMapper.setVariable(ATTR_UCDICT, ucDictExpression);
                    }
                    // A helper that returns null leaves uctype unset, the same as when no
                    // annotation is found.
                    if (uctype != null) {
                        ValueExpression ucTypeExpression = ctx.getExpressionFactory()
                                .createValueExpression(elContext, uctype, String.class);
                        variableMapper.setVariable(ATTR_UCTYPE, ucTypeExpression);
                    }
                }
            }
        }
        try {
            ctx.setVariableMapper(variableMapper);
            ctx.includeFacelet(parent, path);
        } catch (IOException e) {
            // An IOException from the include is rethrown unchecked, with the path in the message.
            throw new IllegalStateException("incorrect path: " + path, e);
        } finally {
            // Restoring in finally keeps these column variables from leaking to sibling tags, even
            // when the include fails.
            ctx.setVariableMapper(origMapper);
        }
    }
}
