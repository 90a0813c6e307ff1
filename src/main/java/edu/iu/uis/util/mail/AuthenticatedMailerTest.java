/*
 * JUnit 3 tests that send real mail through AuthenticatedMailer, using credentials and sender and
 * recipient addresses loaded from a classpath properties file. setUp runs before every test and
 * builds a fresh mailer from those values. The sending tests pass when no exception is thrown and
 * depend on a person checking the recipient's inbox, while the failed-authentication test expects
 * a MessagingException. The setter tests check that changing config, password or username makes
 * the mailer return a different Session object.
 */
package edu.iu.uis.util.mail;

import edu.iu.uis.sit.util.mail.AuthenticatedMailer;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import junit.framework.TestCase;

public class AuthenticatedMailerTest extends TestCase {

	private String bccrecipient;

	private String ccrecipient;

	private String recipient;

	private AuthenticatedMailer mailer;

	private String sender;

	private String kbPassword;

	private String kbName;
	
	/**
	 * The timestamp is fixed when the class loads, so every message from one run shares a subject
	 * that tells runs apart.
	 */
	private static final String testSubject = "test message - " + System.currentTimeMillis();
    private static final String testMessage = "This is a test of AuthenticatedMailer with a simple test.";
    
    /**
	 * Constructor for AuthenticatedMailerTest.
	 * @param arg0
	 */
	public AuthenticatedMailerTest(String arg0) {
		super(arg0);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
        Properties prop = new Properties();
		// getResourceAsStream returns null when the file is not on the classpath, and setUp then
		// fails before any test runs.
		InputStream in = this.getClass().getClassLoader().getResourceAsStream("edu/iu/uis/security/sit/AuthenticatedMail.properties");
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		kbName = prop.getProperty("KB_PRINCIPLE");
		kbPassword = prop.getProperty("KB_PASSWORD");    
		sender = prop.getProperty("SENDER");
		recipient = prop.getProperty("TEST_RECIPIENT");
		ccrecipient = prop.getProperty("TEST_CCRECIPIENT");
		bccrecipient = prop.getProperty("TEST_BCCRECIPIENT");
		mailer = new AuthenticatedMailer(sender, kbName, kbPassword);
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests the authenticated mailer with bad credentials
	 * Should be all refused
	 */
	public void testFailedAuthentication() {
		// Replaces the setUp mailer with made-up credentials so the send should be refused.
		mailer = new AuthenticatedMailer(sender, "BOZO", "BOZO");
	    try {
		    mailer.sendMessage(recipient, testSubject + ": should not deliver", testMessage);
		    // fail throws AssertionFailedError, which is an Error, so neither catch below absorbs
		    // it.
		    fail("Should have failed authentication");
		} catch(AddressException e) {
                e.printStackTrace();
                fail("Expected MessagingException:" + e.getMessage());
		}
		catch (MessagingException e) {
			// pass
		}
	}


	/**
	 * Tests the setter and getter of the config property
	 * @throws Exception
	 */
	public void testSetConfig() throws Exception {
		Session originalSession = mailer.getCurrentSession();
		Properties prop = new Properties();
		prop.setProperty("testValue", "foobar");
		mailer.setConfig(prop);
		// assertNotSame compares references, so this proves only that setConfig causes a different
		// Session instance to be returned.
		assertNotSame("original session not invalidated", originalSession, mailer
				.getCurrentSession());
		assertEquals("properties not set", prop.getProperty("testValue"), mailer.getConfig()
				.getProperty("testValue"));

	}

	/**
	 * Checks all combinations of sending to CC and BCC
	 * 
	 * @throws Exception
	 */
	public void testSendMessageToAddress() throws Exception {
		Address[] recipients = new Address[] { new InternetAddress(recipient),
				new InternetAddress(recipient)};
		// CC reuses the same array as To, and each list repeats one address twice, which sends
		// with duplicate addresses.
		Address[] ccRecipients = recipients;
		Address[] bccRecipients = new Address[] { new InternetAddress(bccrecipient),
    			new InternetAddress(bccrecipient)};
		// The four sends share one try block, so the first exception ends the test and the later
		// cases are not run.
		try {
			// normal
			mailer.sendMessage(recipients, testSubject + " :robust",
					testMessage, ccRecipients, bccRecipients);
			System.out.println("Check email of recipient to be sure message was delivered");
            
			// with null recipients
			mailer.sendMessage(null, testSubject + "empty recipients",
					testMessage, ccRecipients, bccRecipients);

			// with no cc
			mailer.sendMessage(recipients, testSubject + ": no cc Recipients",
					testMessage, null, bccRecipients);

			// with no bcc
			mailer.sendMessage(recipients,
					testSubject + ": no bcc Recipients", testMessage,
					ccRecipients, null);
		} catch (Exception e) {
            e.printStackTrace();
			fail("failed to send message: " + e.getMessage());
		}
	}

	/**
	 * Sends a single email with no CC and no BCC to the recipient
	 *
	 */
	public void testSendSimpleMessage() {
		try {
			mailer.sendMessage(recipient, testSubject + " :simple", testMessage);
			System.out.println("Check email of recipient to be sure message was delivered");
		} catch (Exception e) {
            e.printStackTrace();
			fail("Failed to send message: " + e.getMessage());
		}
	}

	/**
	 * Check the setter for the authentication password
	 * 
	 * @throws Exception
	 */
	public void testSetAuthPassword() throws Exception {
		Session originalSession = mailer.getCurrentSession();
		// The password is set to the value it already has, yet a new Session is still required.
		mailer.setAuthPassword(kbPassword);
		assertNotSame("original session not invalidated", originalSession, mailer
				.getCurrentSession());
	}

	/**
	 * check the setter for the authentication username
	 * @throws Exception
	 */
	public void testSetAuthUsername() throws Exception {
		Session originalSession = mailer.getCurrentSession();
		// The username is set to the value it already has, yet a new Session is still required.
		mailer.setAuthUsername(kbName);
		assertNotSame("original session not invalidated", originalSession, mailer
				.getCurrentSession());

	}

}
