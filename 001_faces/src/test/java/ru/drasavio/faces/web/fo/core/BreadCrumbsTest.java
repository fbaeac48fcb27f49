package ru.drasavio.faces.web.fo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * The path rules of J18: states, callbacks and return of BreadCrumbsBean, and Outcome's URL.
 */
public class BreadCrumbsTest {

    @Test
    public void forwardAndBackwardFollowTheStates() {
        BreadCrumbsBean crumbs = new BreadCrumbsBean();
        Outcome list = crumbs.forward("/app", "/list.xhtml", true);
        crumbs.forward("/app", "/edit.xhtml", true);
        // a page not yet received cannot be returned to
        assertNull(crumbs.backward());
        assertEquals(1, crumbs.getReadOnlyPath().size());

        list.setState(State.RECEIVE);
        Outcome edit = crumbs.forward(new Outcome("/app", "/edit.xhtml"), Outcome.Callback.EMPTY,
                Collections.singletonMap("entityState", "VIEW"), true);
        assertSame(Outcome.Callback.EMPTY, list.getCallback());
        assertEquals(State.SEND, edit.getState());
        assertEquals("VIEW", edit.getParameters().get("entityState"));
        // the same page again replaces the last crumb
        crumbs.forward(new Outcome("/app", "/edit.xhtml"), null, null, true);
        assertEquals(2, crumbs.getReadOnlyPath().size());

        list.returns("old", "1");
        assertSame(list, crumbs.backward());
        assertEquals(State.RETURN, list.getState());
        assertTrue(list.getReturnParameters().isEmpty());
        assertEquals(State.REDIRECT, crumbs.forward("/app", "/other.xhtml", false).getState());
    }

    @Test
    public void destinationUrlCarriesParametersOnlyOnRedirect() {
        Outcome outcome = new Outcome("/app", "/edit.xhtml?x=1").parameter("a", "x y").returns("b", "r");
        assertEquals("/edit.xhtml?x=1", outcome.getDestinationURL());
        String url = outcome.setRedirect(true).returns("a", "z").getDestinationURL();
        assertTrue(url, url.startsWith("/edit.xhtml?x=1&"));
        assertTrue(url, url.contains("a=z") && url.contains("b=r") && url.contains("faces-redirect=true"));
        assertEquals("/v.xhtml", new Outcome("/v.xhtml").getDestinationURL());
    }
}
