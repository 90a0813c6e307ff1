package edu.iu.uis.sit.util.directory.translate;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Opens a context on the people directory for an application account.
 */
public interface TranslateConnection {

    public DirContext getDirContext(String username, String password, String url) throws AuthenticationException, NamingException;
}
