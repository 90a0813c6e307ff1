/*
 * Runs the group filter inside an embedded Jetty server, in front of a servlet that echoes the
 * remote user, and checks which users get through. Each test calls start, which writes a temporary
 * properties file holding the directory account and builds the filter chain. Requests then go
 * through get, which reads the port the server actually bound. The sign-in filter is added first
 * so that it runs first and puts the remote user on the request before the group filter sees it.
 * tearDown stops whatever server start created.
 */
package edu.iu.uis.sit.util.filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import edu.iu.uis.sit.util.directory.DirectoryServer;

import junit.framework.TestCase;

/**
 * AdsGroupFilter in embedded Jetty, in front of a servlet, against the stand-in directory.
 */
public class AdsGroupFilterTest extends TestCase {

    /**
     * Set by start and stopped in tearDown; each test builds its own.
     */
    private Server server;

    /**
     * Stands where the sign-in filter would: the remote user comes from the "user" parameter.
     */
    public static class SignInFilter implements Filter {
        public void init(FilterConfig config) {
        }

        /**
         * Wraps the request rather than changing it, so every later filter and the servlet see the
         * "user" query parameter as the remote user, or null when the parameter is absent.
         */
        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, javax.servlet.ServletException {
            final String user = request.getParameter("user");
            chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
                public String getRemoteUser() {
                    return user;
                }
            }, response);
        }

        public void destroy() {
        }
    }

    public static class HelloServlet extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // The body is "hello " followed by the remote user, so a 200 response carrying "hello
            // usera" shows the request reached the servlet as that user.
            response.getWriter().print("hello " + request.getRemoteUser());
        }
    }

    /**
     * A null groupName leaves that init parameter unset, which is how the missing-parameter case
     * is built.
     */
    private void start(String groupName) throws Exception {
        DirectoryServer.start();
        File ads = File.createTempFile("ads", ".properties");
        ads.deleteOnExit();
        Properties properties = new Properties();
        properties.setProperty("username", DirectoryServer.ADS_USER);
        properties.setProperty("password", DirectoryServer.ADS_PASSWORD);
        FileOutputStream out = new FileOutputStream(ads);
        properties.store(out, null);
        out.close();

        // Port 0 lets the system choose a free port; get reads the bound port back from the
        // connector.
        server = new Server(0);
        // Sessions are enabled so that the session cookie test has a session to return to.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addFilter(SignInFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        FilterHolder groupFilter = context.addFilter(AdsGroupFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        if (groupName != null) {
            groupFilter.setInitParameter("groupName", groupName);
        }
        groupFilter.setInitParameter("adsPropertiesFile", ads.getPath());
        context.addServlet(new ServletHolder(new HelloServlet()), "/*");
        server.setHandler(context);
        server.start();
    }

    protected void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The URL is only opened here, so callers can still set request headers until they read the
     * response code.
     */
    private HttpURLConnection get(String user) throws Exception {
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return (HttpURLConnection) new URL("http://localhost:" + port + "/page?user=" + user).openConnection();
    }

    public void testAFailedLookupIsTriedAgainInTheSameSession() throws Exception {
        start("GROUPA");
        // Stops the "ads" listener before the first request, so the group lookup fails. The
        // finally block restarts it even if the assertion fails, so later tests still have a
        // working directory.
        DirectoryServer.start().shutDown("ads", true);
        HttpURLConnection first;
        try {
            first = get("usera");
            assertEquals(403, first.getResponseCode());
        } finally {
            DirectoryServer.start().startListening("ads");
        }
        HttpURLConnection second = get("usera");
        // The first response's session cookie is sent back, so the 200 shows that the failed
        // lookup was not kept in the session and was tried again.
        second.setRequestProperty("Cookie", first.getHeaderField("Set-Cookie"));
        assertEquals(200, second.getResponseCode());
    }

    public void testMemberPassesAndOthersAreForbidden() throws Exception {
        start("GROUPA");
        HttpURLConnection member = get("usera");
        assertEquals(200, member.getResponseCode());
        assertEquals("hello usera", new BufferedReader(new InputStreamReader(member.getInputStream(), "UTF-8")).readLine());
        // userb is a known user outside GROUPA and is refused with 403, not 401.
        assertEquals(403, get("userb").getResponseCode());
    }

    public void testMissingGroupNameFailsTheStart() throws Exception {
        try {
            start(null);
            // server.start itself must throw. tearDown can still stop the server because start
            // created it before the failure.
            fail("the filter must not start without groupName");
        } catch (javax.servlet.ServletException expected) {
            assertTrue(expected.getMessage().indexOf("groupName") >= 0);
        }
    }
}
