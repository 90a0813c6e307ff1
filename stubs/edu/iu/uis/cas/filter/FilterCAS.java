package edu.iu.uis.cas.filter;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the CAS sign-in client, which is outside code tied to the institution's sign-in
 * service. It does no sign-in: the remote user is whoever the container, or a filter in front,
 * put on the request.
 */
public class FilterCAS {

    public static String getRemoteUser(HttpServletRequest request) {
        return request.getRemoteUser();
    }
}
