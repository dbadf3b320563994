/*
 * BeanInfo that describes a bean class looked up by name when this class initializes. It gives
 * tools a bean descriptor with a display name, three property descriptors, and icons by kind.
 * Every name string passes through decodeString first.
 */
package com.elrorio.inet.nntp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A NntpBeanInfo.
 */
public class NntpBeanInfo extends SimpleBeanInfo {
	String icon1Name			= decodeString("");

	String icon2Name			= decodeString("");

	/**
	 * Left null by this class, so getIcon returns null for both mono kinds.
	 */
	String icon3Name;

	String icon4Name;
	
        static Class cachedClass;
        
        private final static Class beanClass;
        
		static { 
			// On first load cachedClass is null, so the class is resolved by name; if it is
			// missing, class initialization fails with NoClassDefFoundError.
			Class clazz;
			if( cachedClass==null)
				clazz = cachedClass = classForName(decodeString(""));
			else 
				clazz = cachedClass;
			beanClass=clazz;
		}
                
		@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor rval = new BeanDescriptor(beanClass);
		rval.setDisplayName(decodeString(""));
		return rval;
	}

		@Override
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				// Arguments are property name, bean class, getter name and setter name; a getter
				// or setter that cannot be found throws IntrospectionException, which leads to the
				// null return below.
				PropertyDescriptor p1 = new PropertyDescriptor(decodeString(""),beanClass,decodeString(""),decodeString(""));
				PropertyDescriptor p2 = new PropertyDescriptor(decodeString(""),beanClass,decodeString(""),decodeString(""));
				PropertyDescriptor p3 = new PropertyDescriptor(decodeString(""),beanClass,decodeString(""),decodeString(""));
				return new PropertyDescriptor[]{p1,p2,p3};
			} catch (IntrospectionException e) {
				e.printStackTrace();
			} 
			return null;
		}
		
	@Override
	public Image getIcon(int iconKind) {

		// Kinds other than these four constants fall through to null.
		switch (iconKind) {
		case ICON_COLOR_16x16: {
			if (icon1Name == null)
				return null;
			else
				return loadImage(icon1Name);
		}

		case ICON_COLOR_32x32: {
			if (icon2Name == null)
				return null;
			else
				return loadImage(icon2Name);
		}

		case ICON_MONO_16x16: {
			if (icon3Name == null)
				return null;
			else
				return loadImage(icon3Name);
		}

		case ICON_MONO_32x32: {
			if (icon4Name == null)
				return null;
			else
				return loadImage(icon4Name);
		}
		}

		return null;
	}

	static Class classForName(String name) {
                
	    try {
	        return Class.forName(name);
	    }
	    catch (ClassNotFoundException e) {
	        // Rethrows as an Error because the static initializer cannot throw a checked
	        // exception.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
    // decodes an obfuscated string literal
    private static String decodeString(String string){
        char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			// XORs each char with a key picked by index mod 5, so index 7 gives 7 % 5 = 2 and key
			// 125; applying it twice restores the input.
			chars[i]=(char) (chars[i]^((i%5==0)?44:(i%5==1)?91:(i%5==2)?125:(i%5==3)?125:1));
		}
		
        return new String(chars);
    }
    
        
			}
