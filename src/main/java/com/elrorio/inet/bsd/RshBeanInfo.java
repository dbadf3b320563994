/*
 * Exposes bean metadata to tools that use java.beans introspection. The static block resolves the
 * bean class by name, keeping it in beanClassCache, and sets two color icon names. The descriptor
 * methods and getIcon all read those fields. Every string they need is run through decodeString
 * first.
 */
package com.elrorio.inet.bsd;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RshBeanInfo extends SimpleBeanInfo
{
    private static Class		beanClass		= null;
    private static String		iconColor16		= null;
    private static String		iconColor32		= null;
    private static String		iconMono16		= null;
    private static String		iconMono32		= null;

    static Class beanClassCache;

    static
    {
        Class cls = beanClassCache;
        if ( cls == null )
        {
            // A ClassNotFoundException becomes NoClassDefFoundError inside loadClass, so a bad
            // name stops this class from initializing.
            cls = loadClass( decodeString( "" ) );
            beanClassCache = cls;
        }

        beanClass	= cls;
        iconColor16	= decodeString( "" );
        iconColor32	= decodeString( "" );
    }

    public RshBeanInfo()
    {
    }

    /**
     * The display name set here is what builder tools show for the bean instead of its class name.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor temp = new BeanDescriptor( beanClass );
        temp.setDisplayName( decodeString( "" ));
        return temp;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor a= new PropertyDescriptor( decodeString( "" ), beanClass, decodeString( "" ), decodeString( "" ));
            PropertyDescriptor b= new PropertyDescriptor( decodeString( "" ), beanClass, decodeString( "" ), decodeString( "" ));
            PropertyDescriptor c= new PropertyDescriptor( decodeString( "" ), beanClass, decodeString( "" ), decodeString( "" ));
            PropertyDescriptor rv[] = {a,b, c};
            return rv;
        } catch(IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconType)
    {
        switch ( iconType )
        {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves the name as a resource relative to this class. The mono cases
                // always give null, since their fields are never assigned.
                return (iconColor16 != null ? loadImage(iconColor16) : null);
            case BeanInfo.ICON_COLOR_32x32:
                return (iconColor32 != null ? loadImage(iconColor32) : null);
            case BeanInfo.ICON_MONO_16x16:
                return (iconMono16 != null ? loadImage(iconMono16) : null);
            case BeanInfo.ICON_MONO_32x32:
                return (iconMono32 != null ? loadImage(iconMono32) : null);
            default:
                return null;
        }
    }

    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0, n = chars.length; i < n; ++i)
        {
            char c = chars[i];
            int j;
            // Chooses one of five XOR values by index mod 5; for example, index 7 gives 7 % 5 = 2,
            // which selects 19. Running the result through again gives back the input.
            switch(i % 5)
            {
                case 0:
                    j = 105;
                    break;

                case 1:
                    j = 2;
                    break;

                case 2:
                    j = 19;
                    break;

                case 3:
                    j = 4;
                    break;

                default:
                    j = 42;
                    break;
            }
            // All five values are below 128, so XOR changes only low bits, and the int result
            // casts back to char without loss.
            chars[i] = (char)(c ^ j);
        }

        return new String(chars);
    }
}
