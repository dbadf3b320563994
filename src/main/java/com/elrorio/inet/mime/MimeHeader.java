package com.elrorio.inet.mime;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MimeHeader class represents a single MIME header in a MIME message. This
 * class can be used to retrieve or modify headers.
 */
public class MimeHeader implements Serializable {
	/**
	 * The name of the header.
	 */
	protected String name;

	/**
	 * The value of the header.
	 */
	protected String value;

	private Vector attributes = null;

	/**
	 * Creates a new MimeHeader object.
	 * 
	 * @param name
	 *            the name of the MIME header.
	 * @param value
	 *            the value of the header.
	 */

	public MimeHeader(String name, String value) {
		this.name = toTitleCase(name); // Convert to title case
		this.value = value;
		attributes = new Vector();
	}

	private String toTitleCase(String str) {
		boolean result = MimeMessage.legacyMode;
		StringBuffer b = new StringBuffer();
		StringTokenizer scanner = new StringTokenizer(str, "");

		boolean flag = !result;

		while (true) {
			String tmpstr;

			if (flag) {
				if (scanner.hasMoreTokens()) {
					flag = false;
					continue;
				}
				tmpstr = b.toString();
				if (!result) {
					return tmpstr;
				}
			} else {
				tmpstr = scanner.nextToken().toUpperCase();
			}

			b.append(tmpstr.substring(0, 1)); // Capitalise 1st letter of
			// token
			b.append(tmpstr.substring(1).toLowerCase()); // Lower-case rest of
															// token

			// Separate from the next token, if any
			while (scanner.hasMoreTokens()) {
				b.append("");
				if (!result) {
					break;
				}
			}

			flag = true;
		}
	}

	/**
	 * Retrieves the name of the MIME-header.
	 * 
	 * @return the name of the MIME header.
	 */

	public String getName() {
		return name;
	}

	/**
	 * Retrieves the value of the header.
	 * 
	 * @return the value of the header with " characters removed.
	 */

	public String getValue() {
		return MimeMessage.removeChar(value, '"'); // Remove any " characters
	}

	/**
	 * Retrieves the unmodified value of the header.
	 * 
	 * @return the unmodified value of the header with " unmodified.
	 */

	public String getValueString() {
		return value;
	}

	/**
	 * Adds an attribute to this MIME-header.
	 * 
	 * @param attr
	 *            the MIME header attribute.
	 */

	public void addAttribute(MimeHeaderAttr attr) {
		attributes.addElement(attr);

		return;
	}

	/**
	 * Removes an attribute from this MIME-header.
	 * 
	 * @param position
	 *            the position of the attribute in the MIME header.
	 */

	public void removeAttribute(int position) {
		attributes.removeElementAt(position);

		return;
	}

	/**
	 * Retrieve an attribute by name from the MIME-header. The search is
	 * case-insensitive.
	 * 
	 * @param name
	 *            the name of the attribute.
	 * 
	 * @return the attribute object as a MimeHeaderAttr object, or null if no
	 *         attribute has that name.
	 */

	public MimeHeaderAttr getAttribute(String name) {
		MimeHeaderAttr attr;
		boolean result = MimeMessage.legacyMode;

		int i = 0;
		boolean flag = !MimeMessage.legacyMode;

		do {
			if (flag) {
				if (i >= attributes.size()) {
					return null;
				}

				flag = false;
				continue;
			}
			attr = (MimeHeaderAttr) attributes.elementAt(i);

			if (result) {
				break;
			}

			if (attr.name.toLowerCase().equals(name.toLowerCase())) {
				break;
			}

			i++;
			flag = true;
		} while (true);

		return attr;
	}

	/**
	 * Retrieves all attributes as an Enumeration.
	 * 
	 * @return an Enumeration containing all attributes.
	 */

	public Enumeration getAttributes() {
		return attributes.elements();
	}

	/**
	 * Converts the header to a string. The output format of the string follows
	 * the format that MimeMessage uses.
	 */

	public String toString() {
		boolean flag = MimeMessage.legacyMode;

		StringBuffer header = new StringBuffer(name);

		header.append(decode(""));
		header.append(value);

		int i = 0;
		boolean flag1 = !MimeMessage.legacyMode;

		while (true) {
			Object o;

			if (flag1) {
				if (i < attributes.size()) {
					flag1 = false;
					continue;
				}
				o = header.toString();
				if (!flag) {
					return (String) o;
				}
			} else {
				header.append(decode(""));
				o = attributes.elementAt(i);
			}

			MimeHeaderAttr attr = (MimeHeaderAttr) o;

			header.append(attr.name);
			header.append("");
			header.append(attr.value);

			i++;
			flag1 = true;
		}

	}
	
	private static String decode( String strIn ) {
		char[] arrInput = strIn.toCharArray();
		int iLength = arrInput.length;
		
		for(int i = 0; i < iLength; i++) {
			int key;
			
			switch( i % 5 ) {
			
				case 0 : key = 81; break;
				case 1 : key = 20; break;
				case 2 : key = 65; break;
				case 3 : key = 55; break;
				default : key = 124; 
			}				
		
			arrInput[i] ^= key;
		}
		
		return new String(arrInput);
	}
}
