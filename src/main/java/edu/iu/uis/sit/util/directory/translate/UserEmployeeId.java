/*
 * Wraps an employee identifier that must be 10 or 11 characters long, rejecting anything else at
 * construction with a RuntimeException. It answers the IUserIdentity calls with the stored value,
 * a four-entry translation list that ends with its own kind, and a fixed procedure name.
 */
package edu.iu.uis.sit.util.directory.translate;

public class UserEmployeeId implements IUserIdentity {

    protected String employeeId;
    private static final String TRAN_ID[] = {"SEQ_ID", "NETWORK_ID", "UU_ID", "EMPL_ID"};
    private static final String STORE_PROC = "sh_translate.shrd_id_by_prsn_univ_id";

    public UserEmployeeId(String employeeId) {
        if (isValidEmployeeId(employeeId)) {
            this.employeeId = employeeId;
        } else {
            throw new RuntimeException("invalid format for employeeId");
        }
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public boolean isValidIdFormat() {
        return isValidEmployeeId(this.employeeId);
    }

    public String getIdValue() {
        return this.employeeId;
    }

    public String toString() {
        return new StringBuffer("PeopleSoft EmployeeID: ").
        append(this.employeeId).toString();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Only length is checked, not content: "1234567890" (10 characters) and "ABCDEFGHIJK" (11)
     * both pass, while 9 or 12 characters fail; null and empty input fail first.
     */
    public static boolean isValidEmployeeId(String employeeId) {
        if (employeeId == null || "".equals(employeeId)) {
            return false;
        }
        if (employeeId.length() > 9 && employeeId.length() < 12) {
            return true;
        }
        return false;
    }

    /**
     * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public String getTranId(int i) {
        return TRAN_ID[i];
    }

    public String getProcName() {
        return STORE_PROC;
    }
}
