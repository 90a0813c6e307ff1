/*
 * Holds one person's six directory values, set once through the constructor and only read back
 * through the getters afterwards.
 */
package edu.iu.uis.sit.util.directory;

/**
 * A person's record in the campus directory, as AdsHelper.getAdsPerson reads it. Absent values
 * hold "n/a".
 */
public class AdsPerson {

    private String mail;
    private String sn;
    private String givenName;
    private String displayName;
    private String department;
    private String streetAddress;

    /**
     * Arguments are stored exactly as given, with no checks, so whatever the caller passes, null
     * included, is what the matching getter returns.
     */
    public AdsPerson(final String mail, final String sn, final String givenName, final String displayName,
                     final String department, final String streetAddress) {
        this.mail = mail;
        this.sn = sn;
        this.givenName = givenName;
        this.displayName = displayName;
        this.department = department;
        this.streetAddress = streetAddress;
    }

    public String getMail() {
        return mail;
    }

    public String getSn() {
        return sn;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDepartment() {
        return department;
    }

    public String getStreetAddress() {
        return streetAddress;
    }
}
