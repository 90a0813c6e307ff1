/*
 * Builds one in-memory HSQLDB database per JVM, runs the procedure script into it and inserts one
 * person holding all four kinds of id. The tests translate each kind of id into the other three,
 * with and without a schema name, and check that all results are equal objects with equal hash
 * codes. Others check that an unknown id throws UserNotFoundException and that each id class
 * checks its format in its constructor.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import junit.framework.TestCase;

/**
 * Id translation through the stand-in sh_translate procedures (stubs/sh_translate.sql) on
 * HSQLDB, whose catalog is named SIT so that the schema form resolves too.
 */
public class IUUserIdentityTest extends TestCase {

    /**
     * Static so the script runs only once; setUp returns early on every later test.
     */
    private static Connection connection;

    protected void setUp() throws Exception {
        if (connection != null) {
            return;
        }
        connection = DriverManager.getConnection("jdbc:hsqldb:mem:translate", "SA", "");
        Statement statement = connection.createStatement();
        statement.execute("ALTER CATALOG PUBLIC RENAME TO SIT");
        String script = new String(Files.readAllBytes(Paths.get("stubs/sh_translate.sql")), "UTF-8");
        // Statements end with a semicolon at the end of a line before a blank line or the end.
        String[] statements = script.split(";\\s*(\\n\\n|\\z)");
        for (int i = 0; i < statements.length; i++) {
            statement.execute(statements[i]);
        }
        // One person whose uuid, network id, sequence number and employee id are the four values
        // the test below expects back.
        statement.execute("INSERT INTO SH_TRANSLATE.PERSON VALUES ('1000000001', 'usera', '20000000001', '0000000001')");
    }

    public void testEachIdTranslatesToTheOthers() throws Exception {
        IUserIdentity[] ids = {new UserUUId("1000000001"), new UserNetworkId("usera"),
                               new UserSequenceNumberId("20000000001"), new UserEmployeeId("0000000001")};
        // Each id is tried with no schema and with the schema sit.
        String[] schemas = {null, "sit"};
        IUUserIdentity first = new IUUserIdentity(connection, ids[0]);
        for (int i = 0; i < ids.length; i++) {
            for (int j = 0; j < schemas.length; j++) {
                IUUserIdentity identity = new IUUserIdentity(connection, ids[i], schemas[j]);
                assertEquals("1000000001", identity.getUUId());
                assertEquals("usera", identity.getNetworkId());
                assertEquals("20000000001", identity.getSequenceId());
                assertEquals("0000000001", identity.getEmployeeId());
                // Every id and schema must give an identity equal to the one built from the uuid
                // alone.
                assertEquals(first, identity);
                assertEquals(first.hashCode(), identity.hashCode());
            }
        }
    }

    public void testUnknownUserIsNotFound() throws Exception {
        try {
            // No row holds this uuid.
            new IUUserIdentity(connection, new UserUUId("1000000002"));
            fail("an unknown user must not be found");
        } catch (UserNotFoundException expected) {
        }
    }

    public void testIdFormatsAreChecked() throws Exception {
        // One value is nine digits long and one ten; both must be refused.
        String[] bad = {"999999999", "1000000000"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new UserUUId(bad[i]);
                fail("uuid " + bad[i]);
            } catch (RuntimeException expected) {
            }
        }
        try {
            // The trailing x makes the id fail to parse as a number.
            new UserSequenceNumberId("2000000000x");
            fail("a sequence id must be a number");
        } catch (NumberFormatException expected) {
        }
        try {
            // Nine characters, one over the limit.
            new UserNetworkId("ninechars");
            fail("a network id has at most 8 characters");
        } catch (RuntimeException expected) {
        }
        try {
            // Nine characters, one fewer than the shortest allowed.
            new UserEmployeeId("123456789");
            fail("an employee id has 10 or 11 characters");
        } catch (RuntimeException expected) {
        }
    }
}
