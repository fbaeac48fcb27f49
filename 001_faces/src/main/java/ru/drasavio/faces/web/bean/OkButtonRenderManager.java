/*
 * Decides, for a composite component, whether to hide an OK button panel. A static initializer
 * reads HIDE_OK_BUTTON from the "msg" bundle once, when the class loads. preRender receives an
 * event whose source is the panel and parses the composite's "action" method expression to find
 * the bean and the action it targets. The panel is hidden only when that bean implements
 * OkSaveClose and the action is doOk.
 */
package ru.drasavio.faces.web.bean;

import com.sun.faces.facelets.el.ContextualCompositeMethodExpression;

import java.util.ResourceBundle;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;
import javax.faces.context.FacesContext;
import javax.faces.event.ComponentSystemEvent;

@ManagedBean(name = "okButtonRenderManager")
@RequestScoped
public class OkButtonRenderManager {
    public static final String RESOURCE_BUNDLE = "msg";
    public static final String KEY = "HIDE_OK_BUTTON";

    /**
     * Static, so every instance shares it; it is set once when the class loads.
     */
    private static boolean hideButton;

    static {
        // If there is no current FacesContext or the key is missing, the exception is swallowed
        // and the value stays null, which maps to false.
        String hideOkButton = null;
        try {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            ResourceBundle resourceBundle = facesContext.getApplication().getResourceBundle(facesContext, RESOURCE_BUNDLE);
            hideOkButton = resourceBundle.getString(KEY);
        }
        catch (Exception e) {

        }
        if (hideOkButton == null) {
            hideButton = false;
        }
        else {
            hideButton = Boolean.parseBoolean(hideOkButton);
        }
        // the bundle value is overridden: hiding is always disabled
        hideButton = false;
    }

    public void preRender(ComponentSystemEvent event) {
        if (hideButton) {
            UIPanel source = (UIPanel) event.getSource();
            FacesContext context = FacesContext.getCurrentInstance();
            UIComponent component = UIComponent.getCurrentCompositeComponent(context);
            ContextualCompositeMethodExpression action = (ContextualCompositeMethodExpression) component.getAttributes().get("action");
            String expression = action.getExpressionString();
            String beanName = null;
            String actionName = null;
            try {
                // Two expression shapes are handled: "#{cc.attrs.bean['doOk']}" yields bean "bean"
                // and action "doOk"; otherwise "#{bean.doOk}" is split at the first dot, which
                // also yields "bean" and "doOk".
                if (expression.contains("['") && expression.contains("']")) {
                    beanName = expression.substring(expression.indexOf("cc.attrs.") + "cc.attrs.".length(), expression.indexOf("['")).trim();
                    actionName = expression.substring(expression.indexOf("['") + 2, expression.indexOf("']")).trim();
                }
                else {
                    beanName = expression.substring(expression.indexOf("{") + 1, expression.indexOf(".")).trim();
                    actionName = expression.substring(expression.indexOf(".") + 1, expression.indexOf("}")).trim();
                }
            }
            catch (Exception e) {

            }
            // If parsing failed, one or both names stay null and the panel stays rendered.
            if (beanName != null && actionName != null) {
                Object bean = context.getApplication().evaluateExpressionGet(context, "#{" + beanName + "}", Object.class);
                // If EL resolves no bean by that name, ancestors are searched from the source's
                // grandparent upward for an attribute with that name.
                if (bean == null) {
                    UIComponent parent = source.getParent();
                    while (bean == null && parent != null) {
                        parent = parent.getParent();
                        if (parent != null) {
                            bean = parent.getAttributes().get(beanName);
                        }
                    }
                }
                if (bean instanceof OkSaveClose && actionName.equals("doOk")) {
                    source.setRendered(false);
                }
            }
        }

    }
}
