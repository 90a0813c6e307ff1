/*
 * Builds a temporary tree of security and settings folders, each holding db.properties files whose
 * "from" value names the folder. The test then checks which file each PathInformation loader
 * reads. PathInformation is a shared instance, so the test sets its paths directly, and the
 * finally block clears the environment and application code so that other tests do not inherit
 * them.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class PathInformationTest extends TestCase {

    /**
     * Creates the folder first, so nested paths such as "dev/app" can be written in one call.
     */
    private static File write(File directory, String name, String text) throws Exception {
        directory.mkdirs();
        File file = new File(directory, name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    public void testLoadersReadTheRightFile() throws Exception {
        // Uses createTempFile only for a unique name, then deletes the file so that the name can
        // become a folder.
        File root = File.createTempFile("paths", "");
        root.delete();
        File security = new File(root, "security");
        File settings = new File(root, "settings");
        write(security, "db.properties", "from=security\n");
        write(new File(security, "dev/app"), "db.properties", "from=security/dev/app\n");
        write(new File(security, "extra"), "db.properties", "from=security/extra\n");
        write(settings, "db.properties", "from=settings\n");
        write(new File(settings, "dev/app"), "db.properties", "from=settings/dev/app\n");
        write(new File(settings, "extra"), "db.properties", "from=settings/extra\n");

        PathInformation paths = PathInformation.getInstance();
        // The trailing "/" is added because the paths are given as folder prefixes.
        paths.setPathToSecurity(security.getPath() + "/");
        paths.setPathToSettings(settings.getPath() + "/");
        try {
            paths.setEnvironment(null);
            assertEquals("security", paths.getSecurityProperties("db.properties").getProperty("from"));
            assertEquals("settings", paths.getSettingsProperties("db.properties").getProperty("from"));
            // A specific name reads the file from that subfolder, not from the base folder.
            assertEquals("security/extra", paths.getSecurityPropertiesSpecific("db.properties", "extra").getProperty("from"));
            assertEquals("settings/extra", paths.getSettingsProperties("db.properties", "extra").getProperty("from"));

            paths.setEnvironment("dev");
            paths.setApplicationCode("app");
            // With environment "dev" and application "app", the same call reads from "dev/app"
            // under the base folder instead of from the base folder itself.
            assertEquals("security/dev/app", paths.getSecurityProperties("db.properties").getProperty("from"));
            assertEquals("settings/dev/app", paths.getSettingsProperties("db.properties").getProperty("from"));

            // A missing file gives null, not an exception.
            assertNull(paths.getSecurityProperties("missing.properties"));
            assertNull(paths.getSettingsProperties("db.properties", "missing"));
        } finally {
            paths.setEnvironment(null);
            paths.setApplicationCode(null);
        }
    }
}
