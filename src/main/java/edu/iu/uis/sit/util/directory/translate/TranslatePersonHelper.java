/*
 * Looks up one person in the LDAP directory under ou=people,dc=iu,dc=edu by a single identifiable
 * attribute and caches that person's attributes for reading. Either constructor runs
 * fetchPersonAttributes once. The first constructor opens and closes its own context from the
 * connection settings and keeps those settings so the no-argument getCampusAssociations can open
 * another context later. The getters read single values from the cached attributes, and
 * getCampusAssociations follows the person's appointment and campus DNs to build labels such as
 * campus-FACULTY, campus-STAFF or campus-STUDENT.
 */
package edu.iu.uis.sit.util.directory.translate;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This helper looks up a person in the LDAP directory by an identifiable attribute and
 * allows access to the attributes of that person.
 */
public class TranslatePersonHelper
{
    /**
     * Set only by the settings constructor and stays null when the DirContext constructor is used;
     * only the no-argument getCampusAssociations reads it.
     */
    private TranslateConnectionSettings translateConnectionSettings;
    
    /**
     * Attributes of the first search hit, which stay null when nothing matches. Every getter and
     * getCampusAssociations dereference it, so with no match they throw NullPointerException.
     */
    private Attributes personAttributes;

    /**
     *  Constructor for TranslatePersonHelper, Uses connection settings to establish 
     *  connections to the LDAP server.
     *  
     * @param translateConnectionSettings
     * @param identifiableAttribute
     * @throws AuthenticationException
     * @throws NamingException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public TranslatePersonHelper(TranslateConnectionSettings translateConnectionSettings, TranslateIdentifiableAttribute identifiableAttribute) throws AuthenticationException, NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        this.translateConnectionSettings = translateConnectionSettings;
        DirContext dirCtx = null;
        try 
        {
            // The finally block closes this context even when the search throws; the helper keeps
            // no context open after construction.
            dirCtx = TranslateConnectionFactory.getDirContext(translateConnectionSettings);
            fetchPersonAttributes(dirCtx, identifiableAttribute);
        } finally {
            if (dirCtx != null)
                dirCtx.close();
        }
    }

    /**
     * Searches with the caller's context and leaves it open, so the caller still owns and must
     * close it.
     */
    public TranslatePersonHelper(DirContext ctx, TranslateIdentifiableAttribute identifiableAttribute) throws NamingException
    {
        fetchPersonAttributes(ctx, identifiableAttribute);
    }
    
    private void fetchPersonAttributes(DirContext ctx, TranslateIdentifiableAttribute identifiableAttribute) throws NamingException
    {
        // flesh out the search string and controls; the value is passed as a filter argument so it gets escaped
        NamingEnumeration answer;
        // For a NetworkId this yields (&(uid={0})), and for an IUEduUUID (&(iuEduUUID={0})); JNDI
        // substitutes the naming value for {0}.
        String searchString="(&(" + identifiableAttribute.getNamingObject() + "={0}))" ;
        Object[] searchArgs = new Object[] { identifiableAttribute.getNamingValue() };
        String searchBase="ou=people,dc=iu,dc=edu";
        // Default SearchControls search one level below the base, with no count limit, and return
        // all attributes of the entry.
        SearchControls ctls = new SearchControls();

        answer = ctx.search(searchBase,searchString,searchArgs,ctls);
        try
        {
            // Only the first result is used and any further matches are ignored; with no match
            // personAttributes keeps its previous value, which is null for a new helper.
            if (answer != null && answer.hasMore()) 
            {
                SearchResult sr = (SearchResult)(answer.next());
                personAttributes = sr.getAttributes();
            }  
        } finally {
            // The connection stays open while a search enumeration is open, even after the
            // context is closed.
            if (answer != null)
                answer.close();
        }
    }

    /**
     * Each getter below works the same way: it returns null when the attribute is absent or its
     * value is null, and otherwise the toString of the single value from Attribute.get(), which is
     * only one value when the attribute has several; Attribute.get() can throw NamingException.
     */
    public String getFirstName() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("givenName") != null && personAttributes.get("givenName").get() != null)
    		returnString = personAttributes.get("givenName").get().toString();
        return returnString;
    }
    public String getNetworkId() throws NamingException {
    	String returnString = null;
		if ( personAttributes.get("uid") != null && personAttributes.get("uid").get() != null)
			returnString = personAttributes.get("uid").get().toString();
        return returnString;
    }
    public String getLastName() throws NamingException {
    	String returnString = null;
    	if (personAttributes.get("sn") != null && personAttributes.get("sn").get() != null)
    		returnString = personAttributes.get("sn").get().toString();
        return returnString;
    }
    public String getFullName() throws NamingException {
    	String returnString = null;
    	if (personAttributes.get("displayName") != null && personAttributes.get("displayName").get() != null)
    		returnString = personAttributes.get("displayName").get().toString();
        return returnString;
    }
    public String getEmailAddress()  throws NamingException {
    	String returnString = null;
    	if (personAttributes.get("mail") != null && personAttributes.get("mail").get() != null)
    		returnString = personAttributes.get("mail").get().toString();
    	return returnString;
    }
    public String getIUEduSequenceNum() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("iuEduSequenceNum") != null && personAttributes.get("iuEduSequenceNum").get() !=null)
    		returnString = personAttributes.get("iuEduSequenceNum").get().toString();
        return returnString;
    }
    public String getIUEduAccountStatus() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("iuEduAccountStatus") != null && personAttributes.get("iuEduAccountStatus").get() !=null)
    		returnString = personAttributes.get("iuEduAccountStatus").get().toString();
        return returnString;
    }
    public String getIUEduSIDN() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("iuEduSIDN") != null && personAttributes.get("iuEduSIDN").get() !=null)
    		returnString = personAttributes.get("iuEduSIDN").get().toString();
        return returnString;
    }
    public String getIUEduEIDN() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("iuEduEIDN") != null && personAttributes.get("iuEduEIDN").get() !=null)
    		returnString = personAttributes.get("iuEduEIDN").get().toString();
        return returnString;
    }
    public String getIUEduUUID() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("iuEduUUID") != null && personAttributes.get("iuEduUUID").get() !=null)
    		returnString = personAttributes.get("iuEduUUID").get().toString();
        return returnString;
    }
    /**
     * "ou" can hold several values on a person entry, and only one of them is returned here.
     */
    public String getCampus() throws NamingException {
    	String returnString = null;
    	if ( personAttributes.get("ou") != null && personAttributes.get("ou").get() !=null)
    		returnString = personAttributes.get("ou").get().toString();
        return returnString;
    }
    
    /**
     * Opens a fresh context from the stored settings for the per-DN lookups and closes it in
     * finally, even if a lookup throws.
     */
    public List getCampusAssociations() throws NamingException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        DirContext dirCtx = null;
        try 
        {
            dirCtx = TranslateConnectionFactory.getDirContext(translateConnectionSettings);
            return getCampusAssociations(dirCtx);
        } finally {
            if (dirCtx != null)
                dirCtx.close();
        } 
    }

    /**
     * Each label is added at most once, appointment labels first and then student labels. For
     * example, two active appointments on campus value C, one of type AF and one of type XX, plus
     * a qualifying enrollment on C, give [C-FACULTY, C-STAFF, C-STUDENT]. The list is empty when
     * neither DN attribute exists or nothing qualifies.
     */
    public List getCampusAssociations(DirContext ctx) throws NamingException 
    {
    	List campusAssociations = new Vector();
    	
    	// let's do the simple one first. We're going to look at the jobs
    	if ( personAttributes.get("iuEduCampusApptDN") != null)
    	{
    		// Each value is treated as a DN and read with getAttributes, so each appointment costs
    		// one directory read on ctx.
    		NamingEnumeration jobs = personAttributes.get("iuEduCampusApptDN").getAll();
    		while ( jobs != null && jobs.hasMore() ) 
    		{	
    			String jobrecord = (String) jobs.next();
    			Attributes jobAttributes = ctx.getAttributes(jobrecord);
    			// An appointment entry lacking any of these four attributes is skipped without
    			// error.
    			if (	jobAttributes != null && 
						jobAttributes.get("ou") != null &&
						jobAttributes.get("iuEduAppointmentType") != null && 
						jobAttributes.get("objectclass") != null &&
						jobAttributes.get("iuEduAppointmentStatus") != null )
    			{
    				String campus = (String) jobAttributes.get("ou").get();
    				String appointmentType = (String) jobAttributes.get("iuEduAppointmentType").get();
    				String objectClass = (String) jobAttributes.get("objectclass").get();
    				String jobStatus =  (String) jobAttributes.get("iuEduAppointmentStatus").get();
    				// Only status "A" counts; entries with any other status add nothing.
    				if ( jobStatus.equals("A") )
    				{
    				
						// Types AC, AF and AR give FACULTY, and any other type gives STAFF, so one
						// campus can collect both labels from different appointments; the contains
						// checks stop duplicates.
						if (appointmentType.equals("AC")
								|| appointmentType.equals("AF")
								|| appointmentType.equals("AR"))
						{
							if (!campusAssociations.contains(campus + "-FACULTY"))
							{
								campusAssociations.add(campus + "-FACULTY");
							}
						} else { 
							if (!campusAssociations.contains(campus + "-STAFF"))
							{
								campusAssociations.add(campus + "-STAFF"); 						    	
							}
						}
					}
    			}
    		}
    	}

    	// then we'll go look at other associations
    	if (personAttributes.get("iuEduCampusDN") != null)
    	{
    		// Campus entries are read the same way, one getAttributes call per DN, and only
    		// entries having both ou and iuEduLastEnrollSemester are considered.
    		NamingEnumeration schools = personAttributes.get("iuEduCampusDN").getAll();
    		while ( schools != null && schools.hasMore() ) 
    		{	
    			String schoolrecord = (String) schools.next();
    			Attributes schoolAttributes = ctx.getAttributes(schoolrecord);
    			if (		schoolAttributes != null && 
							schoolAttributes.get("ou") != null &&
							schoolAttributes.get("iuEduLastEnrollSemester") != null ) 
    			{
    				// The semester value must start with four digits: a shorter value throws
    				// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException,
    				// which escapes this method.
    				String campus = (String) schoolAttributes.get("ou").get();
    				String lastEnrollSemester = (String)schoolAttributes.get("iuEduLastEnrollSemester").get();
    				/* 
    				 * the person counts as a student if the last enrollment year
    				 * is no more than two years before the current year.
    				 */    

    				int lastEnrollYear = new Integer(lastEnrollSemester.substring(0,4)).intValue();
    				// Uses the current year in the default time zone at the moment of the call, so
    				// the same entry can stop qualifying as time passes.
    				Calendar calendar = Calendar.getInstance();
    				int currentYear = calendar.get( Calendar.YEAR );
    				// With a last enrollment year Y, the person counts through calendar year Y+2
    				// and stops counting in Y+3.
    				if ( (lastEnrollYear + 2 >= currentYear) && 
    					 (!campusAssociations.contains(campus + "-STUDENT")) )
    				{
    					campusAssociations.add(campus + "-STUDENT");
    				}
    			} 
    		}
    	}
        return campusAssociations;
    }    
}
