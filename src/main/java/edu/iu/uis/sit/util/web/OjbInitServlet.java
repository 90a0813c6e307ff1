/*
 * Starts the OJB databases when this servlet is initialised, passing the settings path, security
 * path and property file names from web.xml context parameters to OjbDataBaseStarter.
 */
package edu.iu.uis.sit.util.web;

import edu.iu.uis.sit.util.data.OjbDataBaseStarter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class OjbInitServlet extends HttpServlet {

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
	
		try {
			OjbDataBaseStarter.startDatabases(this.getServletContext().getInitParameter("FullPathToSettings"), 
											this.getServletContext().getInitParameter("FullPathToSecurity"), 
											this.getServletContext().getInitParameter("DatabasePropertyFileNames"));
		} catch (Exception e) {
			// Any failure is written to both stdout and stderr, then rethrown as a
			// ServletException with the cause attached, so the servlet does not start.
			System.out.println("Could not start ojb databases: " + e.getMessage());
			System.err.println("Could not start ojb databases: " + e.getMessage());
			throw new ServletException("Could not start ojb databases: " + e.getMessage(), e);
		}
	}

}
