/*
 * Describes a bean class to the JavaBeans introspector: a display name, three properties each tied
 * to a getter and setter, and color icons at 16 and 32 pixels. The described class is resolved by
 * name once during static initialization and stored in beanClass, which the descriptor methods
 * depend on. Every name used here passes through decodeString, a five-position repeating XOR,
 * before use.
 */
package com.elrorio.inet.whois;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WhoisBeanInfo extends SimpleBeanInfo {

    /**
     * Only the color icon names are set; the mono names stay null, so getIcon returns null for
     * those kinds.
     */
    public WhoisBeanInfo() {
        colorIconName16 = decodeString("");
        colorIconName32 = decodeString("");
        monoIconName16 = null;
        monoIconName32 = null;
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(decodeString(""));
        return beanDescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each descriptor binds a property name to read and write method names on beanClass;
            // the constructor throws IntrospectionException if either method is not found.
            PropertyDescriptor firstDescriptor = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor secondDescriptor = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor thirdDescriptor = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor descriptors[] = {
                firstDescriptor, secondDescriptor, thirdDescriptor
            };
            return descriptors;
        }
        catch(IntrospectionException ex) {
            // On that failure the trace is printed and null is returned, which under
            // SimpleBeanInfo makes the introspector discover properties by itself.
            ex.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int iconKind) {
        // Kinds 1 to 4 are the BeanInfo constants for color 16x16, color 32x32, mono 16x16 and
        // mono 32x32, and any other kind returns null; loadImage reads the named resource relative
        // to this class.
        switch(iconKind) {
        case 1:
            if(colorIconName16 == null)
                return null;
            else
                return loadImage(colorIconName16);

        case 2:
            if(colorIconName32 == null)
                return null;
            else
                return loadImage(colorIconName32);

        case 3:
            if(monoIconName16 == null)
                return null;
            else
                return loadImage(monoIconName16);

        case 4:
            if(monoIconName32 == null)
                return null;
            else
                return loadImage(monoIconName32);
        }
        return null;
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError, so a failure during the static initializer
     * aborts initialization of this BeanInfo.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s) {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int xorValue;
            switch(i % 5) {
            case 0:
                xorValue = 56;
                break;

            case 1:
                xorValue = 53;
                break;

            case 2:
                xorValue = 126;
                break;

            case 3:
                xorValue = 61;
                break;

            default:
                xorValue = 82;
                break;
            }
            chars[i] = (char)(chars[i] ^ xorValue);
        }

        return new String(chars);
    }

    /**
     * The class every descriptor is built against; it is assigned once by the static initializer.
     */
    private static final Class beanClass;
    String colorIconName16;
    String colorIconName32;
    String monoIconName16;
    String monoIconName32;
    /**
     * Cache of the resolved class; it is still null when the static initializer reads it, so the
     * first branch loads the class.
     */
    static Class beanClassCache;

    static  {
        // Resolve the described bean class once and cache it
        Class clazz = beanClassCache;
        if(clazz == null) {
            clazz = loadClass(decodeString(""));
            beanClassCache = clazz;
        } else {
            clazz = beanClassCache;
        }
        beanClass = clazz;
    }
}
