package edu.iu.uis.sit.util.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.ojb.broker.metadata.JdbcConnectionDescriptor;
import org.apache.ojb.broker.metadata.MetadataManager;

/**
 * Registers the application's databases with OJB. Each name in the comma-separated list has a
 * settings file (driver, url) and a security file (username, password), both NAME.properties, and
 * becomes the OJB connection alias NAME. The first name listed is the default connection, which
 * the broker-less finders of OjbDataObjectHelper use.
 */
public class OjbDataBaseStarter {

  private static final Logger LOG =
          Logger.getLogger(OjbDataBaseStarter.class);

  public static void startDatabases(String fullPathToSettings,
                                    String fullPathToSecurity,
                                    String databasePropertyFileNames) throws Exception {
    StringTokenizer names = new StringTokenizer(databasePropertyFileNames, ",");
    boolean first = true;
    while (names.hasMoreTokens()) {
      String name = names.nextToken().trim();
      Properties settings = load(fullPathToSettings + name + ".properties");
      Properties security = load(fullPathToSecurity + name + ".properties");

      JdbcConnectionDescriptor descriptor =
              MetadataManager.getInstance().connectionRepository().addDescriptor(
                      name,
                      settings.getProperty("driver"),
                      settings.getProperty("url"),
                      security.getProperty("username"),
                      security.getProperty("password"));
      if (first) {
        descriptor.setDefaultConnection(true);
        MetadataManager.getInstance().setDefaultPBKey(descriptor.getPBKey());
        first = false;
      }
      LOG.info(new StringBuffer("started database ").append(name).toString());
    }
  }

  private static Properties load(String fileName) throws IOException {
    Properties properties = new Properties();
    InputStream in = new FileInputStream(fileName);
    try {
      properties.load(in);
    } finally {
      in.close();
    }
    return properties;
  }

  private OjbDataBaseStarter() {
  }

}
