/*
 * Exercises TranslatePersonHelper by building connection settings from the fixed url, username,
 * password and class name, looking up a person by NetworkId or IUEduSequenceNum, and printing the
 * attributes returned. main and testGetFirstName perform the same lookups: main prints a stack
 * trace on failure, while each test turns any exception into a JUnit failure. No test checks the
 * returned values, so each passes whenever its lookups complete without throwing.
 */
package edu.iu.uis.sit.util.test.directory;

import edu.iu.uis.sit.util.directory.translate.IUEduSequenceNum;
import edu.iu.uis.sit.util.directory.translate.NetworkId;
import edu.iu.uis.sit.util.directory.translate.TranslateConnectionSettings;
import edu.iu.uis.sit.util.directory.translate.TranslatePersonHelper;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

public class TestGdsHelper extends TestCase
{
	private static String url       = "ldap://127.0.0.1:389";
    private static String username  = "my1start";		
    private static String password  = "XXXXXXXXX";
	/**
	 * Given by fully qualified name to TranslateConnectionSettings, together with the url and the
	 * credentials.
	 */
	private static String classname = "edu.iu.uis.sit.util.directory.translate.TranslateSSHConnection";

	public TestGdsHelper(String s)
	{
		super(s);
	}

	public static void main(String args[]) 
	{
		try {
			//creates our connection information for gds
			TranslateConnectionSettings translateConnectionSettings = new TranslateConnectionSettings(username,password,url, classname);

			//creates our network identity
			NetworkId netId = new NetworkId("usera");

			//creates our helper
			TranslatePersonHelper gdshelper = new TranslatePersonHelper(translateConnectionSettings,netId);


			String stringRet = gdshelper.getFirstName();

			System.out.println(stringRet);

			System.out.println(gdshelper.getIUEduSIDN());
			System.out.println(gdshelper.getIUEduEIDN());

			System.out.println(gdshelper.getCampus());

			// Each element is cast to String, so an element of another type throws
			// ClassCastException and lands in the catch below.
			List l = gdshelper.getCampusAssociations();
			Iterator i = l.iterator();
			while (i.hasNext()) {
				System.out.println((String)i.next());
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void setUp()
	{
	}
	
	protected void tearDown()
	{
	}

	public void testGetFirstName()
	{
		// Each test builds its own settings and helper, since setUp and tearDown are empty and no
		// state is shared between tests.
		try {
			//creates our connection information for gds
			TranslateConnectionSettings translateConnectionSettings = new TranslateConnectionSettings(username,password,url,classname);

			//creates our network identity
			NetworkId netId = new NetworkId("usera");

			//creates our helper
			TranslatePersonHelper gdshelper = new TranslatePersonHelper(translateConnectionSettings,netId);


			String stringRet = gdshelper.getFirstName();

			System.out.println(stringRet);

			System.out.println(gdshelper.getIUEduSIDN());
			System.out.println(gdshelper.getIUEduEIDN());

			System.out.println(gdshelper.getCampus());

			List l = gdshelper.getCampusAssociations();
			Iterator i = l.iterator();
			while (i.hasNext()) {
				System.out.println((String)i.next());
			}

		}
		catch (Exception e)
		{
			// Any exception, including a failed lookup, becomes a test failure carrying the
			// exception text.
			fail("Exception thrown:  " + e);
		}				
	}
	
	public void testGetFullName()
	{
		try {
			//creates our connection information for gds
			TranslateConnectionSettings translateConnectionSettings = new TranslateConnectionSettings(username,password,url,classname);

			//creates our network identity
			NetworkId netId = new NetworkId("userd");

			//creates our helper
			TranslatePersonHelper gdshelper = new TranslatePersonHelper(translateConnectionSettings,netId);

			// Looks up a different network id than the other tests and only prints the full name.
			String stringRet = gdshelper.getFullName();

			System.out.println(stringRet);

		}
		catch (Exception e)
		{
			fail("Exception thrown:  " + e);
		}

	}
	
	public void testGetLastName()
	{
		try {
			//creates our connection information for gds
			TranslateConnectionSettings translateConnectionSettings = new TranslateConnectionSettings(username,password,url,classname);

			//creates our sequence number identity
			IUEduSequenceNum seqNumber = new IUEduSequenceNum("20000000001");

			//creates our helper
			TranslatePersonHelper gdshelper = new TranslatePersonHelper(translateConnectionSettings,seqNumber);
			

			String stringRet = gdshelper.getLastName();			
			System.out.println(stringRet);			

		}
		catch (Exception e)
		{
			// Fails the test on any exception, as the other tests do.
			fail("Exception thrown:  " + e);
		}

	}	
}
