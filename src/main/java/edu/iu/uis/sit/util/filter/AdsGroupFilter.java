/*
 * Lets a request through only when the CAS remote user belongs to a configured ADS group. init
 * reads the group name and a properties file holding ADS credentials, then builds an AdsHelper.
 * doFilter looks up the user's groups once per session and caches them as a session attribute,
 * then either logs and forwards the request or answers 403. The credentials and helper are static
 * fields, so every instance of this filter in the same class loader shares them and the last init
 * call sets them.
 */
package edu.iu.uis.sit.util.filter;

import edu.iu.uis.cas.filter.FilterCAS;
import edu.iu.uis.sit.util.directory.AdsHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AdsGroupFilter implements Filter
{
    private static Logger LOG = Logger.getLogger(AdsGroupFilter.class);
    private String groupName;
    private String adsPropertiesFile;

    private static List usersInGroup;
    private static String adsUsername;
    private static String adsPassword;
    private static AdsHelper adsHelper;

    /**
     * Both init parameters are required; a missing or empty one throws ServletException before any
     * file is read.
     */
    public void init(FilterConfig filterConfig) throws ServletException
    {
        groupName = filterConfig.getInitParameter("groupName");
        if (groupName == null || "".equals(groupName)) {
            throw new ServletException("groupName init parameter is required for the AdsGroupFilter");
        }

        adsPropertiesFile = filterConfig.getInitParameter("adsPropertiesFile");
        if (adsPropertiesFile == null || "".equals(adsPropertiesFile)) {
            throw new ServletException("adsPropertiesFile init parameter is required for the AdsGroupFilter");
        }

        Properties properties = new Properties();
        try
        {
            // The stream is closed in the finally block even if load fails. If the username or
            // password key is absent, that field is left null and passed to AdsHelper as is.
            FileInputStream in = new FileInputStream(adsPropertiesFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            adsUsername = properties.getProperty("username");
            adsPassword = properties.getProperty("password");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ServletException("could not load ads properties file from " +
                    "/opt/sa_forms/java/environment/ads.properties");
        }

        adsHelper = new AdsHelper(adsUsername, adsPassword);
    }

    public void destroy()
    {
        groupName = null;
        usersInGroup = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        // These casts assume HTTP traffic; a non-HTTP request or response throws
        // ClassCastException.
        HttpServletRequest hrequest = (HttpServletRequest) request;
        HttpServletResponse hresponse = (HttpServletResponse) response;

        // grab the ads groups from the session if they were already found to prevent the ads lookup
        // on each request
        HttpSession session = hrequest.getSession();
        // If the lookup below fails, this request is denied and nothing is cached, so the next
        // request of the session looks the groups up again.
        List groups = new ArrayList();
        if (session.getAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups") == null)
        {
            try
            {
                groups = adsHelper.getGroups(FilterCAS.getRemoteUser(hrequest), AdsHelper.INFINITE_GROUP_DEPTH);
                session.setAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups", groups);
            }
            catch (Exception e)
            {
                LOG.error("error while fetching ads groups", e);
            }
        }
        else
        {
            groups = (List) session.getAttribute("edu.iu.uis.sit.filter.AdsGroupFilter.groups");
        }

        // Membership is an exact string match against the group names returned by AdsHelper.
        if (groups.contains(groupName))
        {
            String adminString = "";
            if (groups.contains("IU-UITS-JBOSS-APP-ADMIN")) {
                adminString = "IU-UITS-JBOSS-APP-ADMIN";
            }
            String requestUrl = new StringBuffer(hrequest.getScheme())
                    .append("://")
                    .append(hrequest.getServerName())
                    .append(":")
                    .append(hrequest.getServerPort())
                    .append(hrequest.getContextPath())
                    .append(hrequest.getServletPath())
                    .toString();
            LOG.info("start/" + FilterCAS.getRemoteUser(hrequest) + "/" + groupName + "/" + adminString + "/" + requestUrl);
            // Each parameter is logged with its first value only, since getParameter returns just
            // one value.
            for (Enumeration e = hrequest.getParameterNames(); e.hasMoreElements();) {
                String requestParamName = (String) e.nextElement();
                String requestParamValue = hrequest.getParameter(requestParamName);
                LOG.info(requestParamName + "=" + requestParamValue);
            }
            // The finally block writes the matching end line even when a later filter or the
            // servlet throws, so each start line is paired with an end line.
            try {
                chain.doFilter(request, response);
            } finally {
                LOG.info("end/" + FilterCAS.getRemoteUser(hrequest) + "/" + groupName + "/" + adminString + "/" + requestUrl);
            }
        }
        else
        {
            // deny
            hresponse.sendError(HttpServletResponse.SC_FORBIDDEN, "Access Denied: user must be a member of " + groupName + " ads group to access this jmx console");
        }
    }
}
