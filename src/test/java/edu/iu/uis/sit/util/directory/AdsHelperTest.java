/*
 * Runs AdsHelper and AdsConnectionFactory against the in-memory directory server that
 * DirectoryServer starts, using the bind account it defines. The tests cover a successful bind and
 * refused binds, that searches close every connection they open, group membership followed to a
 * given nesting depth, member lists split into ranged chunks, nested group lookups, and reading
 * one person's record.
 */
package edu.iu.uis.sit.util.directory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

import junit.framework.TestCase;

/**
 * The campus directory jobs, against the in-memory stand-in: usera is in GroupA, which is in
 * GroupB, which is in GroupC.
 */
public class AdsHelperTest extends TestCase {

    private AdsHelper adsHelper;

    protected void setUp() throws Exception {
        // start returns the running server after its first call, so each test only gets a new
        // helper.
        DirectoryServer.start();
        adsHelper = new AdsHelper(DirectoryServer.ADS_USER, DirectoryServer.ADS_PASSWORD);
    }

    public void testGetDirContextBindsAndRefusesAWrongPassword() throws Exception {
        DirContext ctx = AdsConnectionFactory.getDirContext(DirectoryServer.ADS_USER, DirectoryServer.ADS_PASSWORD);
        assertNotNull(ctx);
        ctx.close();
        // The hosts file gives the directory two addresses; a wrong password is tried on one.
        DirectoryServer.ACCESS_LOG.clear();
        try {
            AdsConnectionFactory.getDirContext(DirectoryServer.ADS_USER, "wrong");
            fail("a wrong password must be refused");
        } catch (AuthenticationException expected) {
        }
        // Result code 49 is LDAP's invalid-credentials result, and exactly one such bind result
        // shows the wrong password reached the server once.
        assertEquals(1, DirectoryServer.count("BIND RESULT", "resultCode=49"));
    }

    public void testAnEmptyPasswordIsRefusedWithoutABind() throws Exception {
        // Clearing the log first limits the count below to this test's requests.
        DirectoryServer.ACCESS_LOG.clear();
        try {
            AdsConnectionFactory.getDirContext(DirectoryServer.ADS_USER, "");
            fail("an empty password must be refused");
        } catch (AuthenticationException expected) {
        }
        // The empty second text matches every message, so this counts all bind requests: an empty
        // password is refused before any request reaches the server.
        assertEquals(0, DirectoryServer.count("] BIND REQUEST", ""));
    }

    public void testSearchesLeaveNoConnectionOpen() throws Exception {
        // Three connects and three disconnects are expected, one for each call.
        DirectoryServer.assertConnectionsClosed(3, new Callable() {
            public Object call() throws Exception {
                adsHelper.isValidGroupName("GroupB");
                adsHelper.getGroupUsers("GroupB", AdsHelper.NO_GROUP_DEPTH);
                return adsHelper.getGroupsGroups("GroupC", AdsHelper.NO_GROUP_DEPTH);
            }
        });
    }

    public void testGetGroupsFollowsNestingToTheDepth() throws Exception {
        // usera is directly in GroupA only; INFINITE_GROUP_DEPTH follows GroupA into GroupB and
        // then GroupC, NO_GROUP_DEPTH stops at direct groups, and depth 1 adds one level. Names
        // come back upper-cased.
        assertEquals(set(new String[] {"GROUPA", "GROUPB", "GROUPC"}), new HashSet(adsHelper.getGroups("usera", AdsHelper.INFINITE_GROUP_DEPTH)));
        assertEquals(set(new String[] {"GROUPA"}), new HashSet(adsHelper.getGroups("usera", AdsHelper.NO_GROUP_DEPTH)));
        assertEquals(set(new String[] {"GROUPA", "GROUPB"}), new HashSet(adsHelper.getGroups("usera", 1)));
        // usera belongs to GroupC only by nesting, through GroupA and GroupB.
        assertTrue(adsHelper.isMember("usera", "GroupC", AdsHelper.INFINITE_GROUP_DEPTH));
        assertFalse(adsHelper.isMember("usera", "Other", AdsHelper.INFINITE_GROUP_DEPTH));
    }

    public void testIsValidGroupName() throws Exception {
        assertTrue(adsHelper.isValidGroupName("GroupB"));
        assertFalse(adsHelper.isValidGroupName("NoSuchGroup"));
    }

    public void testGetGroupUsersThroughNestedGroups() throws Exception {
        // GroupC reaches USERA through GroupA, and USERB is a direct member of GroupB, as the next
        // line shows.
        assertEquals(set(new String[] {"USERA", "USERB"}), new HashSet(adsHelper.getGroupUsers("GroupC", AdsHelper.INFINITE_GROUP_DEPTH)));
        assertEquals(set(new String[] {"USERB"}), new HashSet(adsHelper.getGroupUsers("GroupB", AdsHelper.NO_GROUP_DEPTH)));
    }

    public void testGetGroupUsersReadsEveryRangedChunk() throws Exception {
        // Big has 1001 members split over the ranges 0-999 and 1000-1999; BIG1000 is the only one
        // in the second chunk, so finding it shows the second chunk was requested.
        List users = adsHelper.getGroupUsers("Big", AdsHelper.INFINITE_GROUP_DEPTH);
        assertEquals(DirectoryServer.BIG_GROUP_SIZE, users.size());
        assertTrue(users.contains("BIG1000"));
    }

    public void testGetGroupsGroups() throws Exception {
        // GroupC holds GroupB directly and GroupA only through GroupB.
        assertEquals(set(new String[] {"GROUPA", "GROUPB"}), new HashSet(adsHelper.getGroupsGroups("GroupC", AdsHelper.INFINITE_GROUP_DEPTH)));
        assertEquals(set(new String[] {"GROUPB"}), new HashSet(adsHelper.getGroupsGroups("GroupC", AdsHelper.NO_GROUP_DEPTH)));
    }

    public void testGetAdsPerson() throws Exception {
        AdsPerson person = adsHelper.getAdsPerson("usera");
        assertEquals("usera@mail.example", person.getMail());
        assertEquals("Able", person.getSn());
        assertEquals("Ann", person.getGivenName());
        assertEquals("Ann Able", person.getDisplayName());
        assertEquals("UITS", person.getDepartment());
        // This entry has no streetAddress.
        assertEquals("n/a", person.getStreetAddress());
        // An unknown user gives null, not a record filled with n/a.
        assertNull(adsHelper.getAdsPerson("nosuchuser"));
    }

    private static HashSet set(String[] values) {
        return new HashSet(Arrays.asList(values));
    }
}
