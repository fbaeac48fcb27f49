/*
 * Describes a navigation target, given either as a JSF view id or as a context plus a destination
 * path, and navigates to it. Fluent methods collect query parameters and return parameters.
 * getDestinationURL turns these into a query string only when the redirect flag is set. redirect()
 * then either passes that URL to the JSF navigation handler or sends an external redirect. Other
 * classes in the package attach a state, a callback and a fake flag through package-private
 * setters, and equality depends only on the destination fields.
 */
package ru.drasavio.faces.web.fo.core;

import com.google.common.base.Joiner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

import ru.drasavio.common.utils.StringUtils;
import ru.drasavio.faces.util.FacesUtils;

public class Outcome {

    public static final String CLASS_NAME = Outcome.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Only one addressing mode is filled by a constructor: the context plus destination pair, or
     * the view id alone.
     */
    private String destinationContext;
    private String destination;
    private String destinationViewId;
    /**
     * Parameters and return parameters are both appended to the redirect URL; return parameters
     * are added second, so they override a parameter with the same key.
     */
    private Map<String, Object> parameters = new HashMap<>();
    private Map<String, String> returnParameters = new HashMap<>();
    private boolean redirect = false;
    private boolean viewParams = false;
    private Callback callback = null;
    private State state;
    private boolean fake = false;

    public static BreadCrumbsBean getBreadCrumbsBean() {
        return FacesUtils.getFacesBean("breadCrumbsBean");
    }

    void setFake(boolean fake) {
        this.fake = fake;
    }

    public boolean isFake() {
        return fake;
    }

    void setState(State state) {
        this.state = state;
    }

    State getState() {
        return state;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * View-id form, which redirect() sends through the JSF navigation handler.
     */
    Outcome(String destinationViewId) {
        this.destinationViewId = destinationViewId;
    }

    /**
     * Context plus destination form, which redirect() sends as an external redirect to the two
     * strings joined together.
     */
    Outcome(String destinationContext, String destination) {
        this.destinationContext = destinationContext;
        this.destination = destination;
    }

    public String getDestinationURL() {
        // The view id wins when both are set; with neither set the method returns null.
        String result = (getDestinationViewId() == null) ? getDestination() : getDestinationViewId();
        if (result == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Without the redirect flag the bare destination is returned and every collected parameter
        // is ignored.
        if (redirect) {
            if (!getParameters().isEmpty()) {
                map.putAll(getParameters());
            }
            if (!getReturnParameters().isEmpty()) {
                map.putAll(getReturnParameters());
            }
            if (isViewParams()) {
                map.put("includeViewParams", "true");
            }
            // faces-redirect=true makes the JSF navigation handler issue a client redirect instead
            // of a forward.
            map.put("faces-redirect", "true");
            // Replacing the value of an existing key during keySet iteration is not a structural
            // change, so the loop can rewrite values in place. Null and empty values stay
            // unencoded, and if encoding fails the raw value is kept.
            for (String key : map.keySet()) {
                Object objValue = map.get(key);
                String strValue = objValue == null ? null : objValue.toString();
                if (strValue != null && !strValue.isEmpty()) {
                    try {
                        map.put(key, URLEncoder.encode(strValue, "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        LOGGER.log(Level.WARNING, "Can't encode parameter " + key + "->" + strValue, ex);
                    }
                }
            }
            if (!map.isEmpty()) {
                // Appends with & when the destination already has a query, so "/a.xhtml?x=1" with
                // id=5 becomes "/a.xhtml?x=1&id=5&faces-redirect=true". The pair order follows
                // HashMap iteration and is not fixed.
                if (result.contains("?")) {
                    result += "&";
                } else {
                    result += "?";
                }
                // Joiner writes null values as empty, for example "key=".
                result += Joiner.on("&").withKeyValueSeparator("=").useForNull("").join(map);
            }
        }
        return result;
    }

    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    public Map<String, String> getReturnParameters() {
        return this.returnParameters;
    }

    @Deprecated
    public Outcome setRedirect(boolean redirect) {
        this.redirect = redirect;
        return this;
    }

    public void setViewParams(boolean viewParams) {
        this.viewParams = viewParams;
    }

    public boolean isViewParams() {
        return viewParams;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationContext() {
        return destinationContext;
    }

    public String getDestinationViewId() {
        return destinationViewId;
    }

    public Outcome parameter(String key, Object value) {
        getParameters().put(key, value);
        return this;
    }

    /**
     * The String overload is picked for String arguments; it does the same as the Object one.
     */
    public Outcome parameter(String key, String value) {
        getParameters().put(key, value);
        return this;
    }

    public Outcome parameter(Map<String, ?> params) {
        getParameters().putAll(params);
        return this;
    }

    public Outcome returns(String key, String value) {
        getReturnParameters().put(key, value);
        return this;
    }

    public Outcome returns(Map<String, String> params) {
        getReturnParameters().putAll(params);
        return this;
    }

    public Outcome redirect() {
        // A non-empty view id takes the navigation-handler path. Otherwise the context is prefixed
        // to the built URL and sent to the external context.
        if (!StringUtils.isEmpty(destinationViewId)) {
            redirectByViewId();
        } else {
            try {
                FacesUtils.getExternalContext().redirect(getDestinationContext() + getDestinationURL());
            } catch (IOException ex) {
                // IOException is logged and swallowed, so callers always get this back.
                Logger.getLogger(Outcome.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return this;
    }

    public Outcome redirectByViewId() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // A null from-action lets the handler resolve the built URL as the outcome string.
        facesContext.getApplication().getNavigationHandler().handleNavigation(facesContext, null, getDestinationURL());
        return this;
    }

    public Outcome viewParams() {
        setViewParams(true);
        return this;
    }

    void setParameters(Map<String, ?> parameters) {
        // The incoming map is copied, so later changes to the caller's map do not leak in; return
        // parameters, by contrast, keep the caller's map.
        this.parameters = new HashMap<>(parameters);
    }

    void setReturnParameters(Map<String, String> returnParameters) {
        this.returnParameters = returnParameters;
    }

    public static interface Callback {

        /**
         * Shared no-op callback for when nothing has to react to returned parameters.
         */
        static final Callback EMPTY = new Callback() {
            @Override
            public void onReturn(Map<String, String> parameters) {

            }
        };

        void onReturn(Map<String, String> parameters);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Outcome) {
            // Only this instance's fields choose the branch. With all three null it equals any
            // Outcome. With the context plus destination, or the view id alone, the matching
            // fields are compared. Any other mix of set fields gives false. Parameters and flags
            // never count.
            if (destinationViewId == null && destinationContext == null && destination == null) {
                result = true;
            } else if (destinationViewId == null && destinationContext != null && destination != null) {
                result = destinationContext.equals(((Outcome) obj).getDestinationContext()) && destination.equals(((Outcome) obj).getDestination());
            } else if (destinationViewId != null && destinationContext == null && destination == null) {
                result = destinationViewId.equals(((Outcome) obj).getDestinationViewId());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same three destination fields as equals, with the usual 31 multiplier.
        int result = destinationContext != null ? destinationContext.hashCode() : 0;
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (destinationViewId != null ? destinationViewId.hashCode() : 0);
        return result;
    }
}
