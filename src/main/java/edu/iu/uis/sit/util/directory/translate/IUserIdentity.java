package edu.iu.uis.sit.util.directory.translate;

/**
 * A user id of one kind, that IUUserIdentity translates into the others through the stored
 * procedure that getProcName names.
 */
public interface IUserIdentity
{
    /**
     * The stored procedure that takes this kind of id.
     */
    public String getProcName();

    public String getIdValue();

    /**
     * Keys of the procedure's three out ids in their order (0 to 2), then this id's own key (3).
     */
    public String getTranId(int i);
}
