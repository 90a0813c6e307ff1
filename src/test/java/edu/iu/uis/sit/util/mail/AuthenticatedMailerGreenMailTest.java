/*
 * Sends real mail through a GreenMail server that is started once for the whole JVM and shared by
 * every test. setUp empties its mailboxes and builds a new mailer with the one login that
 * GreenMail accepts. The tests then read back what arrived to check the recipients, headers,
 * content type and the refused login. One test instead sends through the plain SMTP listener,
 * using properties passed to setConfig.
 */
package edu.iu.uis.sit.util.mail;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import junit.framework.TestCase;

/**
 * AuthenticatedMailer against GreenMail: SMTPS on 465 for the default relay name
 * mail-relay.example, which the test JVM's hosts file leads here, and plain SMTP on a free port.
 */
public class AuthenticatedMailerGreenMailTest extends TestCase {

    /**
     * Static so that the two listeners, including the fixed port 465, are bound only once. A
     * second start in the same JVM would find that port taken.
     */
    private static GreenMail greenMail;
    /**
     * Port 0 picks a free port; testSetConfigSendsThroughOtherProperties reads the real port back
     * from greenMail.getSmtp().
     */
    private static final ServerSetup PLAIN = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);

    private AuthenticatedMailer mailer;

    protected void setUp() throws Exception {
        if (greenMail == null) {
            greenMail = new GreenMail(new ServerSetup[] {new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS), PLAIN});
            // Registers the only account GreenMail accepts: login "mailer" with password "secret".
            greenMail.setUser("sender@mail.example", "mailer", "secret");
            greenMail.start();
        }
        // Runs before every test so that getReceivedMessages counts only that test's deliveries.
        greenMail.purgeEmailFromAllMailboxes();
        mailer = new AuthenticatedMailer("sender@mail.example", "mailer", "secret");
    }

    public void testSendMessageDelivers() throws Exception {
        mailer.sendMessage("someone@mail.example", "Hello", "Simple body");
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Hello", received[0].getSubject());
        assertEquals("someone@mail.example", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("sender@mail.example", received[0].getFrom()[0].toString());
        assertEquals("Simple body", ((String) received[0].getContent()).trim());
    }

    public void testToCcAndBccRecipients() throws Exception {
        mailer.sendMessage(new Address[] {new InternetAddress("to@mail.example")}, "All", "body",
                           new Address[] {new InternetAddress("cc@mail.example")},
                           new Address[] {new InternetAddress("bcc@mail.example")});
        // One delivery for each of the three recipients; the bcc one stands in no header.
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(3, received.length);
        assertEquals("to@mail.example", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("cc@mail.example", received[0].getRecipients(Message.RecipientType.CC)[0].toString());
        // All three copies are the same message, so checking the first copy shows that the Bcc
        // header was removed from the message itself.
        assertNull(received[0].getHeader("Bcc"));
    }

    public void testHtmlMessage() throws Exception {
        mailer.setHtmlMessage(true);
        mailer.sendMessage("someone@mail.example", "Html", "<html><body><h1>Hi</h1></body></html>");
        MimeMessage received = greenMail.getReceivedMessages()[0];
        assertTrue(received.getContentType(), received.getContentType().startsWith("text/html"));
    }

    public void testWrongPasswordIsRefused() throws Exception {
        mailer.setAuthPassword("wrong");
        try {
            mailer.sendMessage("someone@mail.example", "No", "body");
            fail("a wrong password must be refused");
        } catch (MessagingException expected) {
        }
        // A refused login must deliver nothing, not even a partial delivery.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    public void testSetConfigSendsThroughOtherProperties() throws Exception {
        Properties config = new Properties();
        config.setProperty("mail.smtp.host", "127.0.0.1");
        // Points the mailer at the plain listener; one delivery proves that these properties, not
        // the default relay settings, were used.
        config.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        config.setProperty("mail.smtp.auth", "true");
        mailer.setConfig(config);
        mailer.sendMessage("someone@mail.example", "Plain", "body");
        assertEquals(1, greenMail.getReceivedMessages().length);
    }
}
