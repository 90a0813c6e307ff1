/*
 * Pairs the fixed attribute name iuEduSequenceNum with a sequence number supplied at construction,
 * so callers can search the directory by that attribute; the value is returned exactly as stored.
 */
package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

public class IUEduSequenceNum implements TranslateIdentifiableAttribute {
	private static Logger LOG = Logger.getLogger( IUEduSequenceNum.class.getName());

	private static final String NAMING_OBJECT = "iuEduSequenceNum";
	
	private String sequenceNumber = null;
	
    public IUEduSequenceNum( String sequenceNumber ) {
    	this.sequenceNumber = sequenceNumber;
    }
    
    public String getNamingObject() {
    	return NAMING_OBJECT;
    }
    
    public String getNamingValue() {
    	return this.sequenceNumber;
    }	
  
}
