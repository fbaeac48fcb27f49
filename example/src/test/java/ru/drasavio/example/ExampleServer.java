/*
 * Starts the packaged example web application in an embedded Jetty on the first url call. The base
 * address is kept in a static field for all later calls in the same JVM.
 */
package ru.drasavio.example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The packaged example web application in an embedded Jetty on a free port of this machine,
 * started once for all tests.
 */
public final class ExampleServer {

    /**
     * Base address with the server's port and /example; null until the first url call sets it
     * under the class lock.
     */
    private static String base;

    private ExampleServer() {
    }

    /**
     * The absolute URL of a path of the example, such as "/grid.xhtml".
     */
    public static synchronized String url(String path) {
        // url is synchronized, so concurrent first calls start only one server.
        if (base == null) {
            base = start();
        }
        return base + path;
    }

    private static String start() {
        try {
            Server server = new Server();
            // No port is set on the connector, so it binds a free one; getLocalPort reads it after
            // start.
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            // Adds Jetty's Env and Plus configurations after the fragment one, so the web app gets
            // its JNDI environment entries and resources.
            Configuration.ClassList.setServerDefault(server).addAfter(
                    "org.eclipse.jetty.webapp.FragmentConfiguration",
                    "org.eclipse.jetty.plus.webapp.EnvConfiguration",
                    "org.eclipse.jetty.plus.webapp.PlusConfiguration");
            WebAppContext webapp = new WebAppContext();
            webapp.setContextPath("/example");
            // The war location comes from the example.webapp system property, or else the given
            // target folder.
            webapp.setWar(System.getProperty("example.webapp", "target/drasavio-example-1.0.1"));
            server.setHandler(webapp);
            server.start();
            // A web app that fails to deploy does not make start() throw, so its exception is
            // rethrown here and wrapped below.
            if (webapp.getUnavailableException() != null) {
                throw webapp.getUnavailableException();
            }
            return "http://127.0.0.1:" + connector.getLocalPort() + "/example";
        } catch (Throwable e) {
            throw new IllegalStateException("The example web application did not start", e);
        }
    }
}
