package edu.iu.uis.sit.util.directory.translate;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class performs ID translations for an "Identifiable" user. "Identifiable" user means
 * any kind of IUserIdentity instance, such as UserUUId, UserNetworkId, UserSequenceNumberId
 * or UserEmployeeId.
 * This is useful when needing to look up one kind of user ID and wanting to convert it to another
 * kind of ID.
 */
public class IUUserIdentity
{
    
    // the following are the keys for the hashtable.
    protected static final String NAME      = "NAME";
    protected static final String LASTNAME  = "L_NAME";
    protected static final String FIRSTNAME = "F_NAME";
    protected static final String NETWORKID = "NETWORK_ID";
    protected static final String UUID      = "UU_ID";
    protected static final String SEQUENCEID = "SEQ_ID";
    protected static final String EMPLID    = "EMPL_ID";
    protected static final String MAIL      = "MAIL_ADDR";

    /**
     * Holds four entries that getUserIds stores under id.getTranId(0..3); a getter returns null
     * when its key was not stored.
     */
    protected HashMap userInfo = null;

    protected String packageSchema = null;

    /**
     * Completes the user account from the given "initializer" account id.
     *  
     * @param con
     * @param id: "id" contains the identification information to populate.  For example, passing
     * a UserUUId with a UUID in it will discover and populate all other ids, such as the network id,
     * the employee id, the sequence id, etc.  
     * @throws UserNotFoundException
     */
    public IUUserIdentity(Connection con, IUserIdentity id) throws UserNotFoundException
    {
        this(con, id, null);
    }
        
    /**
     * Completes the user account from the given "initializer" account id.
     *  
     * @param con
     * @param id:  "id" contains the identification information to populate.  For example, passing
     * a UserUUId with a UUID in it will discover and populate all other ids, such as the network id,
     * the employee id, the sequence id, etc.  
     * @param sch schema of the stored procedure package, or null for none
     * @throws UserNotFoundException
     */
    public IUUserIdentity(Connection con, IUserIdentity id, String sch) throws UserNotFoundException
    {
        this.packageSchema = sch;
        userInfo = new HashMap();
        getUserIds(con, id);
    }
    
    /**
     * Throws NullPointerException if no network id was stored.
     */
    public String getNetworkId()
    {
        // network ids are always returned in lower case
        return ((String)userInfo.get(NETWORKID)).toLowerCase();
    }
    
    public String getSequenceId()
    {
        return (String)userInfo.get(SEQUENCEID);
    }
    
    public String getEmployeeId()
    {
        return (String)userInfo.get(EMPLID);
    }

    public String getUUId()
    {
        return (String)userInfo.get(UUID);
    }
    
    /**
     * Lower-cases the value just as getNetworkId does, and throws NullPointerException when none
     * was stored.
     */
    public UserNetworkId getUserNetworkId()
    {
        return new UserNetworkId( ((String)userInfo.get(NETWORKID)).toLowerCase() );
    }
    
    public UserUUId getUserUUId()
    {
        return new UserUUId( (String)userInfo.get(UUID) );
    }
    
    public UserSequenceNumberId getUserSequenceNumberId()
    {
        return new UserSequenceNumberId( (String)userInfo.get(SEQUENCEID) );
    }
    
    public UserEmployeeId getUserEmployeeId()
    {
        return new UserEmployeeId( (String)userInfo.get(EMPLID) );
    }

    public String toString()
    {
        return getNetworkId();
    }

    /**
     * Hashes on the sequence id, so this throws NullPointerException when no sequence id was
     * stored.
     */
    public int hashCode()
    {
    	return getSequenceId().hashCode();
    }
    
    public boolean equals( Object in)
    {
    	return in instanceof IUUserIdentity && getSequenceId().equals(((IUUserIdentity) in).getSequenceId());
    }
    
    
    /**
     * This method discovers all other ids of a user from the id that is used as a key.  All of
     * them are based off the interface IUserIdentity.
     *  
     * @param con
     * @param id
     * @return
     * @throws UserNotFoundException
     */
    private HashMap getUserIds(Connection con, IUserIdentity id) throws UserNotFoundException
    {
        CallableStatement s = null;
        
        // With schema "sit" the call becomes "{ call sit.<proc>(?,?,?,?,?) }"; with a null schema
        // the procedure is called unqualified.
        String storeProcCall = "{ call ";
        
        if (packageSchema != null)
            storeProcCall = storeProcCall + packageSchema + '.';

        storeProcCall = storeProcCall + id.getProcName() + "(?,?,?,?,?) }";
        
        try
        {
            // get the stored procedure statement
            s = con.prepareCall(storeProcCall);
            // set the input parameter to the Id value passed in.
            s.setString(1, id.getIdValue());
            // Parameters 2 to 4 return the other three ids as VARCHAR and parameter 5 returns an
            // integer status.
            s.registerOutParameter(2,java.sql.Types.VARCHAR);
            s.registerOutParameter(3,java.sql.Types.VARCHAR);
            s.registerOutParameter(4,java.sql.Types.VARCHAR);
            s.registerOutParameter(5,java.sql.Types.INTEGER);
            s.execute();

            
            // Values above 1 or below 0 are rejected; 0 and 1 are accepted.
            if (s.getInt(5) > 1 || s.getInt(5) < 0)
            {
                throw new UserNotFoundException("No user located");
            }

            // Out parameters 2 to 4 go to tran ids 0 to 2 and the input value to tran id 3, so
            // getTranId must return keys in the procedure's output order.
            userInfo.put(id.getTranId(0), s.getString(2));
            userInfo.put(id.getTranId(1), s.getString(3));
            userInfo.put(id.getTranId(2), s.getString(4));
            userInfo.put(id.getTranId(3), id.getIdValue());

            s.close();
        }
        catch ( SQLException ex)
        {
            // Any SQL failure, including a failed prepare, surfaces as UserNotFoundException
            // carrying the driver message.
            throw new UserNotFoundException(ex.getMessage());
        }
        finally
        {
            try
            {
                // Closing here also covers the exception path, and close errors are ignored so
                // they cannot replace the original exception.
                if (s != null) s.close();
            }
            catch (SQLException ex) {}
        }
        
        return userInfo;
    }
}
