/*
 * Supplies JavaBeans introspection data for a class that is loaded by name once, when this class
 * is initialized, and then shared by every method. getBeanDescriptor sets a display name,
 * getPropertyDescriptors exposes three properties, and getIcon maps the four BeanInfo icon types
 * to resource names that loadImage resolves.
 */
package com.elrorio.inet.pop;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Pop beaninfo.
 * 
 */
public class PopBeanInfo
	extends SimpleBeanInfo
{
		/**
		 * Bean class.
		 * 
		 */
		private static final Class beanClass;
		
		/**
		 * The color icon names are computed once per instance, while the mono names start out
		 * null.
		 */
		String iconColor16	= decode("");
		String iconColor32	= decode("");
		String iconMono16;
		String iconMono32;
		
		static Class cachedClass;
		
		static {
				// On first initialization cachedClass is null, so the class is loaded by name and
				// cached, and beanClass is then fixed for the lifetime of this class.
				Class c = PopBeanInfo.cachedClass;
				boolean trueval = PopResponseEvent.toggled;
				if (!trueval) {
						if (c == null) {
							c = loadClass(decode(""));
							cachedClass = c;
					}
					else {
						c = cachedClass;
					}
				}
					
					beanClass = c;
		}
		
		/**
		 * Returns a bean descriptor for the bean.
		 * 
		 * @return BeanDescriptor
		 */
		public BeanDescriptor getBeanDescriptor() {
				BeanDescriptor bd = new BeanDescriptor(beanClass);
				
				bd.setDisplayName(decode(""));
				
				return(bd);
		}
		
		/**
		 * Properties of the bean.
		 * 
		 * @return PropertyDescriptor[]
		 */
		public PropertyDescriptor[] getPropertyDescriptors() {
				// Each descriptor pairs a property name with its getter and setter names, which
				// must exist on beanClass or introspection fails.
				try {
						// desc
						PropertyDescriptor firstDescriptor = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
						PropertyDescriptor secondDescriptor = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
						PropertyDescriptor thirdDescriptor = new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
						
						return(new PropertyDescriptor[] { firstDescriptor, secondDescriptor, thirdDescriptor });
						
				}
				catch (IntrospectionException ie) {
						// A null result makes the Introspector fall back to plain reflection, so
						// only the error is lost.
						ie.printStackTrace();
						return(null);
				}
		}

		/**
		 * Images for the bean.
		 * 
		 * @param iconType int
		 * @return Image
		 */
		public Image getIcon(int iconType) {
				boolean trueval = PopResponseEvent.toggled;
				// A null resource name returns null before loadImage is reached, and an unknown
				// icon type also returns null.
				switch(iconType) {
						case BeanInfo.ICON_COLOR_16x16:
								if (!trueval) {
								  if (iconColor16 == null) {
									return(null);
							} 
								}
								return(loadImage(iconColor16));
							
						case BeanInfo.ICON_COLOR_32x32:
								if (!trueval) {
									if (iconColor32 == null) {
										return(null);
								} 
								}
								return(loadImage(iconColor32));
							
						case BeanInfo.ICON_MONO_16x16:
								if (!trueval) {
									if (iconMono16 == null) {
										return(null);
								} 
								}
								return(loadImage(iconMono16));
							
						case BeanInfo.ICON_MONO_32x32:
								if (!trueval) {
									if (iconMono32 == null) {
											return(null);
									}
								}
								return(loadImage(iconMono32));
							
						default:
								return(null);
					}
		}
		
	/**
	 * The checked ClassNotFoundException becomes an Error so that it can leave the static
	 * initializer, which then fails class initialization.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// decodes an obfuscated string literal
	private static String decode(String in) {
		char[] chars=in.toCharArray();
		int len=chars.length;
		// Each char is XORed with one of five constants chosen by its position mod 5, so applying
		// this twice returns the input.
		for (int i=0;i<len;i++) {
			switch (i%5) {
			case 0:
				chars[i]=(char)(chars[i]^0x51);
				break;
			case 1:
				chars[i]=(char)(chars[i]^0x48);
				break;
			case 2:
				chars[i]=(char)(chars[i]^0x59);
				break;
			case 3:
				chars[i]=(char)(chars[i]^0x79);
				break;
			default:
				chars[i]=(char)(chars[i]^0x66);
				break;
			}
		}
		return new String(chars);
	}
}
