package edu.iu.uis.sit.util.web;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stores path information descibing how this (web)app is installed.
 */
public class PathInformation {

	//This is a java singleton
	private static PathInformation pathInformation = new PathInformation();	 

	/**
	 * All four stay null until set. ApplicationInitializeListener sets only the two paths, so
	 * environment and applicationCode are null unless another caller sets them.
	 */
	private String pathToSecurity = null;
	private String pathToSettings = null;
	private String	applicationCode = null;
	private String	environment = null;

	/**
	 * Private, so getInstance() always returns the one eagerly created instance.
	 */
	private PathInformation() {
		//Intentionally Do Nothing	
	}

	public static PathInformation getInstance() {
		return pathInformation;	
	}
	
	public String getPathToSecurity() {
		return pathToSecurity;
	}

	public void setPathToSecurity(String pathToSecurity) {
		this.pathToSecurity = pathToSecurity;
	}

	public String getPathToSettings() {
		return pathToSettings;
	}

	public void setPathToSettings(String pathToSettings) {
		this.pathToSettings = pathToSettings;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	/**
	 * Retrieve the specified properties file from the specified directory
	 * Full path will be PathInformation.getInstance().getPathToSecurity() + directory + fileName
	 * @param fileName File Name of Properties File
	 * @param directory directory where properties file is located
	 * @return Properties
	 */
	public Properties getSecurityPropertiesSpecific(String fileName, String directory) {

		Properties props = new Properties();
		try{
			// A "/" is always inserted between parts here, so pathToSecurity needs no trailing
			// separator. Any IOException, including a missing file, yields null rather than an
			// exception.
			String f = this.pathToSecurity + "/" + directory + "/" + fileName;
			FileInputStream in = new FileInputStream(f);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			return props;  
		}
		catch(IOException ex){
			return null;
		}
	}
	
	/**
	 * Retrieve the specified properties file relative to the environment and applicaitonCode
	 * Full path will be PathInformation.getInstance().getPathToSecurity() + getEnvironment() + getApplicationCode() + fileName
	 * If either the environment or the applicationCode has not been set then the full path will be
	 * PathInformation.getInstance().getPathToSecurity() + fileName
	 * @param fileName File Name of Properties File
	 * @return Properties
	 */
	public Properties getSecurityProperties(String fileName) {

		Properties props = new Properties();
		try{
			String f = this.pathToSecurity + "/" + this.environment + "/" 
									+ this.applicationCode + "/" + fileName;
			// If either value is null, fileName is appended directly, so pathToSecurity must end
			// with a separator for this branch.
			if (this.environment == null || this.applicationCode == null) {
				f = this.pathToSecurity + fileName;
			}
												
			// Returns null on any IOException, so callers must check the result.
			FileInputStream in = new FileInputStream(f);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			return props;  
		}
		catch(IOException ex){
			return null;
		}
	}

	/**
	 * Retrieve the specified properties file from the specified directory
	 * Full path will be PathInformation.getInstance().getpathToSettings() + directory + fileName
	 * @param fileName File Name of Properties File
	 * @param directory directory where properties file is located
	 * @return Properties
	 */
	public Properties getSettingsProperties(String fileName, String directory) {

		Properties props = new Properties();
		try{
			// Parts are joined with "/", so pathToSettings needs no trailing separator. Returns
			// null on any IOException.
			String f = this.pathToSettings + "/" + directory + "/" + fileName;
			FileInputStream in = new FileInputStream(f);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			return props;  
		}
		catch(IOException ex){
			return null;
		}
	}

	/**
	 * Retrieve the specified properties file relative to the environment and applicaitonCode
	 * Full path will be PathInformation.getInstance().getpathToSettings() + getEnvironment() + getApplicationCode() + fileName
	 * If either the environment or the applicationCode has not been set then the full path will be
	 * PathInformation.getInstance().getpathToSettings() + fileName
	 * @param fileName File Name of Properties File
	 * @return Properties
	 */
	public Properties getSettingsProperties(String fileName) {

		Properties props = new Properties();
		try{
			String f = this.pathToSettings + "/" + this.environment + "/" 
									+ this.applicationCode + "/" + fileName;
			// Same rule as getSecurityProperties: the fallback appends fileName directly to
			// pathToSettings, which must then end with a separator.
			if (this.environment == null || this.applicationCode == null) {
				f = this.pathToSettings + fileName;
			}
												
			FileInputStream in = new FileInputStream(f);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			return props;  
		}
		catch(IOException ex){
			return null;
		}
	}

}
