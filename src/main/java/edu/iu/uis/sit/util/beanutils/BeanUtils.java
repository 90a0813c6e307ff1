/*
 * Builds a brace-wrapped text view of a bean: toString opens the buffer, printData fills it from
 * the bean's readable properties through commons PropertyUtils, and debugPassword masks values
 * under password keys.
 */
package edu.iu.uis.sit.util.beanutils;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Renders a bean's properties as text, masking password values.
 *
 */
public class BeanUtils {

  /**
   * The result looks like {a=1, b=x}; if describing the bean fails, the exception message appears
   * between the braces instead.
   */
  public static String toString(Object bean) {
    StringBuffer buff = new StringBuffer();
    buff.append("{");
    printData(buff, bean);
    buff.append("}");
    return buff.toString();
  }

  private static void printData(StringBuffer mutableBuffer, 
                                Object bean) {
    try {
      Map map = PropertyUtils.describe(bean);
      Iterator i = map.keySet().iterator();
      boolean first = true;
      while (i.hasNext()) {
        String key = (String)i.next();
        // These three keys are left out of the text, and the order of the other keys follows the
        // described map's iteration order.
        if (!(
                (key.equals("class")) ||
                (key.equals("servletWrapper")) ||
                (key.equals("multipartRequestHandler"))
              )
           ) {
          // The first flag puts a separator only between entries, never before the first one
          // written.
          if (!first) {
            mutableBuffer.append(", ");
          }
          first = false;
          mutableBuffer.append(key);
          mutableBuffer.append("=");
          // The key match ignores case, so PASSWORD and Passwd are masked too; a value of abc is
          // written as ***.
          if (key.equalsIgnoreCase("password") ||
              key.equalsIgnoreCase("passwd")
             ) {
            mutableBuffer.append(debugPassword(map.get(key)));
          } else {
            mutableBuffer.append(map.get(key));
          }
        }
      }// while
    } catch (Exception ex) {
      mutableBuffer.append(ex.getMessage());
    }
  }//printData
  
  //PUBLIC methods
  public static String debugPassword(Object password) {
    String passwd;
    String passwordStr = null;
    if (password != null) {
      passwd = password.toString();
      passwordStr = "";
      for (int i=0; i<passwd.length(); i++) {
        passwordStr = passwordStr + "*";
      }//for
    }
    return passwordStr;
  }//debugPassword

}// BeanUtils
