/*
 * JUnit 3 tests that translate one known test user from each of four identifier kinds through
 * IUUserIdentity against a live Oracle database. The constructor loads the Oracle driver and the
 * database credentials from a properties file. setUp opens a fresh connection before each test,
 * and tearDown closes it. Every test goes through assertTestUser, once with no stored procedure
 * schema and once with the schema "sit", and checks that the sequence, employee and universal ids
 * come back equal to the constants.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import junit.framework.TestCase;

public class TestIUIdentityTranslateService extends TestCase {

    /**
     * Filled once per test instance in the constructor; setUp reads its "username" and "password"
     * keys.
     */
    Properties dbCredentials = new Properties();
    Connection dbConnection;
    /**
     * Ids of the single test user: each test starts from one of these and expects the sequence,
     * employee and universal ids to equal the matching constants.
     */
    private static final String UUID_VALUE = "1000000001";
    private static final String EMPLID_VALUE = "0000000001";
    private static final String SEQID_VALUE = "20000000001";
    private static final String NETWORKID_VALUE = "testuser";
    
    public TestIUIdentityTranslateService(String arg0) {
        super(arg0);
        // A missing driver or properties file fails the construction with its cause.
        try { 
            Class oracle = Class.forName("oracle.jdbc.driver.OracleDriver");
            System.out.println("Loaded driver: "+ oracle);
            FileInputStream in = new FileInputStream("C:/opt/sa_forms/java/dev//edu/iu/uis/security/en/SUDS.properties");
            try {
                dbCredentials.load(in);
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        // A new connection per test keeps each test independent; tearDown must close it, or
        // connections accumulate across the eight tests.
        dbConnection = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1523:was1tst",
                dbCredentials.getProperty("username"), dbCredentials.getProperty("password"));
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        dbConnection.close();
    }

    
    public void testGetIUIdentityByEmplId() {
        assertTestUser(new UserEmployeeId(EMPLID_VALUE), null);
    }
        
    public void testGetIUIdentityByNetworkId() {
        assertTestUser(new UserNetworkId(NETWORKID_VALUE), null);
    }
        
    public void testGetIUIdentityByUUId() {
        assertTestUser(new UserUUId(UUID_VALUE), null);
    }
        
    public void testGetIUIdentityBySeqID() {
        assertTestUser(new UserSequenceNumberId(SEQID_VALUE), null);
    }
        
    /**
     * A null schema makes IUUserIdentity call the procedure without a package prefix, and "sit"
     * qualifies it. Any exception, including UserNotFoundException, becomes a test failure
     * carrying its message. The network id is never compared.
     */
    private void assertTestUser (IUserIdentity id, String schema) {
        IUUserIdentity identity;
        try {
            identity = new IUUserIdentity(dbConnection, id, schema);
            assertEquals("seq ID", SEQID_VALUE, identity.getSequenceId());
            assertEquals("emplId", EMPLID_VALUE, identity.getEmployeeId());
            assertEquals("uuid", UUID_VALUE, identity.getUUId());
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception thrown:  "+ e);
            fail(e.getMessage());
        }
    }

    public void testGetIUIdentityByEmplId2() {
        assertTestUser(new UserEmployeeId(EMPLID_VALUE), "sit");
    }
        
    public void testGetIUIdentityByNetworkId2() {
        assertTestUser(new UserNetworkId(NETWORKID_VALUE), "sit");
    }
        
    public void testGetIUIdentityByUUId2() {
        assertTestUser(new UserUUId(UUID_VALUE), "sit");
    }
        
    public void testGetIUIdentityBySeqID2() {
        assertTestUser(new UserSequenceNumberId(SEQID_VALUE), "sit");
    }
        
}
