/*
 * Each test drives the navigation beans through a short scripted sequence of pages. Calls to
 * forward build a path of Outcome crumbs, and the state of the crumbs decides whether backward may
 * return. The resulting Outcome is then checked for its state, parameters and URL. The
 * serialization test round-trips the bean through Java object streams, the same mechanism a
 * container uses for session attributes.
 */
package ru.drasavio.faces.web.fo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.junit.Test;

import ru.drasavio.faces.web.bean.BreadcrumbsBean;

/**
 * The path rules of BreadCrumbsBean: states, callbacks and return, and Outcome's URL; and
 * BreadcrumbsBean kept with its session.
 */
public class BreadCrumbsTest {

    @Test
    public void simpleBreadcrumbsSurviveSessionSerialization() throws Exception {
        BreadcrumbsBean crumbs = new BreadcrumbsBean();
        crumbs.push("/list.xhtml", "Список");
        crumbs.push("/edit.xhtml", "Карточка");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(crumbs);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            crumbs = (BreadcrumbsBean) in.readObject();
        }
        // After the round trip the crumbs still pop newest first.
        assertEquals("/edit.xhtml", crumbs.pop());
        assertEquals("/list.xhtml", crumbs.pop());
    }

    @Test
    public void forwardAndBackwardFollowTheStates() {
        BreadCrumbsBean crumbs = new BreadCrumbsBean();
        Outcome list = crumbs.forward("/app", "/list.xhtml", true);
        crumbs.forward("/app", "/edit.xhtml", true);
        // a page not yet received cannot be returned to
        assertNull(crumbs.backward());
        assertEquals(1, crumbs.getReadOnlyPath().size());

        // Once the list crumb is marked RECEIVE, the next forward attaches the callback to it. The
        // new crumb starts in SEND with the given parameters.
        list.setState(State.RECEIVE);
        Outcome edit = crumbs.forward(new Outcome("/app", "/edit.xhtml"), Outcome.Callback.EMPTY,
                Collections.singletonMap("entityState", "VIEW"), true);
        assertSame(Outcome.Callback.EMPTY, list.getCallback());
        assertEquals(State.SEND, edit.getState());
        assertEquals("VIEW", edit.getParameters().get("entityState"));
        // the same page again replaces the last crumb
        crumbs.forward(new Outcome("/app", "/edit.xhtml"), null, null, true);
        assertEquals(2, crumbs.getReadOnlyPath().size());

        // A return value set on the crumb before backward is not kept. Backward leaves the crumb
        // in RETURN with an empty return map.
        list.returns("old", "1");
        assertSame(list, crumbs.backward());
        assertEquals(State.RETURN, list.getState());
        assertTrue(list.getReturnParameters().isEmpty());
        // A forward whose last argument is false yields a crumb in REDIRECT state.
        assertEquals(State.REDIRECT, crumbs.forward("/app", "/other.xhtml", false).getState());
    }

    @Test
    public void destinationUrlCarriesParametersOnlyOnRedirect() {
        Outcome outcome = new Outcome("/app", "/edit.xhtml?x=1").parameter("a", "x y").returns("b", "r");
        // Without redirect, the URL is the page as given, and parameters and return values are
        // left out.
        assertEquals("/edit.xhtml?x=1", outcome.getDestinationURL());
        String url = outcome.setRedirect(true).returns("a", "z").getDestinationURL();
        // The page already has "?x=1", so the extra pairs follow with "&". The later returns("a",
        // "z") is the value of "a" in the URL.
        assertTrue(url, url.startsWith("/edit.xhtml?x=1&"));
        assertTrue(url, url.contains("a=z") && url.contains("b=r") && url.contains("faces-redirect=true"));
        // The one-argument constructor uses its argument as the whole destination.
        assertEquals("/v.xhtml", new Outcome("/v.xhtml").getDestinationURL());
    }
}
