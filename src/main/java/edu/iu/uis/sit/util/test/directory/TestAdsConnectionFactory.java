/*
 * Tests AdsConnectionFactory against a live directory. setUp reads a username and password from a
 * properties file. The test expects a context for those credentials and an AuthenticationException
 * for bad ones.
 */
package edu.iu.uis.sit.util.test.directory;

import edu.iu.uis.sit.util.directory.AdsConnectionFactory;

import java.io.FileInputStream;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

import junit.framework.TestCase;

public class TestAdsConnectionFactory extends TestCase
{
	private String username;
	private String password;

	public TestAdsConnectionFactory(String s)
	{
		super(s);
	}

	protected void setUp()
	{
		Properties props = new Properties();
		try
		{
			// If loading fails, the test fails here rather than running with null credentials.
			FileInputStream in = new FileInputStream("/opt/sa_forms/java/dev/edu/iu/uis/security/my/MYADS.properties");
			try {
				props.load(in);
			} finally {
				// Closes the stream even if load throws; the outer catch then fails the test.
				in.close();
			}
			username = props.getProperty("username");
			password = props.getProperty("password");
		}
		catch (Exception e)
		{
			fail("Could not load the ADS properties: " + e);
		}
	}
	
	protected void tearDown()
	{
	}
	
	/*
		Tests AdsConnectionFactory 
	 */
	public void testGetDirContext() throws Exception
	{
		DirContext dc = AdsConnectionFactory.getDirContext(username,password);
		assertNotNull(dc);
		try {
			// Reaching fail means the bad credentials were accepted; the empty catch below is the
			// passing path.
			dc = AdsConnectionFactory.getDirContext("baduser","badpass");
			fail("it failed because it should have thrown an authentication exception");
		} catch(AuthenticationException ae) {
		}		
	}
}
