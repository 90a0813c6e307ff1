package edu.iu.uis.sit.util.test.directory;

import edu.iu.uis.sit.util.directory.AdsHelper;
import edu.iu.uis.sit.util.directory.AdsPerson;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import junit.framework.TestCase;

public class TestAdsHelper extends TestCase
{
    private String username;
    private String password;
    private String gdsUsername;
    private String gdsPassword;
    private String webServiceServer = "https://webservice.example";
    private String ldapUrl = "ldap://localhost:636";

	public TestAdsHelper(String s)
	{
		super(s);
	}

	protected void setUp()
	{
		Properties props = new Properties();

		try
		{
			FileInputStream in = new FileInputStream("/opt/sa_forms/java/dev/edu/iu/uis/security/my/MYADS.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			username = props.getProperty("username");
			password = props.getProperty("password");
			// The same Properties object is reloaded. The second file's username and password keys
			// overwrite the first, which is why the ADS values are read before this load.
			in = new FileInputStream("/opt/sa_forms/java/dev/edu/iu/uis/security/my/MYGDS.properties");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			gdsUsername = props.getProperty("username");
			gdsPassword = props.getProperty("password");
		}
		catch (Exception e)
		{
			// On any load failure, the test fails here rather than running with null credentials.
			fail("Could not load the ADS and GDS properties: " + e);
		}		
	}
	
	protected void tearDown()
	{
	}
	
	public void testAgainstIdFile() throws Exception
	{
	}

	public void testGetAdsPerson() throws Exception
	{
		AdsHelper adsHelper = new AdsHelper(username,password);
		// Relies on directory data: the account onestart must exist with exactly this mail value.
		AdsPerson adsPerson = adsHelper.getAdsPerson("onestart");
		assertTrue(adsPerson != null);
		assertTrue("onestart@mail.example".equals(adsPerson.getMail()));
	}

	/**
	 * Tests to see if AdsHelper can retrieve groups of groups.
	 */	
	public void testGetGroupsGroups() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username,password);
		// Expects exactly 10 groups for testlevel10; a directory change to that chain breaks the
		// test.
		List groupsGroups = adshelper.getGroupsGroups("testlevel10", AdsHelper.INFINITE_GROUP_DEPTH);
		assertNotNull(groupsGroups);
		assertTrue(groupsGroups.size() == 10);
	}

	/*
	 * 	Test to see if AdsHelper can get groups for people in groups that 
	 *  don't have proper MemberOf attributes
	 */
	public void testGetUsersGroupsThatHaveBadMemberOf() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
		// Both userb and userc must resolve to at least one group.
		List groups = adshelper.getGroups("userb", AdsHelper.INFINITE_GROUP_DEPTH);
		assertTrue("checking that groups is greater than size 0",(groups.size() > 0));
		groups = adshelper.getGroups("userc", AdsHelper.INFINITE_GROUP_DEPTH);
		assertTrue("checking that groups is greater than size 0",(groups.size() > 0));
	}

	/**
	 * 	Tests to see if ADSHelper can get a large number of users from a group.
	 */
	public void testGetLargeGroupOfUsers() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
		Vector groupUsers = adshelper.getGroupUsers("BL-UITS-HRE_USERS", AdsHelper.INFINITE_GROUP_DEPTH);
		assertNotNull("groups were null",groupUsers);
		// Strictly more than 1000 members; a group of exactly 1000 fails.
		assertTrue("group did not have more than 1000 members", groupUsers.size() > 1000);
	}

	/**
	 * Tests to see that the adshelper.getGroupUsers method can retrieve
	 * the users of a small group.
	 */	 
	public void testGetGroupUsers() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
		Vector list = adshelper.getGroupUsers("BL-UITS-ONESTART-ADMIN", AdsHelper.INFINITE_GROUP_DEPTH);
		// Members are compared in upper case (USERA), while getGroups and isMember are queried
		// with lower case usera.
		assertTrue("contains usera", list.contains("USERA"));
	}

	/**
	 * Tests adshelper.getGroups
	 */	
	public void testGetGroups() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
		Vector vectorRet = adshelper.getGroups("usera", AdsHelper.INFINITE_GROUP_DEPTH);
		assertTrue("usera does not have group BL-UITS-ONESTART-ADMIN",
				   vectorRet.contains("BL-UITS-ONESTART-ADMIN"));
	}

	/**
	 * Tests to see if groups isValidGroupName method can check to see if 
	 * a group exists in ADS (or not).
	 */	
	public void testIsValidGroupName() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
        // The negative case uses a name that must not exist in the directory.
        assertTrue(!adshelper.isValidGroupName("BL-UITS-ONESTART-GGGG"));
        assertTrue(adshelper.isValidGroupName("BL-UITS-ONESTART-ADMIN"));
	}

	/**
	 * Tests the adshelper.isMember method to see if the method can 
	 * respond accurately to a user membership request.
	 */	
	public void testIsMember() throws Exception
	{
		AdsHelper adshelper = new AdsHelper(username, password);
		assertTrue("usera is not a member of BL-UITS-ONESTART-ADMIN",
			adshelper.isMember("usera","BL-UITS-ONESTART-ADMIN", AdsHelper.INFINITE_GROUP_DEPTH));
		assertTrue("usera is a member of BL-UITS-ONESTART-GGGG",
			!adshelper.isMember("usera","BL-UITS-ONESTART-GGGG", AdsHelper.INFINITE_GROUP_DEPTH));
    }
}
