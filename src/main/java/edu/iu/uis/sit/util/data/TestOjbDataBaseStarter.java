/*
 * Calls OjbDataBaseStarter.startDatabases with a settings directory, a security directory and a
 * comma-separated list of two property file names; the test passes when the call returns without
 * throwing.
 */
package edu.iu.uis.sit.util.data;

import junit.framework.TestCase;

public class TestOjbDataBaseStarter extends TestCase {
  
  public TestOjbDataBaseStarter(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }
  
  public void testStartDatabases() throws Exception {
    String fullPathToSettings = "/opt/j2ee/dev/edu/iu/uis/settings/sit/";
    String fullPathToSecurity = "/opt/sa_forms/java/dev/edu/iu/uis/security/sit/";
    String databasePropertyFileNames = "XXDB,MYDB";
    OjbDataBaseStarter.startDatabases(fullPathToSettings,
                                      fullPathToSecurity,
                                      databasePropertyFileNames);
    // Printed only when startDatabases returns normally.
    System.out.println("it worked");
  }

}
