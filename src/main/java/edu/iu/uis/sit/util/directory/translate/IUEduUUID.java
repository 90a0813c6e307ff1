/*
 * Wraps one universal user identifier as an identifiable attribute. It returns the fixed name
 * iuEduUUID as the naming object and the constructor's value as the naming value.
 */
package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

public class IUEduUUID implements TranslateIdentifiableAttribute {
	private static Logger LOG = Logger.getLogger(IUEduUUID.class.getName());

	private static final String NAMING_OBJECT = "iuEduUUID";
	
	/**
	 * String universalUserIdentificationNumber is a single universalUserIdentificationNumber.
	 */
	private String universalUserIdentificationNumber = null;
	
    /**
     * No check is made on the value, so a null passes unchanged into any search filter built from
     * it.
     */
    public IUEduUUID(String universalUserIdentificationNumber) {
    	this.universalUserIdentificationNumber = universalUserIdentificationNumber;
    }
    
    public String getNamingObject() {
    	return NAMING_OBJECT;
    }
    
    public String getNamingValue() {
    	return this.universalUserIdentificationNumber;
    }	
    
}
