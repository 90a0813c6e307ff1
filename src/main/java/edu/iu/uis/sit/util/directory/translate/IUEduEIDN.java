/*
 * Wraps one employee identification number as an identifiable attribute. It pairs the fixed
 * directory attribute name iuEduEIDN with the value given to the constructor, so a directory
 * search can filter on that attribute.
 */
package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

public class IUEduEIDN implements TranslateIdentifiableAttribute {
	private static Logger LOG = Logger.getLogger(IUEduEIDN.class.getName());

	private static final String NAMING_OBJECT = "iuEduEIDN";
	
	/**
	 * String employeeIdentificationNumber is a single employeeIdentificationNumber.
	 */
	private String employeeIdentificationNumber = null;
	
    /**
     * The value is stored as given, and getNamingValue hands back a null unchanged.
     */
    public IUEduEIDN(String employeeIdentificationNumber) {
    	this.employeeIdentificationNumber = employeeIdentificationNumber;
    }
    
    public String getNamingObject() {
    	return NAMING_OBJECT;
    }
    
    public String getNamingValue() {
    	return this.employeeIdentificationNumber;
    }	
  
}
