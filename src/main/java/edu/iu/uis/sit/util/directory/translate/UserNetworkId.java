/*
 * Holds a network identifier of one to eight characters, upper-cased when built and rejected with
 * a RuntimeException otherwise. Like the other identity classes in this package, it answers
 * IUserIdentity calls with the stored value, a four-entry translation list that ends with its own
 * kind, and a fixed procedure name.
 */
package edu.iu.uis.sit.util.directory.translate;

/**
 * Immutable user identification value class
 */
public class UserNetworkId implements IUserIdentity
{
    private String networkId = null;
    private static final String TRAN_ID[] = {"SEQ_ID", "EMPL_ID", "UU_ID", "NETWORK_ID"};
    private static final String STORE_PROC = "sh_translate.shrd_id_by_prsn_user_id";

    public UserNetworkId(String networkId)
    {
        if (isValidNetworkIdFormat(networkId))
        {
            // Length is checked on the raw input, and only then is the value upper-cased and
            // interned. For example, "abc" is stored as "ABC", so getIdValue, toString and
            // isValidIdFormat all see the upper-case form.
            this.networkId = networkId.toUpperCase().intern();
        }
        else
        {
            throw new RuntimeException("invalid format for networkID");
        }
    }

    public String getNetworkId()
    {
        return this.networkId;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }


    public static boolean isValidNetworkIdFormat(String networkId)
    {
        if (networkId == null)
        {
            return false;
        }
        if (networkId.length() > 8)
        {
            return false;
        }
        if (networkId.length() < 1)
        {
            return false;
        }
        return true;
    }

    public String toString()
    {
        return new StringBuffer
        ("NetworkID: ").
        append(this.networkId).toString();
    }

    public boolean isValidIdFormat()
    {
        return isValidNetworkIdFormat(this.networkId);
    }

    public String getIdValue()
    {
        return this.networkId;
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
