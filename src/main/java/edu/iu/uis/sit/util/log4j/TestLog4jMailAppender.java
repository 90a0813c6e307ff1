/*
 * JUnit test that configures log4j from a fixed properties file and sends one error event carrying
 * an exception through whatever appenders that file sets up.
 */
package edu.iu.uis.sit.util.log4j;

import edu.iu.uis.sit.util.web.PathInformation;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class TestLog4jMailAppender extends TestCase {

    private static Logger LOG = Logger.getLogger(TestLog4jMailAppender.class);

    static
    {
        // The file is rechecked for changes every 300000 ms, which is five minutes. The static
        // block runs once, when the class loads, before any test method.
        PropertyConfigurator.configureAndWatch("/opt/j2ee/dev/edu/iu/uis/settings/fo/log4j.properties", 300000);
        PathInformation.getInstance().setPathToSecurity("/opt/sa_forms/java/dev");
        PathInformation.getInstance().setPathToSettings("/opt/j2ee/dev");
    }

    public void testException()
    {
        try
        {
            throw new Exception("test exception");
        }
        catch (Exception e)
        {
            LOG.error("Error caught", e);
        }
    }
}
