/*
 * Looks up one person through TranslatePersonHelper over both the plain and the LDAPS listener of
 * the in-memory directory, with the connection class chosen by its name in the settings. The tests
 * check the attributes read, that a lookup closes the one connection it opens, and that a wrong
 * password or an unknown class name comes out of the constructor as an exception. They also check
 * the campus associations built from the person's job and school entries.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

import edu.iu.uis.sit.util.directory.DirectoryServer;

import junit.framework.TestCase;

/**
 * The people directory jobs, against the in-memory stand-in's plain and LDAPS listeners.
 */
public class TranslatePersonHelperTest extends TestCase {

    /**
     * TranslateConnectionFactory loads these classes by name; the first is used with the plain
     * listener and the second with the LDAPS one.
     */
    private static final String PLAIN = "edu.iu.uis.sit.util.directory.translate.TranslateSSHConnection";
    private static final String SSL = "edu.iu.uis.sit.util.directory.translate.TranslateSSLConnection";

    private TranslateConnectionSettings plain;

    protected void setUp() throws Exception {
        // DirectoryServer.url starts the server on first use and looks up the listener's port.
        plain = new TranslateConnectionSettings("app", "apppass", DirectoryServer.url("plain"), PLAIN);
    }

    public void testFindByNetworkIdOverPlainLdap() throws Exception {
        // The constructor does its lookup at once and must close the single connection it opens.
        TranslatePersonHelper helper = (TranslatePersonHelper) DirectoryServer.assertConnectionsClosed(1, new Callable() {
            public Object call() throws Exception {
                return new TranslatePersonHelper(plain, new NetworkId("usera"));
            }
        });
        assertEquals("usera", helper.getNetworkId());
        assertEquals("Ann", helper.getFirstName());
        assertEquals("Able", helper.getLastName());
        assertEquals("Ann Able", helper.getFullName());
        assertEquals("usera@iu.example", helper.getEmailAddress());
        assertEquals("20000000001", helper.getIUEduSequenceNum());
        assertEquals("1000000001", helper.getIUEduUUID());
        assertEquals("0000000001", helper.getIUEduEIDN());
        assertEquals("0000000002", helper.getIUEduSIDN());
        assertEquals("BL", helper.getCampus());
        // The entry holds no account status, so the getter gives null.
        assertNull(helper.getIUEduAccountStatus());
    }

    public void testFindBySequenceNumberOverSsl() throws Exception {
        TranslateConnectionSettings ssl = new TranslateConnectionSettings("app", "apppass", DirectoryServer.url("ssl"), SSL);
        TranslatePersonHelper helper = new TranslatePersonHelper(ssl, new IUEduSequenceNum("20000000001"));
        assertEquals("usera", helper.getNetworkId());
        // A lookup by IUEduSIDN finds the same person as the lookup by sequence number.
        assertEquals("usera", new TranslatePersonHelper(ssl, new IUEduSIDN("0000000002")).getNetworkId());
    }

    public void testConnectionErrors() throws Exception {
        try {
            new TranslatePersonHelper(new TranslateConnectionSettings("app", "wrong", DirectoryServer.url("plain"), PLAIN),
                                      new NetworkId("usera"));
            fail("a wrong password must be refused");
        } catch (AuthenticationException expected) {
        }
        try {
            // The class name goes straight to Class.forName, so an unknown one throws before any
            // connection is tried.
            new TranslatePersonHelper(new TranslateConnectionSettings("app", "apppass", DirectoryServer.url("plain"), "no.such.Connection"),
                                      new NetworkId("usera"));
            fail("an unknown connection class must be refused");
        } catch (ClassNotFoundException expected) {
        }
    }

    /**
     * job1 is an active AF appointment (faculty), job2 an active SM one (staff), job3 an inactive
     * one; school1 has an enrolment far ahead, school2 an old one.
     */
    public void testGetCampusAssociations() throws Exception {
        TranslatePersonHelper helper = new TranslatePersonHelper(plain, new NetworkId("usera"));
        // Faculty and staff come from the two active appointments on their campuses and student
        // from the enrolment ahead; the inactive job and the old enrolment add nothing.
        assertEquals(Arrays.asList(new String[] {"BL-FACULTY", "IN-STAFF", "KO-STUDENT"}), helper.getCampusAssociations());

        // A helper built from a caller's open context and a uuid works through that context, which
        // the caller closes, and must give the same list.
        DirContext ctx = TranslateConnectionFactory.getDirContext(plain);
        try {
            assertEquals(helper.getCampusAssociations(), new TranslatePersonHelper(ctx, new IUEduUUID("1000000001")).getCampusAssociations(ctx));
        } finally {
            ctx.close();
        }
    }
}
