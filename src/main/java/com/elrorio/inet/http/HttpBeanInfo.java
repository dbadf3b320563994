/*
 * Supplies JavaBeans introspection data for a bean class loaded by name. It gives a bean
 * descriptor with a display name, three property descriptors each built from a property name plus
 * getter and setter method names, and icons chosen by the requested icon kind. Every name is kept
 * encoded and turned into text by the class's own XOR decode.
 */
package com.elrorio.inet.http;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class HttpBeanInfo extends SimpleBeanInfo {
  /**
   * The bean class is looked up once and cached in cachedClass; if it is missing, class
   * initialization fails with NoClassDefFoundError.
   */
  private static Class beanClass =
    (HttpBeanInfo.cachedClass == null) ? (HttpBeanInfo.cachedClass =
    loadClass(decode(""))) :
    HttpBeanInfo.cachedClass;
  private static String iconPath1 = decode("");
  private static String iconPath2 = decode("");
  /**
   * The two mono icon paths are null, so getIcon returns null for those kinds.
   */
  private static String iconPath3 = null;
  private static String iconPath4 = null;
  static Class cachedClass;

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor d = new BeanDescriptor(beanClass);
    d.setDisplayName(decode(""));
    return d;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor ip = new PropertyDescriptor(decode(""),
       beanClass,
       decode(""),
       decode(""));
      PropertyDescriptor dp = new PropertyDescriptor(decode(""),
       beanClass,
       decode(""),
       decode(""));
      PropertyDescriptor uip = new PropertyDescriptor(decode(""),
       beanClass,
       decode(""),
       decode(""));
      PropertyDescriptor pd[] = { ip, dp, uip };
      return pd;
    }
    catch (IntrospectionException e) {
      // If any one descriptor fails to build, none of the three are returned.
      e.printStackTrace();
      return null;
    }
  }

  public Image getIcon(int type) {
    switch (type) {
      case BeanInfo.ICON_COLOR_16x16:
        return iconPath1 != null ? loadImage(iconPath1) : null;
      case BeanInfo.ICON_COLOR_32x32:
        return iconPath2 != null ? loadImage(iconPath2) : null;
      case BeanInfo.ICON_MONO_16x16:
        return iconPath3 != null ? loadImage(iconPath3) : null;
      case BeanInfo.ICON_MONO_32x32:
        return iconPath4 != null ? loadImage(iconPath4) : null;
    }

    // Icon kinds outside the four constants fall through to null.
    return null;
  }

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      // Rethrows as an unchecked error so the lookup can run inside a static field initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static String decode(String s) {
    char c[] = s.toCharArray();

    for (int i = 0, l = c.length; i < l; i++)
      c[i] ^= "\\]|A%".charAt(i % 5);

    return new String(c);
  }

}
