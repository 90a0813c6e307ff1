package edu.iu.uis.sit.util.directory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

/**
 * Holds one shared list of directory server addresses, built at class load and rebuilt every 30
 * minutes by a daemon thread. Each getDirContext call tries the servers in random order.
 */
public class AdsConnectionFactory {

    private static Logger LOG = Logger.getLogger(AdsConnectionFactory.class);


    /**
     * Stores the ip addresses of all of the ldap servers that we are load balanced accross everytime we are called.
     */
    private static Vector IP_ADDRESSES =
        new Vector();

    /**
     * The single instance of this class
     */
    private static AdsConnectionFactory adsConnectionFactory =
        new AdsConnectionFactory();


    /**
     * Private Constructor so that only one instance of this class can ever run ;-).  This will setup our load balancer
     * and setup a Thread to run forever so that we continually update the IP_ADDRESSES variable so that we do not
     * use dead ldap servers since dhcp could change the name to ip address at anytime.
     */
    private AdsConnectionFactory() {
        // This depends on LOG and IP_ADDRESSES being initialized first. Static fields initialize
        // in textual order, so if the singleton field moved above IP_ADDRESSES, its later "new
        // Vector()" would wipe out these addresses.
        setIpAddresses();

        /*
         * Start our single thread that will reload on a timeout of 30 minutes all of our ldap ip_addresses so that
         * we do not leave a dead ip address in the pool to load balance across.  It runs as a daemon so that it does
         * not halt the JVM shutdown
         */
        Thread reloaderThread =
            new Thread(new Reloader());
        reloaderThread.setDaemon(true);
        reloaderThread.start();
    }

    /**
     * Implements the runnable interface to allow our setIPAddress method to be run in it's own Thread.  The encasulates
     * a timer that runs every 30 minutes and then calls the setIPAddresses method
     */
    class Reloader implements Runnable {
        /**
         * This loop never ends. It stops only when the JVM exits, which the daemon flag allows.
         */
        public void run() {
            while (true) {
                try {
                    /*
                      Wait for 30 minutes before we reload the ip addresses.  30 minutes * 60 seconds * 1000
                      milliseconds
                     */
                    Thread.sleep(1000 * 30 * 60);
                } catch (InterruptedException ie) {
                    // An interrupt does not stop the thread. It cuts the wait short and the reload
                    // below runs at once.
                    LOG.error("run: Our Thread that reloads ips was interupted", ie);
                }

                setIpAddresses();
            }
        }
    }


    /**
     * Creates a connection to the ADS Using the username and password and returns the DirContext needed for the
     * search.  We take a copy of the vector that contains the load balance ips and we randomize it so that we do not make
     * the first server get all of the traffic.  We just try each one on it, one at a time until we make a connection.
     * If we are not able to make a connection to any ldap server we throw an exception
     *
     * @param username ADS Username
     * @param password ADS Password
     *
     * @return Returns the DirContext for this user
     *
     * @throws javax.naming.AuthenticationException if the user can not authenticate, they entered the wrong password,
     * etc.
     * @throws javax.naming.NamingException if some other naming issue comes up.  Such as a network issue, a
     * configuration issue, we tried all ldap servers, and could not authenticate, etc.
     */
    public static DirContext getDirContext(final String username, final String password) throws AuthenticationException, NamingException {
        /*
         * We dont want to the same one get all of the traffic.  So lets shuffle the ips before we iterate
         * through them!
         */
        List ipAddressCopy =
            new ArrayList(IP_ADDRESSES);
        // Only the copy is shuffled, so the shared list keeps its order while the reloader may
        // replace it.
        Collections.shuffle(ipAddressCopy);

        Iterator ipIterator =
            ipAddressCopy.iterator();

        // Only the last failure is kept and rethrown. Failures from earlier servers are only
        // logged.
        NamingException ne =
            null;

        while (ipIterator.hasNext()) {
            String ip =
                (String) ipIterator.next();
            LOG.debug(new StringBuffer("getCtx: ip: ").append(ip).toString());

            try {
                LOG.debug(new StringBuffer("getCtx: Start establishConnection to ldap://").append(ip).toString());
                DirContext dc =
                    establishConnection(new StringBuffer("ldap://").append(ip).toString(), username, password);
                LOG.debug(new StringBuffer("getCtx: End establishConnection to ldap://").append(ip).toString());
                if (dc != null) {
                    return dc;
                }
            } catch (AuthenticationException authenticationException) {
                // A wrong password is not tried on the remaining servers.
                throw authenticationException;
            } catch (NamingException namingException) {
                ne =
                    namingException;
            }
            LOG.error(new StringBuffer("getCtx: Could not connect to ldap://").append(ip).toString());
        }

        LOG.error("getCtx: Could not connect to ANY ldap server");

        if (ne != null) {
            throw ne;
        }

        // InitialDirContext either returns a context or throws, so this is reached only when the
        // address list is empty. For example, the first lookup may have failed. Callers then get
        // null, not an exception.
        return null;
    }


    /**
     * Will resolve the dns name of the ADS host to its ip addresses and then parse each ip address out into it's own
     * vector
     */
    private void setIpAddresses() {
        String host =
            "directory.corp.example";
        InetAddress[] address =
            null;

        LOG.debug("setIpAddresses: Starting");

        try {
            address =
                InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            LOG.error("setIpAddresses: Could not perform nslookup on directory.corp.example", e);
        }

        // Keep the previous addresses when the lookup failed
        if (address == null) {
            // A failed lookup leaves IP_ADDRESSES untouched. At class load this means the list
            // stays empty.
            return;
        }

        /*
         * Create a temporary vector to store our ip addresses in...this way we do not try to access this vector while
         * it is being changed.
         */
        Vector newIPAddresses =
            new Vector(address.length);

        for (int i =
            0; i < address.length; i++) {
            byte[] ip =
                address[i].getAddress();
            StringBuffer sb =
                new StringBuffer();

            for (int j =
                0; j < ip.length; j++) {
                if (j > 0) {
                    sb.append(".");
                }
                // Masking turns the signed byte into 0 to 255. For example, byte -64 becomes 192.
                sb.append(ip[j] & 0xff);
            }

            /*
             * Append our IP address to the list
             */
            newIPAddresses.add(sb.toString());
        }

        // The list is replaced with a single reference assignment. Callers copy either the whole
        // old list or the whole new one.
        IP_ADDRESSES =
            newIPAddresses;
    }

    /**
     * Here we will attempt to establish a connection.  If the connecting works we will return the DirContext, else we
     * will pass back the exception that was reveived while trying to establish the connection
     *
     * @param ip IP Address of the server that we want to try to make the connection to
     * @param username ADS Username
     * @param password ADS Password
     *
     * @return Returns the DirContext for this user
     *
     * @throws javax.naming.AuthenticationException if the user can not authenticate, they entered the wrong password,
     * etc.
     * @throws javax.naming.NamingException if some other naming issue comes up.  Such as a network issue, a
     * configuration issue, etc.
     */
    private static DirContext establishConnection(final String ip, final String username, final String password) throws AuthenticationException, NamingException {
        if (ip == null
            || username == null
            || password == null
            || password.length() == 0) {
            // This is thrown before any connection attempt. An empty password would be an
            // unauthenticated bind, which the server may accept without checking the user.
            throw new AuthenticationException("IP, Username, and Password must not be null, and Password not empty");
        }

        Hashtable env =
            new Hashtable();

        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

        /*
         * Set the connection timeout to 5 seconds, because we do not want to spend the next two hours waiting for a
         * response from a dead ip!
         */
        env.put("com.sun.jndi.ldap.connect.timeout", "5000");

        env.put(Context.PROVIDER_URL, ip);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Escaping keeps characters such as commas in the username from changing the structure of
        // the bind DN.
        env.put(Context.SECURITY_PRINCIPAL, new StringBuffer("cn=").append(Rdn.escapeValue(username)).append(",ou=Accounts,dc=directory,dc=corp,dc=example").toString());
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put(Context.SECURITY_PROTOCOL, "ssl");

        // The constructor connects and binds, so bad credentials and unreachable hosts surface
        // here as exceptions.
        return new InitialDirContext(env);
    }
}
