/*
 * Checks the chart-and-org lookup against an in-memory HSQLDB table that setUp rebuilds with a
 * single row, BL/UITS. The exists helper runs a query the way the service would and reads the
 * boolean result. A dynamic proxy around the connection records the statements the query opens, to
 * check that they are closed afterwards. Dropping the table shows how SQL errors come back to the
 * caller.
 */
package edu.iu.uis.sit.util.suds;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The chart and org check against a ca_org_t table on HSQLDB.
 */
public class FisValidOrgTest extends TestCase {

    private Connection connection;

    protected void setUp() throws Exception {
        connection = DriverManager.getConnection("jdbc:hsqldb:mem:suds", "SA", "");
        // IF NOT EXISTS plus the DELETE make setUp repeatable. It also rebuilds the table after
        // testSqlFailureIsASudsException drops it.
        connection.createStatement().execute("CREATE TABLE IF NOT EXISTS ca_org_t (fin_coa_cd VARCHAR(2), org_cd VARCHAR(4))");
        connection.createStatement().execute("DELETE FROM ca_org_t");
        connection.createStatement().execute("INSERT INTO ca_org_t VALUES ('BL', 'UITS')");
    }

    protected void tearDown() throws Exception {
        connection.close();
    }

    private boolean exists(String chart, String org) throws Exception {
        FisValidOrg query = new FisValidOrg(chart, org);
        // The query writes into the result object it is given, here its own, which is then read
        // back.
        query.queryService(connection, query.getSudsResult());
        return ((FisValidOrg.Result) query.getSudsResult()).exists();
    }

    public void testChartAndOrgExist() throws Exception {
        assertTrue(exists("BL", "UITS"));
        assertFalse(exists("BL", "NONE"));
        // Both codes must match on the same row: the right org under the wrong chart is not found.
        assertFalse(exists("IN", "UITS"));
    }

    public void testTheStatementIsClosed() throws Exception {
        final List statements = new ArrayList();
        Connection recording = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Passes each call through to the real connection and records any Statement it
                    // returns, including prepared ones.
                    Object result = method.invoke(connection, args);
                    if (result instanceof Statement) {
                        statements.add(result);
                    }
                    return result;
                }
            });
        FisValidOrg query = new FisValidOrg("BL", "UITS");
        query.queryService(recording, query.getSudsResult());
        assertTrue(((FisValidOrg.Result) query.getSudsResult()).exists());
        // Checked after the query returns, so the query must close its own statement and not leave
        // that to the connection.
        assertTrue(((Statement) statements.get(0)).isClosed());
    }

    public void testSqlFailureIsASudsException() throws Exception {
        connection.createStatement().execute("DROP TABLE ca_org_t");
        try {
            exists("BL", "UITS");
            fail("a failing query must end in SudsException");
        } catch (SudsException expected) {
            // The root exception carries the underlying SQL error, here the missing table.
            assertNotNull(expected.getRootException());
        }
    }
}
