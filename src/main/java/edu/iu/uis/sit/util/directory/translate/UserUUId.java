/*
 * Wraps a ten-digit numeric identifier that is validated and interned at construction. It answers
 * the IUserIdentity calls with the stored value, a translation list that ends with its own kind,
 * and a fixed procedure name.
 */
package edu.iu.uis.sit.util.directory.translate;

public class UserUUId implements IUserIdentity
{
    private String uuid = null;
    private static final String TRAN_ID[] =
            {"NETWORK_ID", "SEQ_ID", "EMPL_ID", "UU_ID"};
    private static final String STORE_PROC =
            "sh_translate.shrd_id_by_prsn_uid";

    public UserUUId(String uuid)
    {
        if (isValidUuidFormat(uuid))
        {
            this.uuid = uuid.intern();
        }
        else
        {
            throw new RuntimeException("invalid format for uuid");
        }
    }

    /**
     * A CloneNotSupportedException is caught and null is returned, so callers must handle a null
     * result.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }

    public String getUuid()
    {
        return this.uuid;
    }

    /**
     * Exactly 10 characters are required, and the parsed value must exceed 1000000000. So
     * "1000000000" returns false, "1000000001" returns true, and "-123456789" parses to a negative
     * number and returns false. Non-numeric text of the right length throws NumberFormatException
     * instead of returning false.
     */
    public static boolean isValidUuidFormat(String id)
    {
        if (id == null)
        {
            return false;
        }
        if (id.length() > 10)
        {
            return false;
        }
        if (id.length() < 10)
        {
            return false;
        }
        try
        {
            if (Long.parseLong(id) > 1000000000L)
            {
                return true;
            }

        }
        catch (NumberFormatException e)
        {
            throw new NumberFormatException("Invalid Uuid: " + id + " : " + e.getMessage());
        }

        return false;
    }

    public String toString()
    {
        return new StringBuffer("Uuid: ").append(this.uuid).toString();
    }

    public boolean isValidIdFormat()
    {
        return isValidUuidFormat(this.uuid);
    }

    public String getIdValue()
    {
        return this.uuid;
    }

    public String getTranId(int i)
    {
        return TRAN_ID[i];
    }

    public String getProcName()
    {
        return STORE_PROC;
    }

}
