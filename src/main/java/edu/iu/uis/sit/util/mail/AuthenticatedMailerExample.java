/*
 * Shows how to send mail through AuthenticatedMailer using credentials read from a properties
 * file. main runs a plain-text demo and then an HTML demo. Each demo builds its own mailer from
 * the loaded principal and password, sends a single-recipient message and then one message to two
 * recipients with no cc or bcc. Any address or messaging failure is logged and rethrown as an
 * Error, which ends the program, so the HTML demo runs only if the plain demo finished.
 */
package edu.iu.uis.sit.util.mail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class AuthenticatedMailerExample
{
    //Class-cached logger
    private static final Logger LOG = 
      Logger.getLogger(AuthenticatedMailerExample.class);      

    private String SENDER = "team_list@mail.example";

    //base directory of the authentication properties files
    public final static String SECURITY_DIR = "/opt/sa_forms/java/dev";

    public static void main(String[] args)
    {
        AuthenticatedMailerExample example = new AuthenticatedMailerExample();
        example.runDemo();
        // Reached only when runDemo returned normally, because its failures surface as an Error.
        example.runHtmlDemo();
    }

    private void runDemo()
    {
        // The file is read again for each demo; a key missing from it yields null for that
        // credential.
        Properties authProps = getAuthenticationProperties();
        AuthenticatedMailer mailer = 
            new AuthenticatedMailer(SENDER,
                                     authProps.getProperty("KB_PRINCIPLE"),
                                     authProps.getProperty("KB_PASSWORD"));
        try
        {
            mailer.sendMessage("someone@mail.example",
                               "Simple message subject",
                               "Simple message body");
            // Reuses the same mailer, so the sender and credentials given above also apply to the
            // two-recipient message.
            processComplexMessage(mailer);

        }
        catch (AddressException ae)
        {
            LOG.error("Failed to create correct address from sender string", ae);
            // An Error rather than a checked exception, so main stops without handling it.
            throw new Error("Unable to send message");
        }
        catch (MessagingException me)
        {
            LOG.error("Failed to send message", me);
            throw new Error("Unable to send message:"+me.getMessage());
        }
    }

    private void runHtmlDemo()
    {
        Properties authProps = getAuthenticationProperties();
        AuthenticatedMailer mailer = 
            new AuthenticatedMailer(SENDER,
                                     authProps.getProperty("KB_PRINCIPLE"),
                                     authProps.getProperty("KB_PASSWORD"));
        try
        {
            // The flag stays set on this mailer, so the two-recipient message sent afterwards also
            // goes out as HTML.
            mailer.setHtmlMessage(true);
            mailer.sendMessage("someone@mail.example",
                               "Simple message subject",
                               "<html><head></head><body><h1>Simple message body</h1></body></html>");
            processComplexMessage(mailer);

        }
        catch (AddressException ae)
        {
            LOG.error("Failed to create correct address from sender string", ae);
            throw new Error("Unable to send message");
        }
        catch (MessagingException me)
        {
            LOG.error("Failed to send message", me);
            throw new Error("Unable to send message:"+me.getMessage());
        }
    }

    private void processComplexMessage(AuthenticatedMailer mailer)
        throws AddressException,
               MessagingException
    {
        // sendMessage skips the cc and bcc headers when their arrays are null.
        Address[] EMPTY_ADDRESS_LIST = null;
        InternetAddress[] recipients 
            = { new InternetAddress("myboss@mail.example"),
                new InternetAddress("recipient@other.example")};
        // Both addresses go into the TO header of a single message rather than into separate
        // sends.
        mailer.sendMessage(recipients,
                           "Tried Linux yet?","It's great!", 
                           // ccRecipients
                           EMPTY_ADDRESS_LIST,
                           // bccRecipients
                           EMPTY_ADDRESS_LIST);
    }

    private Properties getAuthenticationProperties()
    {
        Properties p = new Properties();

        try
        {
            // The full path is SECURITY_DIR followed by the relative path to the properties file.
            FileInputStream in = new FileInputStream(SECURITY_DIR + 
                    "/edu/iu/uis/security/appcode/AuthenticatedMailer.properties");
            // The finally block closes the stream even when load throws.
            try {
                p.load(in);
            } finally {
                in.close();
            }
            return p;
        }
        catch(FileNotFoundException fe)
        {
            LOG.error("Unable to locate authentication properties", fe);
            throw new Error("Failed to authenticate to SMTP server");
        }
        catch(IOException ie)
        {
            LOG.error("Error reading authentication properties", ie);
            throw new Error("Failed to authenticate to SMTP server");
        }

    }

}
