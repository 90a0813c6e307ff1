/*
 * Starts an embedded Jetty context that runs either the start-up listener or the Log4j setup
 * servlet, then checks what each recorded or set up. setUp writes a log4j.properties file, in a
 * new temporary settings folder, that sends INFO logging to app.log in the same folder. It also
 * clears the paths on the shared PathInformation so that earlier tests cannot leak into this one.
 * logged shows whether Log4j was configured from that file, because only then does a message reach
 * this test's app.log.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

import junit.framework.TestCase;

/**
 * ApplicationInitializeListener and Log4jInitServlet in embedded Jetty.
 */
public class WebStartTest extends TestCase {

    private File settings;
    private File log;
    private Server server;
    private ServletContextHandler context;

    protected void setUp() throws Exception {
        settings = Files.createTempDirectory("settings").toFile();
        log = new File(settings, "app.log");
        FileWriter writer = new FileWriter(new File(settings, "log4j.properties"));
        writer.write("log4j.rootLogger=INFO, F\nlog4j.appender.F=org.apache.log4j.FileAppender\n"
                     + "log4j.appender.F.File=" + log.getPath() + "\nlog4j.appender.F.layout=org.apache.log4j.SimpleLayout\n");
        writer.close();
        server = new Server(0);
        context = new ServletContextHandler();
        // Every test names the same Log4j file, so only the folder it is looked up in changes.
        context.setInitParameter("LOG4J_FILENAME", "log4j.properties");
        server.setHandler(context);
        PathInformation.getInstance().setPathToSecurity(null);
        PathInformation.getInstance().setPathToSettings(null);
    }

    protected void tearDown() throws Exception {
        server.stop();
    }

    private boolean logged(String message) throws Exception {
        Logger.getLogger(WebStartTest.class).info(message);
        // False when the file was never created, which happens when Log4j was not configured from
        // this test's file.
        return log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").indexOf(message) >= 0;
    }

    public void testListenerRecordsPathsAndSetsUpLog4j() throws Exception {
        context.setInitParameter("PathToSecurity", "/secure/");
        context.setInitParameter("PathToSettings", settings.getPath() + "/");
        context.addEventListener(new ApplicationInitializeListener());
        server.start();
        assertEquals("/secure/", PathInformation.getInstance().getPathToSecurity());
        assertEquals(settings.getPath() + "/", PathInformation.getInstance().getPathToSettings());
        assertTrue(logged("listener started"));
    }

    /**
     * Only PathToSettings is given. The test expects the listener to record no paths and to leave
     * Log4j unconfigured.
     */
    public void testListenerWithoutPathsLeavesPathInformationUnset() throws Exception {
        context.setInitParameter("PathToSettings", settings.getPath() + "/");
        context.addEventListener(new ApplicationInitializeListener());
        server.start();
        assertNull(PathInformation.getInstance().getPathToSettings());
        assertFalse(logged("no paths"));
    }

    public void testLog4jInitServletUsesPathToSettingsWithoutConfigDir() throws Exception {
        context.setInitParameter("PathToSettings", settings.getPath() + "/");
        // Init order 1 loads the servlet during server.start, so its init runs, or fails, before
        // start returns.
        context.addServlet(Log4jInitServlet.class, "/log4j").setInitOrder(1);
        server.start();
        assertTrue(logged("servlet started"));
    }

    public void testLog4jInitServletFailsOnAMissingFile() throws Exception {
        // CONFIG_DIR takes the place of PathToSettings here. Because it points to a folder that
        // does not exist, the file lookup fails.
        context.setInitParameter("CONFIG_DIR", settings.getPath() + "/missing/");
        context.addServlet(Log4jInitServlet.class, "/log4j").setInitOrder(1);
        try {
            server.start();
            fail("a missing Log4j file must fail the servlet's init");
        } catch (ServletException expected) {
            assertTrue(expected.getMessage().indexOf("missing") >= 0);
        }
    }

    public void testLog4jInitServletFailsOnANonNumericInterval() throws Exception {
        context.setInitParameter("CONFIG_DIR", settings.getPath() + "/");
        // Any value that does not parse as a number must fail init, and the message must name the
        // parameter.
        context.setInitParameter("LOG4J_RELOAD_INTERVAL", "often");
        context.addServlet(Log4jInitServlet.class, "/log4j").setInitOrder(1);
        try {
            server.start();
            fail("a non-numeric interval must fail the servlet's init");
        } catch (ServletException expected) {
            assertTrue(expected.getMessage().indexOf("LOG4J_RELOAD_INTERVAL") >= 0);
        }
    }
}
