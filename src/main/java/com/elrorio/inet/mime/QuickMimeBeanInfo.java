/*
 * Supplies JavaBeans metadata for one bean class, resolved once in the static initializer: a
 * display name, four read/write property descriptors and icons by type. Every name handed to the
 * bean APIs passes through decode first.
 */
package com.elrorio.inet.mime;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class QuickMimeBeanInfo extends SimpleBeanInfo {
	private static Class beanClass;

	private static String iconName1;

	private static String iconName2;

	private static String iconName3;

	private static String iconName4;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);

		bd.setDisplayName(decode(""));

		return bd;
	}

	/**
	 * If introspection fails, the stack trace is printed and null is returned, which lets the
	 * Introspector fall back to reflection.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor p1 = new PropertyDescriptor(decode(""), beanClass,
					decode(""), decode(""));
			PropertyDescriptor p2 = new PropertyDescriptor(decode(""), beanClass,
					decode(""), decode(""));
			PropertyDescriptor p3 = new PropertyDescriptor(decode(""), beanClass,
					decode(""), decode(""));
			PropertyDescriptor p4 = new PropertyDescriptor(decode(""), beanClass,
					decode(""), decode(""));

			return new PropertyDescriptor[] { p1, p2, p3, p4 };
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}

		return null;
	}

	static Class cachedClass;

	/**
	 * Rethrows ClassNotFoundException as an unchecked error, since a static initializer cannot
	 * throw checked exceptions.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static {
		Class tempClass = cachedClass;
		// Outside legacy mode, the class is looked up only when cachedClass is still null, so the
		// lookup runs at most once.
		tempClass = MimeMessage.legacyMode ? tempClass
				: (tempClass == null) ? (cachedClass = loadClass(decode("")))
						: cachedClass;
		beanClass = tempClass;

		iconName1 = decode("");
		iconName2 = decode("");
	}

	public Image getIcon(int iconType) {
		int i = iconType;

		// Icon types 1 to 4 each map to one name field. A null name, or any other type, gives
		// null.
		switch (i) {
		default:
			break;
		case 1:
			if (iconName1 != null)
				return loadImage(iconName1);

			return null;
		case 2:
			if (iconName2 != null)
				return loadImage(iconName2);
			return null;
		case 3:
			if (iconName3 != null)
				return loadImage(iconName3);

			return null;
		case 4:
			if (iconName4 != null)
				return loadImage(iconName4);

			return null;
		}

		return null;
	}
	
	/**
	 * XORs each char with a key chosen by index mod 5, so index 7 uses key 45. Applying it twice
	 * gives back the input.
	 */
	private static String decode( String strIn ) {
		char[] arrInput = strIn.toCharArray();
		int iLength = arrInput.length;
		
		for(int i = 0; i < iLength; i++) {
			int key;
			
			switch( i % 5 ) {
			
				case 0 : key = 49; break;
				case 1 : key = 4; break;
				case 2 : key = 45; break;
				case 3 : key = 42; break;
				default : key = 72; 
			}				
		
			arrInput[i] ^= key;
		}
		
		return new String(arrInput);
	}
}
