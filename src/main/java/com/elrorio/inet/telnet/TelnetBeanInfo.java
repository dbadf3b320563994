/*
 * Supplies JavaBeans introspection data for a bean class that a static initializer resolves once
 * by name: a descriptor with a display name, two property descriptors and icons chosen by kind.
 * The names and labels come from decodeString, which XORs each character with a key that cycles
 * through five values by position.
 */
package com.elrorio.inet.telnet;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The TelnetBeanInfo class is used by Java Development Environments for nice
 * display of Telnet component capabilities
 */
public class TelnetBeanInfo extends SimpleBeanInfo
{

  private static final Class beanClass;


  /**
   * cachedClass is reused when already set, so the lookup by name runs only once; a missing class
   * surfaces as NoClassDefFoundError and fails class initialization.
   */
  static
  {
    Class loaded = TelnetBeanInfo.cachedClass;
    if (loaded == null)
    {
      loaded = loadClass(decodeString(""));
      TelnetBeanInfo.cachedClass = loaded;
    }
    beanClass = loaded;
  }


  String color16IconName = decodeString("");
  String color32IconName = decodeString("");
  /**
   * These stay null, so getIcon returns null for both monochrome kinds.
   */
  String mono16IconName;
  String mono32IconName;
  static Class cachedClass;


  /**
   * Returns bean descriptor
   */
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor beanDesc;
    
    // BEAN DESCRIPTOR
    beanDesc = new BeanDescriptor(beanClass);
    beanDesc.setDisplayName(decodeString(""));
    return beanDesc;
  }


  /**
   * Returns array of property descriptor
   */
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      PropertyDescriptor result[] = new PropertyDescriptor[2];

      // Each descriptor takes a property name, the bean class, then getter and setter method
      // names; the constructor throws IntrospectionException if these methods are not found on
      // beanClass.
      result[0] = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
      result[1] = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
      return result;
    }
    catch (IntrospectionException ex)
    {
      // Returning null tells the Introspector that no explicit property data exists, so it falls
      // back to reflection.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Returns bean icon
   */
  public Image getIcon(int iconKind)
  {
    // loadImage resolves the name as a resource relative to this class; an unknown kind or an
    // unset name yields null.
    if (iconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
      return this.color16IconName != null ? loadImage(this.color16IconName) : null;
    if (iconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
      return this.color32IconName != null ? loadImage(this.color32IconName) : null;
    if (iconKind == java.beans.BeanInfo.ICON_MONO_16x16)
      return this.mono16IconName != null ? loadImage(this.mono16IconName) : null;
    if (iconKind == java.beans.BeanInfo.ICON_MONO_32x32)
      return this.mono32IconName != null ? loadImage(this.mono32IconName) : null;
    return null;
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static String decodeString(String s)
  {
    char[] c = s.toCharArray();
    int length = c.length;

    for (int i = 0; i < length; i++)
    {
      int xor;

      // The key depends on i % 5, so indexes 0 and 5 use 121 and index 6 uses 64; for example 'A'
      // (65) at index 0 becomes 65 ^ 121 = 56, and XORing again restores 65.
      switch (i % 5)
      {
      case 0:
        xor = 121;
        break;

      case 1:
        xor = 64;
        break;

      case 2:
        xor = 59;
        break;

      case 3:
        xor = 18;
        break;

      default:
        xor = 93;
        break;
      }

      c[i] = (char) (c[i] ^ (char) xor);
    }

    return new String(c);
  }
}
