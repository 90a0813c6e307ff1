/*
 * Groups the TestAdsConnectionFactory and TestAdsHelper test cases into one JUnit suite, so
 * suite() runs both together.
 */
package edu.iu.uis.sit.util.test.directory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DirectoryPackageAllTests extends TestCase
{

	public DirectoryPackageAllTests(String s)
	{
		super(s);
	}
	
	public static Test suite()
	{
		TestSuite suite = new TestSuite();
		suite.addTestSuite(TestAdsConnectionFactory.class);
		suite.addTestSuite(TestAdsHelper.class);
		return suite;
	}
}
