/*
 * Opens an LDAP directory context with a simple bind. It turns an application username into the DN
 * cn=username,ou=applications,dc=iu,dc=edu and uses the given password and provider URL. No
 * security protocol property is set, unlike TranslateSSLConnection.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

/**
 * a wrapper for authenticating to the LDAP server without SSL
 */
public class TranslateSSHConnection implements TranslateConnection {
    private static Logger LOG = Logger.getLogger(TranslateSSHConnection.class.getName());
    
    public DirContext getDirContext(String username, String password, String url) throws AuthenticationException, NamingException
    { 
        return establishConnection(username, password, url);
    }
    
    private DirContext establishConnection(String username, String password, String url) throws AuthenticationException, NamingException
    {
        // establish connection settings
        Hashtable env = new Hashtable();
        // Selects the JDK's built-in LDAP provider, so url must be an LDAP URL that this provider
        // accepts.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, "cn="+username+",ou=applications,dc=iu,dc=edu");
        env.put(Context.SECURITY_CREDENTIALS, password);
        
        // Building the InitialDirContext connects and binds at once, so a wrong name or password
        // surfaces here as AuthenticationException; the caller must close the returned context.
        return new InitialDirContext(env);
    }
}
