package com.elrorio.inet.mime;

import java.io.Serializable;

/**
 * MimeHeaderAttr class represents a single attribute of a MIME header, such
 * as the charset of a Content-Type header.
 */
public class MimeHeaderAttr implements Serializable {
	/**
	 * The name of the attribute.
	 */
	protected String name;

	/**
	 * The value of the attribute.
	 */
	protected String value;

	/**
	 * Creates a new MimeHeaderAttr object.
	 * 
	 * @param name
	 *            the name of the attribute.
	 * @param value
	 *            the value of the attribute.
	 */
	public MimeHeaderAttr(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Retrieves the value of the attribute.
	 * 
	 * @return the value of the attribute with " characters removed.
	 */
	public String getValue() {
		// The stored value keeps its quotes and each call strips them again, so "\"UTF-8\"" is
		// returned as UTF-8.
		return MimeMessage.removeChar(value, '"'); // Remove any " characters
	}
}
