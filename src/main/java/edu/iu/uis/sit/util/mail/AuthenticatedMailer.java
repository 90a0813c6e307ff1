package edu.iu.uis.sit.util.mail;

import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

/**
 * This class allows the sending of email through an SMTP server that
 * requires authentication.  The default SMTP server is the standard
 * mail relay, but another can be used by passing in the correct
 * Properties through setConfig.
 */
public class AuthenticatedMailer
{

    //Class-cached logger
    private static final Logger LOG = 
      Logger.getLogger(AuthenticatedMailer.class);      

    /**
     * Naming this class as the SMTP socket factory makes JavaMail open the connection over SSL
     * from the start instead of upgrading a plain one.
     */
    private static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

    public static final String DEFAULT_SMTP_HOST = "mail-relay.example";

    private Properties config;

    private String sender;
    private String authUsername;

    //May be changed and a new Session instantiated.
    private String authPassword;
    /**
     * Cached session. setConfig, setAuthUsername and setAuthPassword null it, so the next
     * getCurrentSession call builds one from the current properties and credentials.
     */
    private Session currentSession;
    /**
     * Defaults to false, so bodies go out as plain text until setHtmlMessage(true) is called.
     */
    private boolean htmlMessage;

    /**
     * Constructor that uses the default mail relay address.  The mail relay
     * requires authentication for sending mail.
     * 
     * @param senderAddress the address of the sender of the message.  This address
     *        should match the user name for accuracy.
     * @param username is the user name to authenticate with the SMTP
     * @param password is the password to use to authenticate the user on the SMTP
     */
    public AuthenticatedMailer(String senderAddress,
                               String username, String password)
    {
        this.sender         = senderAddress;
        this.authUsername   = username;
        this.authPassword   = password;
        this.config         = new Properties();
        config.put("mail.smtp.host", DEFAULT_SMTP_HOST);
        // The SSL socket factory and port 465 are set as a pair; the SMTP port and the socket
        // factory port must both be 465 for the SSL connection.
        config.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
        config.put("mail.smtp.port","465");
        config.setProperty("mail.smtp.socketFactory.port","465");
        config.put("mail.transport.protocol","smtp");
        // With auth on, JavaMail logs in using the session's authenticator before sending.
        config.put("mail.smtp.auth","true");
    }

    /**
     * Allows replacement configuration to be used other than the standard
     * SMTP mail relay.
     */
    public void setConfig(Properties mailConfigProperties)
    {
        // Replaces the default properties outright rather than merging with them, so the caller
        // must supply host, port and auth keys. Clearing the session makes the new properties take
        // effect on the next send.
        this.config = mailConfigProperties;
        currentSession = null;
    }

    /**
     * Executes the send using the configured mail relay
     * @arg  recipients  all destination addresses
     * @arg  subject     message subject
     * @arg  messageBody message body
     * @arg  cc          carbon copy addresses
     * @arg  bcc         blind carbon copy addresses
     */
    public void sendMessage(Address[] recipients, String subject, 
                            String messageBody,
                            Address[] ccRecipients,
                            Address[] bccRecipients)
        throws AddressException, MessagingException
    {
        Session session = getCurrentSession();

        // The session may be cached, so once debug is switched on here it stays on for that
        // session.
        if (LOG.isDebugEnabled())
            session.setDebug(true);

        Message mesg = new MimeMessage(session);
        mesg.setFrom(new InternetAddress(sender));

        // A null or empty TO list only logs a warning; the message is still sent and then depends
        // on any cc or bcc addresses.
        if(recipients != null && recipients.length > 0)
            mesg.addRecipients(Message.RecipientType.TO,recipients);
        else
            LOG.warn("No recipients indicated");

        if(ccRecipients != null && ccRecipients.length>0)
            mesg.addRecipients(Message.RecipientType.CC,ccRecipients);

        if(bccRecipients != null && bccRecipients.length>0)
            mesg.addRecipients(Message.RecipientType.BCC, bccRecipients);

        mesg.setSubject(subject);

        // The subject has already been set; an empty or null one is only logged, never rejected.
        if (subject == null || "".equals(subject))
            LOG.warn("Empty subject being sent");

        // The empty-body warning is issued only for plain text; HTML bodies are passed through
        // unchecked.
        if (htmlMessage)
        {
            prepareHtmlMessage(messageBody, mesg);
        }
        else
        {
            mesg.setText(messageBody);

            if (messageBody == null || "".equals(messageBody))
                LOG.warn("Empty message body being sent.");
        }

        // Transport.send uses the session the message was built with, including its authenticator.
        Transport.send(mesg);
    }

    /**
     * Executes the send using the configured mail relay.  Automatically
     * generates the correct address types from the string arguments, and
     * does not add cc or bcc fields.
     *
     * @arg  recipient   destination address
     * @arg  subject     message subject
     * @arg  messageBody message body
     */
    public void sendMessage(String recipient, 
                            String subject, 
                            String messageBody)
        throws AddressException, MessagingException
    {
        // The null checks in the five-argument sendMessage skip null arrays, so no CC or BCC
        // headers are added.
        Address[] NO_RECIPIENTS = null;
        // Throws AddressException if the recipient string cannot be parsed.
        Address[] recipients  = {new InternetAddress(recipient)};

        sendMessage(recipients, subject, messageBody,
                    NO_RECIPIENTS, NO_RECIPIENTS);
    }


    /* Inner class to provide password authentication */
    private static class SMTPAuthenticator extends Authenticator
    {
        private String username;
        private String password;

        SMTPAuthenticator(String username, String password)
        {
            this.username = username;
            this.password = password;
        }

        /**
         * JavaMail calls this when the server asks for credentials. It returns the values captured
         * at construction, so later setter calls reach the server only through a new session.
         */
        public PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(username, 
                                              password);
        }
    }

    /**
     * Returns the configuration (used for connections to the smtp service).
     * @return the configuration Properties file used for smtp connections.
     */
    public Properties getConfig()
    {
        return this.config;
    }

    /**
     * Returns the SMTP username.
     * @return the SMTP authentication user name
     */
    public String getAuthUsername()
    {
        return this.authUsername;
    }

    /**
     * Sets the SMTP authentication password.
     * @param password the password for the username that is trying to 
     *                 authenticate to the SMTP
     */
    public void setAuthPassword(String password)
    {
        this.authPassword = password;
        //invalidate the session
        currentSession = null;
    }

    /**
     * Sets the SMTP authentication username.
     * @param username the username for the username that is trying to 
     *                 authenticate to the SMTP
     */
    public void setAuthUsername(String username)
    {
        this.authUsername = username;
        //invalidate the session
        currentSession = null;
    }

    /**
     * Returns the current JavaMail Session.
     * @return the current Session used to send mail
     */
    public Session getCurrentSession() throws NoSuchProviderException
    {
        // A new session is built when none is cached or its transport reports no connection.
        if (currentSession == null || 
            !currentSession.getTransport().isConnected())
        {
            SMTPAuthenticator auth = new SMTPAuthenticator(authUsername,
                                                           authPassword);
            // getInstance, not getDefaultInstance, so each mailer gets its own session bound to
            // its own authenticator.
            currentSession = Session.getInstance(config, auth);
        }

        return currentSession;
    }

    private void prepareHtmlMessage(String messageText, Message message)
        throws MessagingException
    {
        // The content type comes from the data source (text/html), not from setText.
        try
        {
            message.setDataHandler(new DataHandler(new ByteArrayDataSource(
                                      messageText, "text/html")));
        }
        catch (IOException ex)
        {
            throw new MessagingException("Unable to prepare the html message", ex);
        }
    }
    
    /**
     * Applies to every later sendMessage call on this mailer until it is reset.
     */
    public void setHtmlMessage(boolean html)
    {
        htmlMessage = html;
    }
}
