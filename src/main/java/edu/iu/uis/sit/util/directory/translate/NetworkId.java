package edu.iu.uis.sit.util.directory.translate;

import org.apache.log4j.Logger;

/**
 * Identifiable attribute that looks a person up by network id ("uid").
 */
public class NetworkId implements  TranslateIdentifiableAttribute

{
    /**
     * uid is the directory attribute for the network id, and the value is searched without any
     * case change.
     */
    private static final String NAMING_OBJECT = "uid";
    private static Logger LOG = Logger.getLogger(NetworkId.class.getName());

    /**
     * This value should not be changed to uppercase.  
     */
    private String networkId = null;

    public NetworkId(String networkId)
    {
        this.networkId = networkId;
    }
    
    public String getNamingObject() {
        return NAMING_OBJECT; 
    }    
    public String getNamingValue() {
        return networkId;
    }
    
}
