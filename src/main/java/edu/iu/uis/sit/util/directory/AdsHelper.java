package edu.iu.uis.sit.util.directory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

/**
 * Helper class that can be used to return all of the groups that a person is a member of.  This will crawl the
 * groups depending on the groupDepth, and return all of the distinct groups that the person is a member of.
 */

public class AdsHelper {


    private Logger LOG = Logger.getLogger(AdsHelper.class);

    /**
     * This is the username that is used to crawl all of the groups.  This cn does not have to be part of the groups
     * that are being returned since it is this user that is doing the actually "crawling" on behalf of other users.
     */
    private String username =
        "";

    /**
     * This is the users password that as defined in the username property.
     */
    private String password =
        "";

    /*
     * Group depth is completely unlimited
     */
    public static final int INFINITE_GROUP_DEPTH =
        -1;

    /*
     * Group depth is not applied.
     */
    public static final int NO_GROUP_DEPTH =
        0;


    /**
     * AdsHelper Constructor.
     *
     * @param username The username that will be used to attempt to get all of the groups a user is a member of
     * @param password The password of the user that is passed
     */
    public AdsHelper(final String username, final String password) {
        setUsername(username);
        setPassword(password);
    }


    /**
     * Will determine if the specified username is in fact a member of the group with a name matching the groupName
     * parm to a depth of groupDepth.
     *
     * @param username Username of the user we want to check to see if they exist in the specified group
     * @param groupName The full name of the group that this username should be tested against
     * @param maximumGroupDepth How many levels deep do you want to recursively crawl the users group
     *
     * @return Returns <code>true<code> if username is an immediate or inheritied member to the group
     *
     * @throws AuthenticationException if this class can not be authenticated to check for the membership
     * @throws NamingException if any issue occurs with the naming context
     */
    public boolean isMember(final String username, final String groupName, final int maximumGroupDepth) throws AuthenticationException, NamingException {
        return getGroups(username, maximumGroupDepth).contains(groupName.toUpperCase());
    }


    /**
     * Will determine if the specified group name is a valid group that will return results in a lookup, basically if it
     * is a group in ADS.  This is does not take into account mailing lists.
     *
     * @param groupName The full name of the group that this username should be tested against
     *
     * @return Returns <code>true<code> if groupName is a valid group, else <code>false<code>
     *
     * @throws AuthenticationException if this class can not be authenticated to check for the membership
     * @throws NamingException if any issue occurs with the naming context
     */
    public boolean isValidGroupName(final String groupName) throws AuthenticationException, NamingException {
        LOG.debug(new StringBuffer("isValidGroupName(String groupName) started with: ").append(groupName).toString());

        boolean isValid =
            false;

        //Get a Directory Context from the connection factory
        DirContext ctx =
            AdsConnectionFactory.getDirContext(username, password);

        // Initialize our SearchControls object to use a subtree search
        SearchControls ctls =
            new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Search based on the groupName parm
        String filter =
            new StringBuffer("(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example)(cn=").append(escapeFilterValue(groupName)).append("))").toString();

        NamingEnumeration answer =
            null;
        try {
            //Get the naming enumeration for the filter that we searched for
            answer =
                ctx.search("dc=directory,dc=corp,dc=example", filter, ctls);

            //If there is a result then it means that the group name that we were passed is a valid group
            if (answer != null
                && answer.hasMore()) {
                isValid =
                    true;
            }
            //A partial result leaves the group as not valid
        } catch (PartialResultException e) {
        } finally {
            // The connection stays open while a search enumeration is open, even after ctx.close().
            if (answer != null) {
                answer.close();
            }
            ctx.close();
        }

        LOG.debug(new StringBuffer("isValidGroupName(String groupName) returned: ").append(isValid).toString());
        return isValid;

    }


    /**
     * Will lookup the full name of the group that was passed in and then recursively get all of the
     * users that are associated with that group, to a depth of maximumGroupDepth.
     *
     * @param groupName The full name of the group that this username should be tested against
     * @param maximumGroupDepth How many levels deep you want to recursively crawl the groups users
     *
     * @return Returns a Vector containing all of the users for the specified group
     *
     * @throws AuthenticationException if this class can not be authenticated to check for the membership
     * @throws NamingException if any issue occurs with the naming context
     */
    public Vector getGroupUsers(final String groupName, final int maximumGroupDepth) throws AuthenticationException, NamingException {
        Set distinctUsers =
            new HashSet();
        /**
         * We store all of the groups that we have already dealt with so that we make sure that we do not go down that
         * road more then once.  This will stop the problem where Group X is a member of Group Y and Group Y is a member
         * of Group X.
         */
        Set distinctGroups =
            new HashSet();

        Vector result =
            new Vector();


        DirContext ctx =
            AdsConnectionFactory.getDirContext(username, password);

        /*
         * We have to create and array of strings to work with because of the extremely annoying "member;range" crap
         * that we have to deal with because of the way ADS decides to return multi-value attributes.  That is crap
         * because we can not just say "member" nooooooooo, ADS says that if you want the multi-value member attribute
         * then you have to actually pass what to retrieve, looks like member;range=0-999, check the AttributeHelper Class
         * for more information on how we use these attributes "member", "member;range=0-999"
         */
        String attributesToGet[] =
            new String[5];
        attributesToGet[0] =
            "member";
        attributesToGet[1] =
            "member;range=0-999";
        attributesToGet[2] =
            "cn";
        attributesToGet[3] =
            "objectCategory";
        attributesToGet[4] =
            "distinguishedname";

        NamingEnumeration answer =
            null;
        try {
            // Initialize our SearchControls object to return the requested
            // attributes and to use a subtree search
            SearchControls ctls =
                new SearchControls();
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctls.setReturningAttributes(attributesToGet);

            // Search based on the groupName parm
            String filter =
                new StringBuffer("(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example)(cn=").append(escapeFilterValue(groupName))
                .append("))")
                .toString();

            answer =
                ctx.search("dc=directory,dc=corp,dc=example", filter, ctls);

            List users =
                null;

            //If we find something then get the members of that group
            if (answer.hasMore()) {
                SearchResult searchResult =
                    (SearchResult) answer.next();

                Attributes groupAttributes =
                    searchResult.getAttributes();

                distinctGroups.add(groupAttributes.get("cn")
                    .get()
                    .toString()
                    .toUpperCase());

                users =
                    AttributeHelper.retrievePotentiallyRangedAttribute(groupAttributes, "member", ctx);
            }

            /**
             * If the users list is not null then these users are by definition members of this
             * specifed group
             */
            if (users != null) {
                Iterator userIterator =
                    users.iterator();

                /**
                 * Loop over all of the values and repeatedly get the users that are associated to this group, and
                 * then recursively get all of the users association, to the depth of groupDepth
                 */
                while (userIterator.hasNext()) {
                    Attributes userAttributes =
                        addCurrentLevelUserName(distinctUsers, attributesToGet, (String) userIterator.next(), ctx);
                    if (maximumGroupDepth != NO_GROUP_DEPTH && isGroup(userAttributes.get("objectCategory"))) {
                        getUsersRecursive(distinctUsers, distinctGroups, attributesToGet, userAttributes, ctx, maximumGroupDepth, 1);
                    }
                }
            }
        } finally {
            if (answer != null) {
                answer.close();
            }
            ctx.close();
        }

        //If we have some users added to the set then go ahead and add them into our result vector
        if (distinctUsers != null) {
            result.addAll(distinctUsers);
        }

        LOG.debug("getGroups: Returning users");

        return result;
    }


    /**
     * Returns all of the groups that are a member of the specified group
     *
     * @param groupName Full groupName that we want to return all of the groups in this group
     * @param maximumGroupDepth How many levels deep you want to recursively crawl the groups
     *
     * @return Returns a list containing all of the groups that are members of the group
     *
     * @throws AuthenticationException if this class can not be authenticated to check for the membership
     * @throws NamingException if any issue occurs with the naming context
     */
    public List getGroupsGroups(final String groupName, final int maximumGroupDepth) throws AuthenticationException, NamingException {
        Set distinctGroups =
            new HashSet();
        Vector result =
            new Vector();
        DirContext ctx =
            AdsConnectionFactory.getDirContext(username, password);

        /*
         * We have to create and array of strings to work with because of the extremely annoying "member;range" crap
         * that we have to deal with because of the way ADS decides to return multi-value attributes.  That is crap
         * because we can not just say "member" nooooooooo, ADS says that if you want the multi-value member attribute
         * then you have to actually pass what to retrieve, looks like member;range=0-999
         */
        String attributesToGet[] =
            new String[5];
        attributesToGet[0] =
            "member";
        attributesToGet[1] =
            "member;range=0-999";
        attributesToGet[2] =
            "cn";
        attributesToGet[3] =
            "distinguishedname";
        attributesToGet[4] =
            "objectCategory";

        // Initialize our SearchControls object to return the requested
        // attributes and to use a subtree search
        SearchControls ctls =
            new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        String filter =
            new StringBuffer("(&(objectCategory=CN=Group,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example)(cn=").append(escapeFilterValue(groupName))
            .append("))")
            .toString();
        ctls.setReturningAttributes(attributesToGet);
        NamingEnumeration answer =
            null;
        try {
            answer =
                ctx.search("dc=directory,dc=corp,dc=example", filter, ctls);

            if (answer != null
                && answer.hasMore()) {
                SearchResult searchResult =
                    (SearchResult) answer.next();
                Attributes attributes =
                    searchResult.getAttributes();
                List groups =
                    null;

                if (attributes != null) {
                    groups =
                        AttributeHelper.retrievePotentiallyRangedAttribute(attributes, "member", ctx);
                }

                /**
                 * If the groups list is not null then these groups are by definition members of this
                 * specifed group
                 */
                if (groups != null) {
                    Iterator groupIterator =
                        groups.iterator();

                    /**
                     * Loop over all of the values and repeatedly get the groups that are associated to this group, and
                     * then recursively get all of the groups association, to the depth of groupDepth
                     */
                    while (groupIterator.hasNext()) {
                        Attributes groupAttributes =
                            null;

                        try {
                            groupAttributes =
                                addCurrentLevelGroupName(distinctGroups, attributesToGet, (String) groupIterator.next(), ctx);
                        } catch (Exception e) {
                            LOG.warn("Error getting a groups attributes", e);
                        }

                        if (maximumGroupDepth != NO_GROUP_DEPTH && groupAttributes != null) {
                            getGroupsGroupsRecursive(distinctGroups, attributesToGet, groupAttributes, ctx, maximumGroupDepth, 1);
                        }
                    }
                }
            }
        } finally {
            if (answer != null) {
                answer.close();
            }
            ctx.close();
        }

        //If we have some groups added to the set then go ahead and add them into our result vector
        if (distinctGroups != null) {
            result.addAll(distinctGroups);
        }

        LOG.debug("getGroups: Returning groups");

        return result;
    }


    /**
     * Returns all the attribute of the given networkID or null if it does not exist
     *
     * @param networkId Network id of the person to look up
     *
     * @throws AuthenticationException if this class can not be authenticated to do the lookup
     * @throws NamingException if any issue occurs with the naming context
     */
    public AdsPerson getAdsPerson(final String networkId) throws AuthenticationException, NamingException {
        DirContext ctx =
            AdsConnectionFactory.getDirContext(username, password);

        /**
         * The attributes of the person that we want to retrieve
         */
        String attributesToGet[] =
            new String[6];
        attributesToGet[0] =
            "mail";
        attributesToGet[1] =
            "sn";
        attributesToGet[2] =
            "givenName";
        attributesToGet[3] =
            "displayName";
        attributesToGet[4] =
            "department";
        attributesToGet[5] =
            "streetAddress";


        AdsPerson adsPerson =
            null;

        Attributes userAttributes;
        try {
            userAttributes =
                ctx.getAttributes(new StringBuffer("cn=").append(escapeDnValue(networkId))
                    .append(",ou=Accounts,dc=directory,dc=corp,dc=example")
                    .toString(), attributesToGet);
        } catch (NameNotFoundException e) {
            userAttributes =
                null;
        } finally {
            ctx.close();
        }

        if (userAttributes != null) {
            String mail =
                "n/a";
            String sn =
                "n/a";
            String givenName =
                "n/a";
            String displayName =
                "n/a";
            String department =
                "n/a";
            String streetAddress =
                "n/a";

            if (userAttributes.get("mail") != null
                && userAttributes.get("mail")
                    .get() != null) {
                mail =
                    userAttributes.get("mail")
                        .get()
                        .toString();
            }

            if (userAttributes.get("sn") != null
                && userAttributes.get("sn")
                    .get() != null) {
                sn =
                    userAttributes.get("sn")
                        .get()
                        .toString();
            }

            if (userAttributes.get("givenName") != null
                && userAttributes.get("givenName")
                    .get() != null) {
                givenName =
                    userAttributes.get("givenName")
                        .get()
                        .toString();
            }

            if (userAttributes.get("displayName") != null
                && userAttributes.get("displayName")
                    .get() != null) {
                displayName =
                    userAttributes.get("displayName")
                        .get()
                        .toString();
            }

            if (userAttributes.get("department") != null
                && userAttributes.get("department")
                    .get() != null) {
                department =
                    userAttributes.get("department")
                        .get()
                        .toString();
            }

            if (userAttributes.get("streetAddress") != null
                && userAttributes.get("streetAddress")
                    .get() != null) {
                streetAddress =
                    userAttributes.get("streetAddress")
                        .get()
                        .toString();
            }

            adsPerson =
                new AdsPerson(mail, sn, givenName, displayName, department, streetAddress);

        }

        return adsPerson;

    }

    /**
     * Returns all of the distinct groups that a user is a member of to the depth of groupDepth groups.
     *
     * @param userName User who we want to return all of the groups for
     * @param maximumGroupDepth How many levels deep you want to recursively crawl this users groups
     *
     * @return Returns a Vector containing all of the groups that a user is a member of
     *
     * @throws AuthenticationException if this class can not be authenticated to check for the membership
     * @throws NamingException if any issue occurs with the naming context
     */
    public Vector getGroups(final String userName, final int maximumGroupDepth) throws AuthenticationException, NamingException {
        Set distinctGroups =
            new HashSet();
        Vector result =
            new Vector();
        DirContext ctx =
            AdsConnectionFactory.getDirContext(username, password);

        /**
         * We have to create and array of strings to work with because of the extremely annoying "member;range" crap
         * that we have to deal with because of the way ADS decides to return multi-value attributes.  That is crap
         * because we can not just say "member" nooooooooo, ADS says that if you want the multi-value member attribute
         * then you have to actually pass what to retrieve, looks like memberOf;range=0-999
         */
        String attributesToGet[] =
            new String[5];
        attributesToGet[0] =
            "memberOf";
        attributesToGet[1] =
            "memberOf;range=0-999";
        attributesToGet[2] =
            "cn";
        attributesToGet[3] =
            "distinguishedname";
        attributesToGet[4] =
            "objectCategory";

        try {
            Attributes userAttributes =
                ctx.getAttributes(new StringBuffer("cn=").append(escapeDnValue(userName))
                    .append(",ou=Accounts,dc=directory,dc=corp,dc=example")
                    .toString(), attributesToGet);

            List groups =
                null;

            if (userAttributes != null) {
                groups =
                    AttributeHelper.retrievePotentiallyRangedAttribute(userAttributes, "memberOf", ctx);
            }

            /**
             * If the groups list is not null then the user is by definition a member of these groups
             */
            if (groups != null) {
                Iterator groupIterator =
                    groups.iterator();

                /**
                 * Loop over all of the values and repeatedly get the groups that are associated to this user, and
                 * then recursively get all of the groups association, to the depth of groupDepth
                 */
                while (groupIterator.hasNext()) {
                    Attributes groupAttributes =
                        null;

                    try {
                        groupAttributes =
                            addCurrentLevelGroupName(distinctGroups, attributesToGet, (String) groupIterator.next(), ctx);
                    } catch (Exception e) {
                        LOG.warn("Error getting a groups attributes", e);
                    }

                    if (maximumGroupDepth != NO_GROUP_DEPTH && groupAttributes != null) {
                        getGroupsRecursive(distinctGroups, attributesToGet, groupAttributes, ctx, maximumGroupDepth, 1);
                    }

                }
            }
        } finally {
            ctx.close();
        }

        //If we have some groups added to the set then go ahead and add them into our result vector
        if (distinctGroups != null) {
            result.addAll(distinctGroups);
        }

        LOG.debug("getGroups: Returning groups");

        return result;
    }

    private boolean isGroup(final Attribute objectCategory) throws NamingException {
        //Determine if this is a group
        NamingEnumeration objectCategoryEnumeration =
            objectCategory.getAll();
        boolean isGroup =
            false;
        while (objectCategoryEnumeration.hasMore()) {
            String value =
                (String) objectCategoryEnumeration.next();
            if (value.equalsIgnoreCase("CN=Group,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example")) {
                isGroup =
                    true;
                break;
            }
        }

        return isGroup;
    }

    private boolean isUser(final Attribute objectCategory) throws NamingException {
        //Determine if this is a user
        NamingEnumeration objectCategoryEnumeration =
            objectCategory.getAll();
        boolean isUser =
            false;
        while (objectCategoryEnumeration.hasMore()) {
            String value =
                (String) objectCategoryEnumeration.next();
            if (value.equalsIgnoreCase("CN=Person,CN=Schema,CN=Configuration,DC=directory,DC=corp,DC=example")) {
                isUser =
                    true;
                break;
            }
        }

        return isUser;
    }

    private Attributes addCurrentLevelGroupName(final Set distinctGroups, final String[] attributesToGet,
                                                final String currentNamingObject, final DirContext ctx) throws NamingException {
        Attributes attributes =
            ctx.getAttributes(currentNamingObject, attributesToGet);

        Attribute commonName =
            null;

        if (attributes != null) {
            commonName =
                attributes.get("cn");
        }

        if (commonName != null && isGroup(attributes.get("objectCategory"))) {
            distinctGroups.add(commonName.get().toString().toUpperCase());
        }

        return attributes;
    }

    private Attributes addCurrentLevelUserName(final Set distinctUsers, final String[] attributesToGet,
                                               final String currentNamingObject, final DirContext ctx) throws NamingException {

        Attributes attributes =
            ctx.getAttributes(currentNamingObject, attributesToGet);

        Attribute commonName =
            null;

        if (attributes != null) {
            commonName =
                attributes.get("cn");

        }

        if (commonName != null && isUser(attributes.get("objectCategory"))) {
            distinctUsers.add(commonName.get().toString().toUpperCase());
        }

        return attributes;
    }


    private void getUsersRecursive(final Set distinctUsers, final Set distinctGroups, final String[] attributesToGet,
                                   final Attributes attributes, final DirContext ctx, final int maximumGroupDepth,
                                   final int currentGroupDepth) throws NamingException {

        List membersList =
            null;

        if (attributes != null && !(distinctGroups.contains(attributes.get("cn")
            .get()
            .toString()
            .toUpperCase()))) {
            distinctGroups.add(attributes.get("cn")
                .get()
                .toString()
                .toUpperCase());

            membersList =
                AttributeHelper.retrievePotentiallyRangedAttribute(attributes, "member", ctx);


            /**
             * If the groupMembers list is not null then these groups and users are by definition members of this
             * specifed group
             */
            if (membersList != null) {
                Iterator membersListIterator =
                    membersList.iterator();

                /**
                 * Loop over all of the values and  get the users
                 * that are associated to this group, and then get if the user is a user or a group and act accordingly
                 */
                while (membersListIterator.hasNext()) {
                    String memberString =
                        (String) membersListIterator.next();
                    Attributes innerAttributes =
                        addCurrentLevelUserName(distinctUsers, attributesToGet, memberString, ctx);

                    /**
                     * For each group we are going to go down to the depth specified and search for its users
                     */
                    if (isGroup(innerAttributes.get("objectCategory"))
                        && (maximumGroupDepth == INFINITE_GROUP_DEPTH || maximumGroupDepth > currentGroupDepth)) {
                        //Go deeper
                        getUsersRecursive(distinctUsers, distinctGroups, attributesToGet, innerAttributes, ctx, maximumGroupDepth, currentGroupDepth + 1);
                    } else if (isUser(innerAttributes.get("objectCategory"))) {
                        //A user member was already added by addCurrentLevelUserName
                    }
                }
            }
        }
    }


    private void getGroupsGroupsRecursive(final Set distinctGroups, final String[] attributesToGet, final Attributes attributes,
                                          final DirContext ctx, final int maximumGroupDepth, final int currentGroupDepth) throws NamingException {

        List memberList =
            AttributeHelper.retrievePotentiallyRangedAttribute(attributes, "member", ctx);

        /**
         * If the member list is not null then these groups are by definition members of this
         * specifed group
         */
        if (memberList != null) {
            Iterator memberListIterator =
                memberList.iterator();

            /**
             * Loop over all of the values and repeatedly get the groups that are associated to this group, and
             * then recursively get all of the groups association, to the depth of groupDepth
             */
            while (memberListIterator.hasNext()) {
                String groupName =
                    (String) memberListIterator.next();
                Attributes innerAttributes =
                    ctx.getAttributes(groupName, attributesToGet);

                try {
                    /*
                     * Before we bother trying to see if we are in the next level in, check and make sure that
                     * we have not gone down this road before
                     */
                    String groupCommonName =
                        innerAttributes.get("cn")
                            .get()
                            .toString()
                            .toUpperCase();
                    if (!distinctGroups.contains(groupCommonName)) {

                        innerAttributes =
                            addCurrentLevelGroupName(distinctGroups, attributesToGet, groupName, ctx);

                        if (maximumGroupDepth == INFINITE_GROUP_DEPTH || maximumGroupDepth > currentGroupDepth) {
                            getGroupsGroupsRecursive(distinctGroups, attributesToGet, innerAttributes, ctx, maximumGroupDepth, currentGroupDepth + 1);
                        }
                    }
                } catch (Exception e) {
                    LOG.warn("Error getting a groups attributes", e);
                }
            }
        }
    }

    private void getGroupsRecursive(final Set distinctGroups, final String[] attributesToGet, final Attributes attributes,
                                    final DirContext ctx, final int maximumGroupDepth, final int currentGroupDepth) throws NamingException {

        List memberOfList =
            AttributeHelper.retrievePotentiallyRangedAttribute(attributes, "memberOf", ctx);

        /**
         * If the memberOf list is not null then this group is by definition a member of these groups
         */
        if (memberOfList != null) {
            Iterator memberOfListIterator =
                memberOfList.iterator();

            /**
             * Loop over all of the values and repeatedly get the groups that are associated to this group, and
             * then recursively get all of the groups association, to the depth of groupDepth
             */
            while (memberOfListIterator.hasNext()) {
                String groupName =
                    (String) memberOfListIterator.next();
                try {
                    Attributes innerAttributes =
                        ctx.getAttributes(groupName, attributesToGet);

                    /*
                     * Before we bother trying to see if we are in the next level in, check and make sure that
                     * we have not gone down this road before
                     */
                    String groupCommonName =
                        innerAttributes.get("cn")
                            .get()
                            .toString()
                            .toUpperCase();
                    if (!distinctGroups.contains(groupCommonName)) {

                        innerAttributes =
                            addCurrentLevelGroupName(distinctGroups, attributesToGet, groupName, ctx);

                        if (maximumGroupDepth == INFINITE_GROUP_DEPTH || maximumGroupDepth > currentGroupDepth) {
                            getGroupsRecursive(distinctGroups, attributesToGet, innerAttributes, ctx, maximumGroupDepth, currentGroupDepth + 1);
                        }
                    }
                } catch (Exception e) {
                    LOG.warn("Error getting a groups attributes", e);
                }
            }
        }
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     */
    private static String escapeFilterValue(final String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb =
            new StringBuffer();
        for (int i =
            0; i < value.length(); i++) {
            char c =
                value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\u0000':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a value that is placed into a distinguished name.
     */
    private static String escapeDnValue(final String value) {
        return value == null ? null : Rdn.escapeValue(value);
    }


    private void setPassword(final String password) {
        this.password =
            password;
    }


    private void setUsername(final String username) {
        this.username =
            username;
    }

}
