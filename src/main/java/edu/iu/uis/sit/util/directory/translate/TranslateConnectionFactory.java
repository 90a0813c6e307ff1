/*
 * Turns connection settings into an open directory context in two steps: it creates the connection
 * class named in the settings by reflection, then hands that object the account and url.
 */
package edu.iu.uis.sit.util.directory.translate;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Creates the TranslateConnection class named in the settings and opens a context through it.
 */
public class TranslateConnectionFactory {

    private TranslateConnectionFactory() {
    }

    public static DirContext getDirContext(TranslateConnectionSettings settings) throws AuthenticationException, NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // The named class needs a public no-argument constructor; an unknown name throws
        // ClassNotFoundException, and a class that is not a TranslateConnection fails the cast.
        TranslateConnection connection = (TranslateConnection) Class.forName(settings.getClassName()).newInstance();
        return connection.getDirContext(settings.getUsername(), settings.getPassword(), settings.getUrl());
    }
}
