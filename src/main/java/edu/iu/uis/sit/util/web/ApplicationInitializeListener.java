/*
 * Reads web.xml context parameters at startup, stores the security and settings directories in the
 * PathInformation singleton, then sets up Log4j from a properties file under the settings
 * directory and rechecks that file for changes at an interval given in minutes. When a required
 * parameter or the file is absent, it falls back to Log4j's basic console setup and logs an error
 * rather than stopping the deployment.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ApplicationInitializeListener extends HttpServlet
				implements ServletContextListener {

	/**
	 * Fallback reload interval in minutes, used when LOG4J_RELOAD_INTERVAL is absent or not an
	 * integer.
	 */
	private int    LOG4J_RELOAD_INTERVAL = 5;

	/**
	 * Logger
	 */
	static private Logger LOG = Logger.getLogger(ApplicationInitializeListener.class);

	private ServletContext app;


	public ApplicationInitializeListener() {
		super();

	}


	public void contextDestroyed(ServletContextEvent sce) {
	}

	public void contextInitialized(ServletContextEvent sce) {
		app = sce.getServletContext();
		String pathToSecurity = app.getInitParameter("PathToSecurity");
		String pathToSettings = app.getInitParameter("PathToSettings");

		// Both parameters are checked before returning, so each missing one gets its own stderr
		// message.
		boolean bad = false;
		if (pathToSecurity == null || pathToSecurity.length() == 0) {
			System.err.println("contextInitialized() Missing pathToSecurity parameter in web.xml");
			bad = true;
		}
		if (pathToSettings == null || pathToSettings.length() == 0) {
			System.err.println("contextInitialized() Missing pathToSettings parameter in web.xml");
			bad = true;
		}

		if (bad) {
			// Log4j has not been configured yet at this point, so the basic console setup is
			// needed for the error below to be output.
			BasicConfigurator.configure();
			LOG.error("contextInitialized() ERROR!  MISSING SETTINGS IN WEB.XML");
			return;
		} else {
			// Only reached when both paths are non-empty.
			PathInformation pi = PathInformation.getInstance();
			pi.setPathToSecurity(pathToSecurity);
			pi.setPathToSettings(pathToSettings);
		}


		String log4jFilename = app.getInitParameter("LOG4J_FILENAME");
		String log4jReload = app.getInitParameter("LOG4J_RELOAD_INTERVAL");

		if (log4jFilename == null || log4jFilename.length() == 0) {
			BasicConfigurator.configure();
			LOG.error("contextInitialized() ERROR! log4jFilename MISSING IN WEB.XML");
			return;
		}

		int l4jReloadMinutes = 0;
		// An absent or non-numeric value falls back to the field default; for example "abc" gives
		// 5 minutes.
		try {
			l4jReloadMinutes = Integer.parseInt(log4jReload);
		} catch (NumberFormatException ex) {
			l4jReloadMinutes = LOG4J_RELOAD_INTERVAL;
		} catch (NullPointerException ex) {
			l4jReloadMinutes = LOG4J_RELOAD_INTERVAL;
		}

		//Initialize Log4J
		String log4jPropertiesFile = pathToSettings + log4jFilename;
		// The directory and file name are joined with no separator, so PathToSettings needs its
		// trailing slash; "/opt/app/" plus "log4j.properties" gives "/opt/app/log4j.properties".
		File f = new File(log4jPropertiesFile);
		if (f.exists()) {
			// configureAndWatch takes milliseconds, so 5 minutes becomes 5 * 60 * 1000 = 300000.
			PropertyConfigurator.configureAndWatch(log4jPropertiesFile, l4jReloadMinutes * 60 * 1000);
		} else {
			BasicConfigurator.configure();
			LOG.error("contextInitialized() ERROR! log4j config file missing: " + log4jPropertiesFile);
		}

	}

}
