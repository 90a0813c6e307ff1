/*
 * Wraps one student identification number as an identifiable attribute. getNamingObject returns
 * the fixed attribute name iuEduSIDN, and getNamingValue returns the constructor's value
 * unchanged, for use as a directory search filter argument.
 */
package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

public class IUEduSIDN implements TranslateIdentifiableAttribute {
	private static Logger LOG = Logger.getLogger(IUEduSIDN.class.getName());

	private static final String NAMING_OBJECT = "iuEduSIDN";
	
	/**
	 * String studentIdentificationNumber is a single studentIdentificationNumber.
	 */
	private String studentIdentificationNumber = null;
	
    public IUEduSIDN(String studentIdentificationNumber) {
    	this.studentIdentificationNumber = studentIdentificationNumber;
    }
    
    public String getNamingObject() {
    	return NAMING_OBJECT;
    }
    
    public String getNamingValue() {
    	return this.studentIdentificationNumber;
    }	
  
}
