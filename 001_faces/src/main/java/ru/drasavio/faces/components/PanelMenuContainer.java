/*
 * Builds a menu from composite components when the component marks its initial state, starting
 * from the object in its menuTree attribute. That object is read only through reflection. Leaf
 * nodes become panelMenuItem.xhtml composites, and nodes that name a menu tree become
 * panelMenuContainer.xhtml composites given that tree. Other nodes become panelMenuGroup.xhtml
 * composites that are filled recursively. While its template is applied, each composite is pushed
 * onto the EL stack and the composite tree-creation stack. Under Mojarra 2.1 the template is
 * applied through the FaceletContext, otherwise through the FaceletFactory.
 */
package ru.drasavio.faces.components;

import com.sun.faces.component.CompositeComponentStackManager;
import com.sun.faces.facelets.Facelet;
import com.sun.faces.facelets.FaceletFactory;
import com.sun.faces.util.RequestStateManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.application.Resource;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UINamingContainer;
import javax.faces.component.UIPanel;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;

@FacesComponent(value = "ru.drasavio.faces.components.PanelMenuContainer")
public class PanelMenuContainer extends UINamingContainer implements NamingContainer {


    /**
     * Supplies the numeric suffix of every dynamic id. Each composite and each root panel takes
     * one number. The first item built gets panel dynamic_100 and then composite dynamic_101,
     * because its panel is created first.
     */
    private long counter = 100;
    public static final String DYNAMIC_COMPONENT = "com.sun.faces.DynamicComponent";
    // Mojarra 2.1 includes facelets through the FaceletContext instead of the FaceletFactory
    private static final boolean mojarra_21 = FacesContext.class.getPackage().getImplementationVersion().contains(
            "2.1");
    /**
     * Action for menu commands whose node supplies no action of its own; it is read from the
     * action attribute in markInitialState.
     */
    protected MethodExpression defaultAction;

    /**
     * The getChildren method is looked up once on the root object's class and reused for every
     * group below, so group nodes must be instances of that class. Any exception is printed and
     * swallowed, which leaves the menu built only up to the failing node.
     */
    @Override
    public void markInitialState() {
        super.markInitialState();
        try {
            Object menu = getAttributes().get("menuTree");
            defaultAction = (MethodExpression) getAttributes().get("action");
            Method method = menu.getClass().getMethod("getChildren");
            List children = (List) method.invoke(menu);
            // Menu composites are added to this component's implementation facet, not to its
            // direct children.
            UIComponent parent = getFacet(UIComponent.COMPOSITE_FACET_NAME);
            fillChildren(parent, children, method);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list adds nothing. A node is a leaf only when isLeaf returns Boolean.TRUE. Any other
     * node whose getMenuTree is missing or returns null becomes a group.
     */
    private void fillChildren(UIComponent parent, List children, Method getChildrenMethod) throws Exception {
        if (children != null) {

            FacesContext facesContext = FacesContext.getCurrentInstance();
            Application application = facesContext.getApplication();
            FaceletFactory factory = (FaceletFactory) RequestStateManager.get(facesContext,
                    "com.sun.faces.FACELET_FACTORY");
            CompositeComponentStackManager ccStackManager = CompositeComponentStackManager.getManager(facesContext);
            for (Object menuNode : children) {
                Method isLeafMethod = menuNode.getClass().getMethod("isLeaf");
                Object isLeaf = isLeafMethod.invoke(menuNode);
                if (Boolean.TRUE.equals(isLeaf)) {
                    createItem(parent, facesContext, application, factory, ccStackManager, menuNode);

                } else {
                    String tree = getStringValue(menuNode, "getMenuTree");
                    if (tree != null) {
                        createComposite(parent, facesContext, application, factory, ccStackManager, menuNode, tree);
                    } else {
                        createGroup(parent, getChildrenMethod, facesContext, application, factory, ccStackManager,
                                menuNode);
                    }
                }
            }
        }
    }

    /**
     * The label is evaluated before the nested nodes are filled and rendered after them. The
     * composite joins its parent before its own children are built, so the nested composites are
     * created with their ancestors already in the tree.
     */
    private void createGroup(UIComponent parent, Method getChildrenMethod, FacesContext facesContext,
            Application application, FaceletFactory factory, CompositeComponentStackManager ccStackManager,
            Object menuNode) throws Exception {
        Resource resource = application.getResourceHandler().createResource("panelMenuGroup.xhtml", "drasavio");
        FaceletContext faceletContext = (FaceletContext) facesContext.getAttributes().get(
                "com.sun.faces.facelets.FACELET_CONTEXT");
        UIComponent composite = facesContext.getApplication().createComponent(facesContext, resource);
        composite.pushComponentToEL(facesContext, composite);
        // The composite stack is popped only when this push succeeded, which keeps push and pop
        // paired, and in finally, so that a failure leaves the composite on neither stack.
        boolean compcompPushed = false;
        try {
            composite.setId("dynamic_" + counter++);
            compcompPushed = ccStackManager.push(composite, CompositeComponentStackManager.StackType.TreeCreation);
            UIPanel menuGroup = createRootComponent(application, resource, composite);
            setValueAttribute(menuNode, composite, "label", "getLabel");

            parent.getChildren().add(composite);
            fillChildren(composite, (List) getChildrenMethod.invoke(menuNode), getChildrenMethod);

            setValueAttribute(menuNode, composite, "rendered", "getRendered");

            composite.markInitialState();
            if (mojarra_21) {
                faceletContext.includeFacelet(menuGroup, resource.getURL());
            } else {
                Facelet f = factory.getFacelet(resource.getURL());
                f.apply(facesContext, menuGroup);
            }
            // Moves the nested menu into the first child of the template root, so the group
            // template must produce at least one child. Adding a component to this other child
            // list takes it out of the composite.
            menuGroup.getChildren().get(0).getChildren().addAll(composite.getChildren());
        } finally {
            if (compcompPushed) {
                ccStackManager.pop(CompositeComponentStackManager.StackType.TreeCreation);
            }
            composite.popComponentFromEL(facesContext);
        }
    }

    /**
     * The node's getMenuTree string is evaluated as a value expression. Its result, not the
     * expression, becomes the new composite's menuTree attribute before the template is applied.
     */
    private void createComposite(UIComponent parent, FacesContext facesContext, Application application,
            FaceletFactory factory, CompositeComponentStackManager ccStackManager, Object menuNode, Object tree)
            throws Exception {
        Resource resource = application.getResourceHandler().createResource("panelMenuContainer.xhtml", "drasavio");
        UIComponent composite = facesContext.getApplication().createComponent(facesContext, resource);

        FaceletContext faceletContext = (FaceletContext) facesContext.getAttributes().get(
                "com.sun.faces.facelets.FACELET_CONTEXT");
        composite.pushComponentToEL(facesContext, composite);
        boolean compcompPushed = false;
        try {
            composite.setId("dynamic_" + counter++);
            compcompPushed = ccStackManager.push(composite,
                    CompositeComponentStackManager.StackType.TreeCreation);
            UIPanel menuGroup = createRootComponent(application, resource, composite);

            parent.getChildren().add(composite);
            ValueExpression valueExpression = application.getExpressionFactory().createValueExpression(
                    facesContext.getELContext(), tree.toString(), Object.class);
            composite.getAttributes().put("menuTree", valueExpression.getValue(facesContext.getELContext()));
            if (mojarra_21) {
                faceletContext.includeFacelet(menuGroup, resource.getURL());
            } else {
                Facelet f = factory.getFacelet(resource.getURL());
                f.apply(facesContext, menuGroup);
            }

            // Only the direct UICommand children of the template root receive the action.
            setAction(menuNode, menuGroup);

        } finally {
            if (compcompPushed) {
                ccStackManager.pop(CompositeComponentStackManager.StackType.TreeCreation);
            }
            composite.popComponentFromEL(facesContext);
        }
    }

    /**
     * Under Mojarra 2.1 the template is included after the composite has its label, rendered value
     * and id, has joined the tree and has marked state. Otherwise the template is applied before
     * those steps. A viewId parameter child is added last.
     */
    private void createItem(UIComponent parent, FacesContext facesContext, Application application,
            FaceletFactory factory, CompositeComponentStackManager ccStackManager, Object menuNode) throws Exception {
        Resource resource = application.getResourceHandler().createResource("panelMenuItem.xhtml", "drasavio");
        UIComponent composite = facesContext.getApplication().createComponent(facesContext, resource);

        FaceletContext faceletContext = (FaceletContext) facesContext.getAttributes().get(
                "com.sun.faces.facelets.FACELET_CONTEXT");
        composite.pushComponentToEL(facesContext, composite);
        boolean compcompPushed = false;
        try {
            compcompPushed = ccStackManager.push(composite,
                    CompositeComponentStackManager.StackType.TreeCreation);
            UIPanel menuItem = createRootComponent(application, resource, composite);

            if (!mojarra_21) {
                Facelet f = factory.getFacelet(resource.getURL());
                f.apply(facesContext, menuItem);
            }
            setValueAttribute(menuNode, composite, "label", "getLabel");
            setValueAttribute(menuNode, composite, "rendered", "getRendered");

            // The id is assigned after the root panel took its number, so the panel's suffix is
            // one lower than the composite's.
            composite.setId("dynamic_" + counter++);
            parent.getChildren().add(composite);

            composite.markInitialState();
            if (mojarra_21) {
                faceletContext.includeFacelet(menuItem, resource.getURL());
            }
            setAction(menuNode, menuItem);
            addParameter(menuNode, composite);

        } finally {
            if (compcompPushed) {
                ccStackManager.pop(CompositeComponentStackManager.StackType.TreeCreation);
            }
            composite.popComponentFromEL(facesContext);
        }
    }

    /**
     * Evaluates the node's string as an EL value expression and stores the result, so the
     * attribute holds a value fixed at build time. Literal text such as Home evaluates to itself.
     * A missing getter or a null string leaves the attribute unset.
     */
    private void setValueAttribute(Object menuNode, UIComponent composite, String attributeName, String methodName)
            throws IllegalAccessException, InvocationTargetException {
        String value = getStringValue(menuNode, methodName);
        if (value != null) {
            ValueExpression valueExpression = getFacesContext().getApplication().getExpressionFactory()
                    .createValueExpression(getFacesContext().getELContext(), value, Object.class);
            composite.getAttributes().put(attributeName,
                    valueExpression.getValue(getFacesContext().getELContext()));
        }
    }

    /**
     * Creates the panel that holds the composite's implementation, with the javax.faces.Group
     * renderer type, and installs it as the composite facet. It also records the template resource
     * under the attribute key that JSF uses for a composite component's resource.
     */
    private UIPanel createRootComponent(Application application, Resource resource, UIComponent composite) {
        // composite source
        UIPanel menuPanel = (UIPanel) application.createComponent("javax.faces.Panel");
        menuPanel.setId("dynamic_" + counter++);
        composite.getAttributes()
                .put("javax.faces.application.Resource.ComponentResource", resource);
        menuPanel.setRendererType("javax.faces.Group");
        composite.getFacets().put(UIComponent.COMPOSITE_FACET_NAME, menuPanel);
        return menuPanel;
    }

    /**
     * Takes the node's getAction string as a no-argument method expression returning String, or
     * keeps the default action when the node has none. A parse failure is printed and the default
     * is kept.
     */
    private void setAction(Object menuNode, UIPanel menuItem) {
        MethodExpression action = defaultAction;
        try {
            String actionString = getStringValue(menuNode, "getAction");
            if (actionString != null) {
                action = getFacesContext().getApplication().getExpressionFactory()
                        .createMethodExpression(getFacesContext().getELContext(), actionString, String.class,
                                new Class[] {});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (UIComponent comp : menuItem.getChildren()) {
            if (comp instanceof UICommand) {
                ((UICommand) comp).setActionExpression(action);
            }
        }
    }

    /**
     * Calls a public no-argument getter by name and casts its result to String. A missing method
     * gives null, and exceptions thrown by the getter propagate.
     */
    private String getStringValue(Object menuNode, String methodName) throws IllegalAccessException,
            InvocationTargetException {
        try {
            Method getter = menuNode.getClass().getMethod(methodName);
            return (String) getter.invoke(menuNode);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The parameter value is null when the node has no getViewId method.
     */
    private UIParameter addParameter(Object menuNode, UIComponent composite) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        UIParameter parameter = new UIParameter();
        parameter.setName("viewId");
        parameter.setValue(getStringValue(menuNode, "getViewId"));
        composite.getChildren().add(parameter);
        return parameter;
    }


}
