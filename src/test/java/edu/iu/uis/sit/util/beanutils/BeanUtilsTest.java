/*
 * Checks that BeanUtils.toString lists a bean's getters as name=value pairs inside braces, masks
 * password values whatever the letter case of the name, and leaves some getters out.
 */
package edu.iu.uis.sit.util.beanutils;

import junit.framework.TestCase;

public class BeanUtilsTest extends TestCase {

    public static class Account {
        public String getTitle() {
            return "usera";
        }

        public String getPassword() {
            return "secret";
        }

        public String getPASSWD() {
            return "abc";
        }
    }

    public static class LoginForm {
        public String getLogin() {
            return "jdoe";
        }

        public String getPassword() {
            return "secret";
        }

        public Object getServletWrapper() {
            return "wrapper";
        }

        public Object getMultipartRequestHandler() {
            return "handler";
        }
    }

    public void testToStringMasksPasswordsInAnyCase() {
        String text = BeanUtils.toString(new Account());
        assertTrue(text, text.startsWith("{") && text.endsWith("}"));
        assertTrue(text, text.indexOf("title=usera") > 0);
        // The mask keeps the value's length: six asterisks for secret here, three for abc on the
        // next line.
        assertTrue(text, text.indexOf("password=******") > 0);
        assertTrue(text, text.indexOf("PASSWD=***") > 0);
        assertTrue(text, text.indexOf("secret") < 0 && text.indexOf("class=") < 0);
        // A null password gives null back, not a mask.
        assertNull(BeanUtils.debugPassword(null));
        // The servletWrapper and multipartRequestHandler getters do not appear, so only the two
        // other properties are listed.
        assertEquals("{password=******, login=jdoe}", BeanUtils.toString(new LoginForm()));
    }
}
