package edu.iu.uis.sit.util.directory;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

/**
 * The stand-in directory for the tests: one in-memory server, started once, holding the campus
 * Active Directory (LDAPS on 636, as AdsConnectionFactory expects) and the people directory (a
 * plain and an LDAPS listener on free ports).
 */
public class DirectoryServer {

    public static final String ADS_USER = "binduser";
    public static final String ADS_PASSWORD = "bindpass";
    public static final int BIG_GROUP_SIZE = 1001;

    private static InMemoryDirectoryServer server;

    /**
     * The server's access log: one message for each connect, disconnect, request and result.
     */
    public static final List ACCESS_LOG = Collections.synchronizedList(new ArrayList());

    public static synchronized InMemoryDirectoryServer start() throws Exception {
        if (server != null) {
            return server;
        }
        InMemoryDirectoryServerConfig config =
            new InMemoryDirectoryServerConfig(new String[] {"dc=directory,dc=corp,dc=example", "dc=iu,dc=edu"});
        // Active Directory's attributes are stored as they are.
        config.setSchema(null);
        config.setAccessLogHandler(new Handler() {
            public void publish(LogRecord record) {
                ACCESS_LOG.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager("src/test/resources/test-servers.p12",
            "changeit".toCharArray(), "PKCS12", "server"), null);
        config.setListenerConfigs(new InMemoryListenerConfig[] {
            InMemoryListenerConfig.createLDAPSConfig("ads", null, 636, ssl.createSSLServerSocketFactory(), null),
            InMemoryListenerConfig.createLDAPConfig("plain", 0),
            InMemoryListenerConfig.createLDAPSConfig("ssl", null, 0, ssl.createSSLServerSocketFactory(), null)});
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, "src/test/resources/directory.ldif");
        addBigGroup(server);
        server.startListening();
        return server;
    }

    /**
     * A group with more members than one chunk: they are stored in ranged attributes, as Active
     * Directory returns them. The stand-in returns a ranged attribute only for its exact name, so
     * the second chunk is stored under the name that the next request asks for.
     */
    private static void addBigGroup(InMemoryDirectoryServer server) throws Exception {
        List first = new ArrayList();
        List rest = new ArrayList();
        for (int i = 0; i < BIG_GROUP_SIZE; i++) {
            String dn = "cn=big" + i + ",ou=Accounts,dc=directory,dc=corp,dc=example";
            server.add(new Entry(dn, new Attribute[] {new Attribute("objectClass", "user"), new Attribute("cn", "big" + i),
                new Attribute("objectCategory", "CN=Person,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example")}));
            (i < 1000 ? first : rest).add(dn);
        }
        String dn = "cn=Big,ou=Accounts,dc=directory,dc=corp,dc=example";
        server.add(new Entry(dn, new Attribute[] {new Attribute("objectClass", "group"), new Attribute("cn", "Big"),
            new Attribute("objectCategory", "CN=Group,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example"),
            new Attribute("distinguishedname", dn),
            new Attribute("member;range=0-999", first),
            new Attribute("member;range=1000-1999", rest)}));
    }

    /**
     * How many access log messages since it was last cleared hold each of the given texts.
     */
    public static int count(String first, String second) {
        int count = 0;
        synchronized (ACCESS_LOG) {
            for (Iterator i = ACCESS_LOG.iterator(); i.hasNext();) {
                String message = (String) i.next();
                if (message.indexOf(first) >= 0 && message.indexOf(second) >= 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs the calls and asserts that every connection they open is closed again. A connection left
     * open would still be closed at garbage collection, so a try during which the collector ran
     * proves nothing and is repeated. Returns what the calls return.
     */
    public static Object assertConnectionsClosed(int connections, Callable calls) throws Exception {
        for (int attempt = 0; attempt < 5; attempt++) {
            long collections = collections();
            ACCESS_LOG.clear();
            Object result = calls.call();
            // Waits up to five seconds for the connections to close.
            for (int wait = 0; wait < 50 && newConnectionsClosed() < connections; wait++) {
                Thread.sleep(100);
            }
            if (collections() == collections) {
                Assert.assertEquals(connections, count("] CONNECT", ""));
                Assert.assertEquals(connections, newConnectionsClosed());
                return result;
            }
        }
        throw new AssertionFailedError("the collector ran during each try");
    }

    private static long collections() {
        long count = 0;
        for (Iterator i = ManagementFactory.getGarbageCollectorMXBeans().iterator(); i.hasNext();) {
            count += ((GarbageCollectorMXBean) i.next()).getCollectionCount();
        }
        return count;
    }

    private static int newConnectionsClosed() {
        Set opened = new HashSet();
        int closed = 0;
        synchronized (ACCESS_LOG) {
            for (Iterator i = ACCESS_LOG.iterator(); i.hasNext();) {
                String message = (String) i.next();
                String connection = message.replaceFirst(".*( conn=\\d+).*", "$1");
                if (message.indexOf("] CONNECT") >= 0) {
                    opened.add(connection);
                } else if (message.indexOf("] DISCONNECT") >= 0 && opened.contains(connection)) {
                    closed++;
                }
            }
        }
        return closed;
    }

    public static String url(String listener) throws Exception {
        return (listener.equals("ssl") ? "ldaps://localhost:" : "ldap://localhost:") + start().getListenPort(listener);
    }
}
