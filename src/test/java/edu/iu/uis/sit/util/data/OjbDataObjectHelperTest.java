/*
 * Builds two in-memory HSQLDB databases once, each with a BOOK table and its own settings and
 * security files in temporary folders, and registers both through OjbDataBaseStarter with BOOKS
 * listed first so it becomes the default. Each OjbDataObjectHelper finder is then run without a
 * broker, which uses the default connection, and with a broker the test opens and closes itself.
 * Further tests reach OTHER through its alias, check that null arguments are refused and that a
 * missing file fails the start, and register the databases again through OjbInitServlet inside an
 * embedded Jetty server.
 */
package edu.iu.uis.sit.util.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.ojb.broker.PersistenceBroker;
import org.apache.ojb.broker.PersistenceBrokerFactory;
import org.apache.ojb.broker.metadata.MetadataManager;
import org.apache.ojb.broker.query.Criteria;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

import edu.iu.uis.sit.util.web.OjbInitServlet;

import junit.framework.TestCase;

/**
 * Starts two HSQLDB databases through OjbDataBaseStarter, then queries table BOOK through
 * OjbDataObjectHelper.
 */
public class OjbDataObjectHelperTest extends TestCase {

  /**
   * Static so the files and databases are made once per JVM; setUp treats a non-null value as the
   * sign that this has already been done.
   */
  private static File settings;
  private static File security;

  protected void setUp() throws Exception {
    if (settings != null) {
      return;
    }
    settings = Files.createTempDirectory("settings").toFile();
    security = Files.createTempDirectory("security").toFile();
    createDatabase("BOOKS", "jdbc:hsqldb:mem:books", new String[] {"1, 'Emma'", "2, 'Dracula'", "3, 'Ulysses'"});
    createDatabase("OTHER", "jdbc:hsqldb:mem:other", new String[] {"9, 'Beowulf'"});
    // Both paths end in a slash because startDatabases appends NAME.properties to them directly.
    OjbDataBaseStarter.startDatabases(settings.getPath() + "/", security.getPath() + "/", "BOOKS,OTHER");
  }

  private static void writeProperties(String name, String url) throws Exception {
    write(new File(settings, name + ".properties"), "driver=org.hsqldb.jdbc.JDBCDriver\nurl=" + url + "\n");
    // The empty password matches the SA account that createDatabase connects with.
    write(new File(security, name + ".properties"), "username=SA\npassword=\n");
  }

  private static void createDatabase(String name, String url, String[] rows) throws Exception {
    writeProperties(name, url);
    // Each mem: url names a database held inside the JVM, so the table and rows created here are
    // what OJB later reads through the same url.
    Connection connection = DriverManager.getConnection(url, "SA", "");
    Statement statement = connection.createStatement();
    statement.execute("CREATE TABLE BOOK (ID INTEGER PRIMARY KEY, TITLE VARCHAR(40))");
    for (int i = 0; i < rows.length; i++) {
      statement.execute("INSERT INTO BOOK VALUES (" + rows[i] + ")");
    }
    connection.close();
  }

  private static void write(File file, String text) throws Exception {
    FileWriter writer = new FileWriter(file);
    writer.write(text);
    writer.close();
  }

  /**
   * Sorting makes the assertions independent of the order in which the query returns rows.
   */
  private static List titles(Iterator books) {
    List titles = new ArrayList();
    while (books.hasNext()) {
      titles.add(((Book) books.next()).getTitle());
    }
    java.util.Collections.sort(titles);
    return titles;
  }

  private static List titles(Collection books) {
    return titles(books.iterator());
  }

  public void testFindersThroughTheDefaultConnection() throws Exception {
    Criteria startsWithU = new Criteria();
    startsWithU.addLike("title", "U%");
    // Kept in sorted order so it can be compared with what titles returns.
    List all = java.util.Arrays.asList(new String[] {"Dracula", "Emma", "Ulysses"});

    // The example's null id leaves the title as the only condition, so only Emma matches.
    assertEquals("[Emma]", titles(OjbDataObjectHelper.findCollectionByExample(new Book(null, "Emma"))).toString());
    assertEquals("[Emma]", titles(OjbDataObjectHelper.findIteratorByExample(new Book(null, "Emma"))).toString());
    assertEquals("[Ulysses]", titles(OjbDataObjectHelper.findCollectionByCriteria(Book.class, startsWithU)).toString());
    assertEquals("[Ulysses]", titles(OjbDataObjectHelper.findIteratorByCriteria(Book.class, startsWithU)).toString());
    assertEquals(all, titles(OjbDataObjectHelper.findAllCollection(Book.class)));
    assertEquals(all, titles(OjbDataObjectHelper.findAllIterator(Book.class)));
    // Looks up by primary key: id 2 is Dracula, and id 7 has no row, so the next call gives null.
    assertEquals("Dracula", ((Book) OjbDataObjectHelper.findObjectByIdentity(new Book(new Integer(2), null))).getTitle());
    assertNull(OjbDataObjectHelper.findObjectByIdentity(new Book(new Integer(7), null)));

    // The broker-taking variants work through the caller's broker, which the finally block closes.
    PersistenceBroker broker = OjbDataObjectHelper.getDefaultPersistenceBroker();
    try {
      assertEquals("[Emma]", titles(OjbDataObjectHelper.findCollectionByExample(new Book(null, "Emma"), broker)).toString());
      assertEquals("[Emma]", titles(OjbDataObjectHelper.findIteratorByExample(new Book(null, "Emma"), broker)).toString());
      assertEquals("[Ulysses]", titles(OjbDataObjectHelper.findCollectionByCriteria(Book.class, startsWithU, broker)).toString());
      assertEquals("[Ulysses]", titles(OjbDataObjectHelper.findIteratorByCriteria(Book.class, startsWithU, broker)).toString());
      assertEquals(all, titles(OjbDataObjectHelper.findAllCollection(Book.class, broker)));
      assertEquals(all, titles(OjbDataObjectHelper.findAllIterator(Book.class, broker)));
      assertEquals("Dracula", ((Book) OjbDataObjectHelper.findObjectByIdentity(new Book(new Integer(2), null), broker)).getTitle());
    } finally {
      broker.close();
    }
  }

  public void testEveryListedDatabaseIsRegistered() throws Exception {
    // OTHER is not the default connection, so it can be reached only through a broker opened on
    // its alias; finding its single row shows that the second listed name was registered too.
    PersistenceBroker broker = PersistenceBrokerFactory.createPersistenceBroker(
            MetadataManager.getInstance().connectionRepository().getStandardPBKeyForJcdAlias("OTHER"));
    try {
      assertEquals("[Beowulf]", titles(OjbDataObjectHelper.findAllCollection(Book.class, broker)).toString());
    } finally {
      broker.close();
    }
  }

  public void testNullArgumentsAreRefused() throws Exception {
    try {
      OjbDataObjectHelper.findCollectionByExample(null);
      fail("a null example must be refused");
    } catch (IllegalArgumentException expected) {
    }
    try {
      OjbDataObjectHelper.findAllIterator(Book.class, null);
      fail("a null broker must be refused");
    } catch (IllegalArgumentException expected) {
    }
  }

  public void testMissingPropertyFileFailsTheStart() throws Exception {
    try {
      // The start opens each settings file with FileInputStream, so a missing file throws
      // FileNotFoundException, whose message names the path.
      OjbDataBaseStarter.startDatabases(settings.getPath() + "/", security.getPath() + "/", "MISSING");
      fail("a missing property file must fail the start");
    } catch (FileNotFoundException expected) {
      assertTrue(expected.getMessage().indexOf("MISSING.properties") >= 0);
    }
  }

  /**
   * WEBDB names the same database as BOOKS, so the default connection that the servlet sets
   * finds the same rows.
   */
  public void testOjbInitServletStartsTheDatabases() throws Exception {
    // Written into the same folders setUp created, so the servlet finds the files through the init
    // parameters set below.
    writeProperties("WEBDB", "jdbc:hsqldb:mem:books");
    Server server = new Server(0);
    ServletContextHandler context = new ServletContextHandler();
    context.setInitParameter("FullPathToSettings", settings.getPath() + "/");
    context.setInitParameter("FullPathToSecurity", security.getPath() + "/");
    context.setInitParameter("DatabasePropertyFileNames", "WEBDB");
    // Init order 1 makes the servlet load when the server starts, so the database is registered by
    // the time start returns.
    context.addServlet(OjbInitServlet.class, "/ojb").setInitOrder(1);
    server.setHandler(context);
    server.start();
    try {
      // WEBDB becomes the default because it is the first name in the servlet's list.
      assertEquals("WEBDB", MetadataManager.getInstance().getDefaultPBKey().getAlias());
      // Three is the BOOKS row count, read here through WEBDB's url.
      assertEquals(3, OjbDataObjectHelper.findAllCollection(Book.class).size());
    } finally {
      server.stop();
    }
  }
}
