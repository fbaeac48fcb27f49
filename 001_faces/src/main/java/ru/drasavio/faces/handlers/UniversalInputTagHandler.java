/*
 * Picks and includes a facelet for one universal input tag, using the bean field its value
 * expression points at. getTypeAndVE follows the value expression to that field and looks for a
 * registered annotation on it, so that the matching AnnotationHelper can supply the input type and
 * parameter when the tag does not give them. apply then maps value, parameter, id and the optional
 * attributes on the VariableMapper and runs the tag body. It includes a label facelet when a label
 * is given, then the type facelet under the path prefix, and copies layout attributes onto the
 * child component whose id matches. The helper map is built once in a static block, and the
 * hierarchy resolver is shared by all instances and loaded lazily by the constructor.
 */
package ru.drasavio.faces.handlers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.PropertyNotFoundException;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import ru.drasavio.faces.components.universal.TagsAdapter;
import ru.drasavio.faces.components.universal.UniversalInputData;
import ru.drasavio.faces.components.universal.helpers.AnnotationHelper;
import ru.drasavio.faces.components.universal.helpers.CountryHelper;
import ru.drasavio.faces.components.universal.helpers.DateHelper;
import ru.drasavio.faces.components.universal.helpers.DictionaryHelper;
import ru.drasavio.faces.components.universal.helpers.EmailHelper;
import ru.drasavio.faces.components.universal.helpers.ExpressionParser;
import ru.drasavio.faces.components.universal.helpers.IntegerHelper;
import ru.drasavio.faces.components.universal.helpers.MoneyHelper;
import ru.drasavio.faces.components.universal.helpers.NameHelper;
import ru.drasavio.faces.components.universal.helpers.PhoneHelper;
import ru.drasavio.faces.components.universal.helpers.SimpleTextHelper;
import ru.drasavio.faces.components.universal.helpers.TermHelper;
import ru.drasavio.faces.components.universal.helpers.TextHelper;
import ru.drasavio.faces.components.universal.helpers.TimeHelper;
import ru.drasavio.resolver.HierarchyResolver;

public class UniversalInputTagHandler extends TagHandler {

    public static final String CLASS_NAME = UniversalInputTagHandler.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Helper instances, filled by the static block; getTypeAndVE uses them only through
     * ANNOTATION_HELPERS_MAP.
     */
    protected static AnnotationHelper[] ANNOTATION_HELPERS = null;
    /**
     * Keyed by each helper's annotation type, so a later helper reporting the same type replaces
     * an earlier one; these keys are the annotations that selectFieldAnnotation probes.
     */
    protected static Map<Class,AnnotationHelper> ANNOTATION_HELPERS_MAP = null;
    protected static final String ATTR_ID = "id";
    protected static final String ATTR_TYPE = "type";
    protected static final String ATTR_VALUE = "value";
    protected static final String ATTR_PARAMETER = "parameter";
    protected static final String ATTR_LABEL = "label";

    protected static final String ATTR_WIDTH = "width"; 
    protected static final String ATTR_SECOND_WIDTH = "secondWidth"; 
    protected static final String ATTR_LABEL_TEXT = "labelText"; 
    protected static final String ATTR_ROWS="rows"; 
    protected static final String ATTR_EXECUTE = "execute"; 
    protected static final String ATTR_RENDER = "render"; 
    protected static final String ATTR_LISTENER = "listener"; 
    protected static final String ATTR_DISABLED = "disabled"; 
    protected static final String ATTR_DISABLED_SECOND = "disabledSecond"; 
    protected static final String ATTR_REQUIRED = "required"; 
    protected static final String ATTR_WRONGINPUTMESSAGE = "wrongInputMessage";
    protected static final String ATTR_NOSELECTIONLABEL = "noSelectionLabel";
    protected static final String ATTR_MAXLENGTH = "maxlength";
    protected static final String HELPERS_PARAM = "ru.drasavio.faces.handlers.UniversalInputTagHandler.annotationHelpersClasses";
    protected final static String SEPARATOR_PATTERN = "[^A-Za-z.]+";

    /**
     * Facelets reports an error when the tag lacks id; every other attribute is null when absent,
     * and the code checks each one before use.
     */
    protected final TagAttribute id = getRequiredAttribute(ATTR_ID);
    protected final TagAttribute type = getAttribute(ATTR_TYPE);
    protected final TagAttribute value = getAttribute(ATTR_VALUE);
    protected final TagAttribute label = getAttribute(ATTR_LABEL);
    protected final TagAttribute parameter = getAttribute(ATTR_PARAMETER);

    protected final TagAttribute rows = getAttribute(ATTR_ROWS);
    protected final TagAttribute width = getAttribute(ATTR_WIDTH);
    protected final TagAttribute secondWidth = getAttribute(ATTR_SECOND_WIDTH);
    protected final TagAttribute execute = getAttribute(ATTR_EXECUTE);
    protected final TagAttribute listener = getAttribute(ATTR_LISTENER);
    protected final TagAttribute render = getAttribute(ATTR_RENDER);
    protected final TagAttribute disabled = getAttribute(ATTR_DISABLED);
    protected final TagAttribute disabledSecond = getAttribute(ATTR_DISABLED_SECOND);
    protected final TagAttribute required = getAttribute(ATTR_REQUIRED);
    protected final TagAttribute wrongInputMessage =getAttribute(ATTR_WRONGINPUTMESSAGE);
    protected final TagAttribute noSelectionLabel=getAttribute(ATTR_NOSELECTIONLABEL);
    protected final TagAttribute maxlength=getAttribute(ATTR_MAXLENGTH);

    /**
     * Parallel to tags below: apply pairs TAG_NAMES[i] with tags[i], so both arrays must keep the
     * same order and length (eight entries each).
     */
    protected static final String[] TAG_NAMES = {ATTR_SECOND_WIDTH, ATTR_RENDER, ATTR_EXECUTE, ATTR_LISTENER, ATTR_DISABLED, ATTR_DISABLED_SECOND, ATTR_REQUIRED, ATTR_WRONGINPUTMESSAGE};

    protected final TagAttribute[] tags = {secondWidth, render, execute, listener, disabled, disabledSecond, required, wrongInputMessage };
    /**
     * Hands every attribute to helpers through helper.getType, so a helper can read tag settings
     * when choosing the type.
     */
    protected final TagsAdapter adapter = new TagsAdapter(id, type, value, label, parameter, rows, width, secondWidth, execute, listener, render, disabled, disabledSecond, required, wrongInputMessage, noSelectionLabel, maxlength);

    /**
     * Context init parameter holding the class name of the HierarchyResolver to load.
     */
    public final static String PARAM_HIERARCHY_RESOLVER = "ru.drasavio.faces.handlers.UniversalInputTagHandler.hierarchyResolver";

    /**
     * Shared by all handler instances; volatile so the unlocked null check in initHierarhyResolver
     * sees a fully set value.
     */
    private static volatile HierarchyResolver hierarchyResolver = null;
    private final static ReentrantLock lock = new ReentrantLock();

    protected HierarchyResolver getHierarchyResolver() {
        return hierarchyResolver;
    }

    /**
     * Fallback used when loading the configured resolver fails; its null result makes
     * getDeclaredField skip the subclass search.
     */
    private final static HierarchyResolver EMPTY_RESOLVER = new HierarchyResolver() {
        
        @Override
        public Set<Class> getChildren(Class parent) {
            return null;
        }
    };

    static {
        // A field carrying one of these helpers' annotations can have its input type and parameter
        // chosen by that helper.
        ANNOTATION_HELPERS = new AnnotationHelper[]{
            new DictionaryHelper(),
            new MoneyHelper(),
            new DateHelper(),
            new PhoneHelper(),
            new EmailHelper(),
            new TermHelper(),
            new TimeHelper(),
            new TextHelper(),
            new NameHelper(),
            new SimpleTextHelper(),
            new IntegerHelper(),
            new CountryHelper()
        };
        ANNOTATION_HELPERS_MAP = new HashMap<Class, AnnotationHelper>();
        for (AnnotationHelper annotationHelper : ANNOTATION_HELPERS) {
            // Null entries are skipped so the map never holds a null key or helper.
            if(annotationHelper != null) {
                ANNOTATION_HELPERS_MAP.put(annotationHelper.getAnnotationType(), annotationHelper);
            }
        }
    }

    /**
     * Needs a current FacesContext, since initHierarhyResolver reads the init parameter through
     * it.
     */
    public UniversalInputTagHandler(TagConfig config) {
        super(config);
        initHierarhyResolver();
    }

    /**
     * Returns the first registered annotation found on the field, or null for a null field. The
     * map is a HashMap, so when a field carries two registered annotations, which one wins does
     * not follow the order of the array.
     */
    protected Annotation selectFieldAnnotation(Field field, Set<Class> annotationClasses) {
        if(field != null) {
            for (Class annotationClass : ANNOTATION_HELPERS_MAP.keySet()) {
                Annotation annotation = field.getAnnotation(annotationClass);
                if(annotation != null) {
                    return annotation;
                }
            }
        }
        return null;
    }

    /**
     * Takes the base expression string and field name from ExpressionParser, resolves the base's
     * class through findInVariableMapper, then looks the field up on that class. A
     * PropertyNotFoundException from the lookup propagates to getTypeAndVE, which logs it.
     */
    protected Field getField(ValueExpression valueExpression, ELContext elContext, FacesContext context, VariableMapper variableMapper) throws SecurityException {
        ExpressionParser parser = new ExpressionParser(valueExpression);
        ExpressionFactory expressionFactory = context.getApplication().getExpressionFactory();
        ValueExpression baseExp = expressionFactory.createValueExpression(elContext, parser.getBaseExprStr(), Object.class);
        if (baseExp != null) {
            Class<?> baseValType = findInVariableMapper(variableMapper, parser.getBaseExprStr(), elContext, expressionFactory, new ArrayList<String>());
            return getDeclaredField(baseValType, parser.getFieldName());
        }
        return null;
    }
    
    /**
     * Searches the class and its superclasses, private fields included, then the declared fields
     * of each subclass the hierarchy resolver reports. clazz may be null when the base type could
     * not be found; then only the resolver is asked, with null.
     */
    protected Field getDeclaredField(Class<?> clazz, String fieldName) {
        Class<?> parent = clazz;
        while (parent != null) {
            for (Field field : parent.getDeclaredFields()) {
                if(field.getName().equals(fieldName)) {
                    return field;
                }
            }
            parent = parent.getSuperclass();
        }
        Set<Class> children = getHierarchyResolver().getChildren(clazz);
        if(children != null) {
            for (Class child : children) {
                for (Field field : child.getDeclaredFields()) {
                    if(field.getName().equals(fieldName)) {
                        return field;
                    }
                }
            }
        }
        return null;
    }
   
    /**
     * Matches by name alone, so the first method with that name is returned whatever its
     * parameters; interfaces are not searched.
     */
    protected Method getDeclaredMethod(Class<?> clazz, String methodName) {
        Class<?> parent = clazz;
        while (parent != null) {
            for (Method method : parent.getDeclaredMethods()) {
                if(method.getName().equals(methodName)) {
                    return method;
                }
            }
            parent = parent.getSuperclass();
        }
        return null;
    }
    
    /**
     * Resolves in this order. With type and a non-null parameter, reflection is skipped entirely.
     * Otherwise, for an annotated field, an explicit parameter beats the helper's and an explicit
     * type beats the helper's. For an unannotated or unfound field, the tag's type is used. As a
     * last resort the result is "input" with no parameter.
     */
    public UniversalInputData getTypeAndVE(FaceletContext ctx, String type, TagAttribute parameter, ValueExpression valueExpression) {
        FacesContext context = ctx.getFacesContext();
        ELContext elContext = context.getELContext();
        // type and parameter attributes of tag is defined
        if (type != null && parameter != null && parameter.getValue(ctx) != null) {
            return new UniversalInputData(type, valueExpression, parameter.getValueExpression(ctx, Object.class));
        }

        if (valueExpression != null) {
            try {
                Field field = getField(valueExpression, elContext, context, ctx.getVariableMapper());
                if (field != null) {
                    field.setAccessible(true);
                    Annotation annotation = selectFieldAnnotation(field, ANNOTATION_HELPERS_MAP.keySet());
                    if (annotation != null) {
                        ValueExpression paramExpression = null;
                        AnnotationHelper helper = ANNOTATION_HELPERS_MAP.get(annotation.annotationType());
                        if (parameter != null && parameter.getValue(ctx) != null) {
                            paramExpression = parameter.getValueExpression(ctx, Object.class);
                        } else {
                            ExpressionParser parser = new ExpressionParser(valueExpression);
                            // A helper result that is not a ValueExpression is turned into
                            // expression text, so returning 10 gives the literal expression "10".
                            Object param = helper.getParameter(annotation, context, parser);
                            if (param != null) {
                                if (param instanceof ValueExpression) {
                                    paramExpression = (ValueExpression) param;
                                } else {
                                    ExpressionFactory expressionFactory = context.getApplication().getExpressionFactory();
                                    paramExpression = expressionFactory.createValueExpression(elContext, "" + param, Object.class);
                                }
                            }
                        }
                        //type from tag
                        if (type != null) {
                            return new UniversalInputData(type, valueExpression, paramExpression);
                        } else {
                            return new UniversalInputData(helper.getType(annotation, field.getType(), ctx, adapter), valueExpression, paramExpression);
                        }
                    } else if(type != null) { //without annotation
                        return new UniversalInputData(type, valueExpression, null);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing getter in the property path, is logged and
                // handling falls through to the tag type or the "input" default.
                LOGGER.log(Level.SEVERE, null, e);
            }
            
            // Reached when no field was found or the lookup threw.
            if(type != null) //without annotation and field == null
                return new UniversalInputData(type, valueExpression, null);
        }


        // default handling
        return new UniversalInputData("input", valueExpression, null);
    }

    /**
     * Subclasses can override this to serve a different set of facelets; every path in apply is
     * built from it.
     */
    protected String getPathPrefix() {
        return "/universal";
    }
    
    /**
     * Requires both render and execute; the listener attribute is not checked.
     */
    protected boolean hasListener() {
        return render != null && execute != null;
    }

    /**
     * Example: prefix "/universal", resolved type "date", and render and execute both set give
     * "/universal/ajax/date.xhtml". Value, parameter and id are mapped before the body runs, and
     * the remaining attributes before the type facelet is included, so each include sees them.
     */
    @Override
    public void apply(FaceletContext ctx, UIComponent parent) throws IOException {
        String pathPrefix = getPathPrefix();
        // Placeholder path, which only appears in the error message if an IOException occurs
        // before the real path is built.
        String path = pathPrefix + "/input.xhtml";
        VariableMapper variableMapper = ctx.getVariableMapper();
        try {
            String typeStr = type != null ? type.getValue(ctx) : null;
            UniversalInputData inputData = getTypeAndVE(ctx, typeStr, parameter, value.getValueExpression(ctx, Object.class));
            path = pathPrefix + (hasListener() ? "/ajax/" : "/") + inputData.getType() + ".xhtml";
            variableMapper.setVariable(ATTR_VALUE, inputData.getValue());
            variableMapper.setVariable(ATTR_PARAMETER, inputData.getParameter());
            variableMapper.setVariable(ATTR_ID, id.getValueExpression(ctx, Object.class));

            // Runs the tag body with no parent component, after value, parameter and id are
            // mapped.
            nextHandler.apply(ctx, null);

            String labelText = label != null ? label.getValue(ctx) : null;
            if (labelText != null) {
                variableMapper.setVariable(ATTR_LABEL_TEXT, label.getValueExpression(ctx, Object.class));
                ctx.includeFacelet(parent, pathPrefix + "/label.xhtml");
            }
            
            // Absent attributes are mapped to null rather than skipped, so a mapping left on the
            // same mapper by an earlier tag does not carry over into this include.
            for (int i = 0; i < TAG_NAMES.length; i++) {
                String attr = TAG_NAMES[i];
                TagAttribute tag = tags[i];
                if(tag != null) {
                    variableMapper.setVariable(attr, tag.getValueExpression(ctx, Object.class));
                } else {
                    variableMapper.setVariable(attr, null);
                }
            }
            // Width is not passed as a variable; it is set as a component attribute after the
            // include.
            variableMapper.setVariable(ATTR_WIDTH, null);
            ctx.includeFacelet(parent, path);
            // Only direct children of parent are checked, against the literal text of id; every
            // child with that id gets the evaluated attributes.
            for (UIComponent comp : parent.getChildren()) {
                if (id.getValue().equals(comp.getId())) {
                    if(width != null) {
                        comp.getAttributes().put(ATTR_WIDTH, width.getValue(ctx));
                    }
                    if(noSelectionLabel != null) {
                        comp.getAttributes().put(ATTR_NOSELECTIONLABEL, noSelectionLabel.getValue(ctx));
                    }
                    if(rows != null) {
                        comp.getAttributes().put(ATTR_ROWS, rows.getValue(ctx));
                    }
                    if(maxlength != null) {
                        comp.getAttributes().put(ATTR_MAXLENGTH, maxlength.getValue(ctx));
                    }
                }
            }
        } catch (IOException ioe) {
            // An IOException, for example from a type with no matching facelet, is rethrown
            // unchecked with the path that failed.
            throw new IllegalStateException("incorrect path: " + path, ioe);
        }
    }

    /**
     * "amount" gives "getAmount"; an empty name makes substring throw, and boolean "is" getters
     * are never produced.
     */
    protected String createGetterName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /**
     * Strips "#{" and "}" and splits on dots, so "#{bean.order}" gives base variable "bean" and
     * adds "order" to the front of tail. The base is looked up in the mapper first, otherwise
     * evaluated as EL; each tail segment is then read through the ELResolver. Once a value is
     * null, later types come from getter return types. For example, a null bean.order with
     * getOrder returning Order yields Order.class. The runtime class of the last non-null value is
     * preferred to the declared type.
     */
    protected Class<?> findInVariableMapper(VariableMapper variableMapper, String baseExprStr, ELContext elContext, ExpressionFactory expressionFactory, List<String> tail) {
        String[] split = baseExprStr.replace("#{", "").replace("}", "").split("\\.");
        String baseVar = split[0];
        for (int i = split.length - 1; i > 0; i--) {
            // Filled from the end backwards so the segments keep their order and land before those
            // collected by an outer call.
            tail.add(0, split[i]);
        }
        ValueExpression baseVe = variableMapper.resolveVariable(baseVar);
        boolean mapped = baseVe != null;
        if (baseVe == null) {
            baseVe = expressionFactory.createValueExpression(elContext, "#{" + baseVar + "}", Object.class);
        }
        if (baseVe != null && baseVe.getValue(elContext) != null) {
            Object baseVal = baseVe.getValue(elContext);
            Class<?> baseClass = baseVal.getClass();
            for (String param : tail) {
            	
                if(baseVal!=null){
                baseVal = elContext.getELResolver().getValue(elContext, baseVal, param);
                }
                if (baseVal != null) {
                    baseClass = baseVal.getClass();
                } else {
                    //no value, resolve the type from the getter's return type
                    String getter = createGetterName(param);
                    Method readMethod = getDeclaredMethod(baseClass, getter);
                    if (readMethod != null) {
                        baseClass = readMethod.getReturnType(); 
                        baseVal = null;
                    } else {
                        // Raised when a segment has neither a value nor a getter.
                        throw new PropertyNotFoundException("property '" + param + "' not found for class '" + baseClass + "'");
                    }
                }
            }
            return baseVal != null ? baseVal.getClass() : baseClass;

        } else if (mapped && baseVe.getValue(elContext) == null) {
            // If a variable of the mapper resolves to null, the search retries with that
            // variable's own expression, and tail keeps the segments already collected. For
            // example, "#{row.amount}" gives tail ["amount"]; if row maps to "#{bean.current}", the
            // retry turns tail into ["current", "amount"]. A top-level variable that is null
            // would only give itself again, so its type is not known.
            return findInVariableMapper(variableMapper, baseVe.getExpressionString(), elContext, expressionFactory, tail);
        } else {
            // An unmapped base that is missing or null leaves the type unknown, and
            // getDeclaredField then receives null.
            return null;
        }
    }

    private void initHierarhyResolver() {
        // Read on every construction, even after the resolver is already set.
        String hierarchyResolverClass = FacesContext.getCurrentInstance().getExternalContext().getInitParameter(PARAM_HIERARCHY_RESOLVER);

        // Double-checked locking: only the first handler to find no resolver loads it; later ones
        // return without taking the lock.
        if (hierarchyResolver == null) {
            lock.lock();
            try {
                if (hierarchyResolver == null) {
                    try {
                        hierarchyResolver = (HierarchyResolver) this.getClass().getClassLoader().loadClass(hierarchyResolverClass).newInstance();
                    } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                        // Any load or instantiation failure leaves EMPTY_RESOLVER in place, and no
                        // later instance retries the load.
                        hierarchyResolver = EMPTY_RESOLVER;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
