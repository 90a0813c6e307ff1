/*
 * Represents an 11-character positive numeric sequence identifier, accepted from a String or a
 * Long and kept as an interned string. Unlike the other identity types here, it defines equals and
 * hashCode on the stored string, so two instances built from the same digits compare equal and
 * hash alike.
 */
package edu.iu.uis.sit.util.directory.translate;

public class UserSequenceNumberId implements IUserIdentity {

    private String id = null;
    private static final String TRAN_ID[] = {"EMPL_ID", "NETWORK_ID", "UU_ID", "SEQ_ID"};
    private static final String STORE_PROC = "sh_translate.shrd_id_by_prsn_seq_id";

    public UserSequenceNumberId(String sequenceId) {
        if (isValidSequenceIdFormat(sequenceId)) {
            this.id = sequenceId.intern();
        } else {
            throw new RuntimeException("invalid format for seq ID");
        }
    }

    /**
     * Long.toString gives no leading zeros, so only values from 10000000000 to 99999999999 have
     * the 11 characters required. A null Long throws NullPointerException.
     */
    public UserSequenceNumberId(Long sequenceId) {
        this(sequenceId.toString().intern());
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }

    }

    public Long getSequenceIdAsLong() {
        return new Long(this.id);
    }

    /**
     * Non-numeric input of the right length throws NumberFormatException instead of returning
     * false, so the constructor can fail with that exception as well. "-1234567890" parses but is
     * not positive, so it returns false.
     */
    public static boolean isValidSequenceIdFormat(String id) {
        if (id == null) {
            return false;
        }
        if (id.length() != 11) {
            return false;
        }

        try {
            if (Long.parseLong(id) > 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Invalid sequence ID: " + id + " : " + e.getMessage());
        }

        return false;
    }

    public String toString() {
        return new StringBuffer("SequenceID: ").append(this.id).toString();
    }

    public String getSequenceId() {
        return this.id;
    }

    public boolean isValidIdFormat() {
        return isValidSequenceIdFormat(this.id);
    }

    public String getIdValue() {
        return this.id;
    }

    public int hashCode() {
        return this.id.hashCode();
    }

    public boolean equals(Object obj) {
        if (this.getClass().isInstance(obj)) {
            UserSequenceNumberId seqId = (UserSequenceNumberId) obj;
            return ((this.id.equals(seqId.id)));
        } else {
            return false;
        }
    }

    public String getTranId(int i) {
        return TRAN_ID[i];
    }

    public String getProcName() {
        return STORE_PROC;
    }

}
