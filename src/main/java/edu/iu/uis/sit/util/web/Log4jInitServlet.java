/*
 * Configures Log4j when this servlet is initialised, reading the directory, file name and reload
 * interval from web.xml context parameters and watching the resulting file for changes. Any
 * missing or invalid setting throws ServletException, so the servlet does not start.
 */
package edu.iu.uis.sit.util.web;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;

public class Log4jInitServlet extends HttpServlet {

  /**
   * @see javax.servlet.GenericServlet#init()
   */
  public void init() throws ServletException {

    //Ensure the CONFIG directory has been set for this application
    String configDirectory = this.getServletContext().getInitParameter("CONFIG_DIR");
    // CONFIG_DIR takes precedence and PathToSettings is the fallback; the exception is thrown only
    // when both are empty.
    if(configDirectory == null || configDirectory.length() == 0) {
		configDirectory = this.getServletContext().getInitParameter("PathToSettings");
		if (configDirectory == null || configDirectory.length() == 0) {
			throw new ServletException("Invalid CONFIG_DIR context-param in web.xml");
		}
    }
	String log4jFile = this.getServletContext().getInitParameter("LOG4J_FILENAME");
	if(log4jFile == null || log4jFile.length() == 0) {
		throw new ServletException("Invalid LOG4J_FILENAME context-param in web.xml");
    }

	String l4jReloadInterval = this.getServletContext().getInitParameter("LOG4J_RELOAD_INTERVAL");
	// Only an empty or absent interval gets the default of 5; a present value that is not a number
	// is rejected below.
	if (l4jReloadInterval == null || l4jReloadInterval.length() == 0) {
			//Default is 5
			l4jReloadInterval = "5";
	}

	int l4jReloadMinutes = 0;
	try {
		l4jReloadMinutes = Integer.parseInt(l4jReloadInterval);
	} catch (Exception e) {
		throw new ServletException("Invalid LOG4J_RELOAD_INTERVAL context-param in web.xml (must be a number)");
	}

    //Initialize Log4J
    String log4jPropertiesFile = configDirectory + log4jFile;
    // The directory and file name are joined without a separator, so the directory value needs its
    // trailing slash.
    File f = new File(log4jPropertiesFile);
    if (f.exists()) {
        // Minutes are converted to milliseconds; for example 10 becomes 600000.
        PropertyConfigurator.configureAndWatch(log4jPropertiesFile, l4jReloadMinutes * 60 * 1000);
    } else {
        throw new ServletException("Log4j Configuration file missing "  +log4jPropertiesFile);
    }
  }

}
