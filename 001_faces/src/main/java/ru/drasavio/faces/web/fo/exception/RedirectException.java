/*
 * Unchecked exception for a failed redirect that keeps the target page name. The cause constructor
 * builds its message from that name, while the message-only constructor leaves the name empty.
 */
package ru.drasavio.faces.web.fo.exception;

public class RedirectException extends RuntimeException {

    private static final long serialVersionUID = -6502891430905081063L;

    /**
     * The name of the page we want to go to.
     */
    private final String pageName;

    public RedirectException(String pageName, Throwable t) {
        super("Cannot redirect to page: [" + pageName + "]", t);
        this.pageName = pageName;
    }

    public RedirectException(String errorMessage) {
        super(errorMessage);
        this.pageName = "";
    }

    public String getPageName() {
        return pageName;
    }
}
