/*
 * Supplies JavaBeans metadata for a bean class that is loaded by name when this class initialises.
 * The static initializer also sets the icon resource names, and the getters build a descriptor
 * with a display name, three read/write property descriptors and icons from those fields. All
 * names pass through this class's own decode.
 */
package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo
{
   /**
    * Used by every descriptor; assigned once in the static initializer.
    */
   private static Class beanClass;

   private static String iconColor16;
   private static String iconColor32;
   /**
    * The mono icons stay null, so getIcon returns null for both mono sizes.
    */
   private static String iconMono16;
   private static String iconMono32;
   
   
   // === [ SETUP ] =============================================================
   
   static Class cachedBeanClass;
   
   static {
      if (cachedBeanClass == null) {
         // If the class is missing, loadClass throws an Error here, and initialisation of this
         // BeanInfo class fails.
         cachedBeanClass = loadClass(decode(""));
      }
      
      beanClass = cachedBeanClass;
      
      iconColor16 = decode("");
      iconColor32 = decode("");

      iconMono16 = null;
      iconMono32 = null;
   }

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError, because a static
    * initializer cannot throw checked exceptions.
    */
   static Class loadClass(String clsName) {
      Class result = null;
      
      try {
        result = Class.forName(clsName);
      } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
      
      return result;
   }
   
   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor desc = new BeanDescriptor(beanClass);
      desc.setDisplayName(decode(""));
      return desc;
   }

   public PropertyDescriptor[] getPropertyDescriptors()
   {
      try
      {
         // Each descriptor takes a property name, then a getter and a setter method name, and
         // fails with IntrospectionException if beanClass lacks them.
         PropertyDescriptor pd1 = new PropertyDescriptor(decode(""), beanClass,
                                                         decode(""),
                                                         decode(""));
         PropertyDescriptor pd2 = new PropertyDescriptor(decode(""), beanClass,
                                                         decode(""),
                                                         decode(""));
         PropertyDescriptor pd3 = new PropertyDescriptor(decode(""), beanClass,
                                                         decode(""),
                                                         decode(""));

         PropertyDescriptor[] propDescriptors =
         {
            pd1, pd2, pd3
         };

         return propDescriptors;
      }
      catch (IntrospectionException ex)
      {
         // Returning null tells the introspector to fall back to automatic analysis of the bean
         // class.
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * loadImage resolves each name as a resource relative to this class; unknown icon types and
    * unset names give null.
    */
   public java.awt.Image getIcon(int iconType)
   {
      switch (iconType)
      {
         case BeanInfo.ICON_COLOR_16x16:
            return (iconColor16 != null) ? loadImage(iconColor16) : null;
         case BeanInfo.ICON_COLOR_32x32:
            return (iconColor32 != null) ? loadImage(iconColor32) : null;
         case BeanInfo.ICON_MONO_16x16:
            return (iconMono16 != null) ? loadImage(iconMono16) : null;
         case BeanInfo.ICON_MONO_32x32:
            return (iconMono32 != null) ? loadImage(iconMono32) : null;
         default:
            return null;
      }
   }

   

   /**
    * Uses the same XOR scheme as Smtp.decode but with its own five values, so both methods give
    * different output for the same input.
    */
   private static String decode(String toDecode) {
   	char[] content = toDecode.toCharArray();
   	int x = 0;
   	char y = ' ';
   	for(; x < content.length; x++) {
   		switch(x % 5) {
   			case 0:
   				y = 15;
   				break;
   			case 1:
   				y = 121;
   				break;
   			case 2:
   				y = 58;
   				break;
   			case 3:
   				y = 22;
   				break;
   			default:
   				y = 36;
   		}
   		content[x] = (char) (content[x] ^ y);
   	}
   	return new String(content);
   }
}
