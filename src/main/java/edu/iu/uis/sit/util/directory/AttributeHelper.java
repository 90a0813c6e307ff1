package edu.iu.uis.sit.util.directory;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Encapsulates the logic of extracting a multi-valued attribute from the LDAP/ADDS directory.
 * Wraps the logic retrieving the member;range=low-high attributes as well as the member attribute
 * (multi-valued) attributes.
 */

public class AttributeHelper {
    /**
     * Static helper only, never instantiated.
     */
    private AttributeHelper() {
    }

    /**
     * Retrieves all of the values of a multi-valued attribute.  When there are too many values, the directory does not
     * return the plain attribute but ranged attributes in chunks of 1000 values, so we have to keep fetching the next
     * range until the last one has been read.
     *
     * @param attributes The attributes that were already retrieved for the entry
     * @param attributeName Name of the multi-valued attribute to retrieve
     * @param ctx Directory context used to fetch further ranges
     *
     * @return Returns a list with all of the values of the attribute
     *
     * @throws NamingException if any issue occurs with the naming context
     */
    public static List retrievePotentiallyRangedAttribute(final Attributes attributes,
                                                          final String attributeName, final DirContext ctx) throws NamingException {
        //The starting range for all of our members range stuff
        int rangeLow =
            0;

        // The first chunk is 0-999, and each later pass moves both bounds by 1000. For example,
        // 2500 values are read as 0-999, 1000-1999, then 2000-*.
        int rangeHigh =
            999;

        //Boolean for if we are done with the while loop
        boolean done =
            false;

        // The first pass reads the range from the attributes passed in. Those must have been
        // requested with "name;range=0-999", or ranged values are never found.
        boolean shouldReFetch =
            false;

        List retrievedAttributesList =
            new ArrayList();

        //Get the attribute out of the attributes
        Attribute attributeToReturn =
            attributes.get(attributeName);

        Attributes reFetchedAttributes =
            null;

        /*
         * If the plain attribute is missing or empty the values have been returned as ranged attributes, so we
         * handle and deal with ranged attributes here.
         */
        if (attributeToReturn == null || attributeToReturn.size() == 0) {
            while (!done) {
                /*
                 * We have to retrieve our ranged multi-valued attribute appropriately.
                 * Essentially go to the DN on ADS and ask it for the attribute "member;range=0-999".  This will return
                 * us exactly 1000 values or values 0 to 999.  Then we have to keep asking for more by increasing the
                 * range, until we get the attribute "member;range=X-*", which holds the last values.
                 */
                if (shouldReFetch) {
                    String attributesToFetch[] =
                        new String[]
                            {
                                new StringBuffer(attributeName).append(";range=").append(rangeLow).append("-").append(rangeHigh).toString()
                            };
                    // Later chunks are fetched by the entry's DN. The caller's attributes must
                    // therefore include "distinguishedname".
                    reFetchedAttributes =
                        ctx.getAttributes((String) attributes.get("distinguishedname").get(), attributesToFetch);
                } else {
                    //Dont refetch us just use the attributes that were already passed in
                    reFetchedAttributes =
                        attributes;
                    shouldReFetch =
                        true;
                }

                if (reFetchedAttributes != null) {
                    attributeToReturn =
                        reFetchedAttributes.get(new StringBuffer(attributeName).append(";range=")
                            .append(rangeLow)
                            .append("-")
                            .append(rangeHigh)
                            .toString());

                    /*
                     * If the range was returned as open-ended (low-*) this is the last chunk of values
                     */
                    if (attributeToReturn == null) {
                        // The directory names the final chunk "low-*". A small set can arrive this
                        // way on the first pass, for example as 0-*.
                        attributeToReturn =
                            reFetchedAttributes.get(new StringBuffer(attributeName).append(";range=").append(rangeLow).append("-*").toString());
                        if (attributeToReturn != null) {
                            // The values of this last chunk are still added below before the loop
                            // ends.
                            done =
                                true;
                        }
                    }

                    //The attribute with name members;range exists and is not null
                    if (attributeToReturn != null && attributeToReturn.size() != 0) {

                        NamingEnumeration attributeEnumeration =
                            attributeToReturn.getAll();

                        //For each of the values that was retrieved loop over and add them to the main return list
                        while (attributeToReturn != null && attributeEnumeration.hasMore()) {
                            retrievedAttributesList.add((String) attributeEnumeration.next());
                        }

                        // The bounds step by exactly 1000. The next closed name matches only if
                        // the directory returns chunks of 1000 values.
                        rangeLow +=
                            1000;

                        rangeHigh +=
                            1000;
                    } else {
                        //No more values were returned
                        done =
                            true;
                        // No matching range name means there are no more values. If the attribute
                        // is absent altogether, this happens on the first pass.
                        break;
                    }
                }
            }
        } else {
            /*
             * The plain attribute was returned, so all of the values are already here and we can simply
             * add them to the list
             */
            NamingEnumeration attributeEnumeration =
                attributeToReturn.getAll();

            //For each of the values that was retrieved loop over and add them to the main return list
            while (attributeToReturn != null && attributeEnumeration.hasMore()) {
                retrievedAttributesList.add((String) attributeEnumeration.next());
            }
        }

        // Never null. An entry without the attribute yields an empty list.
        return retrievedAttributesList;
    }
}
