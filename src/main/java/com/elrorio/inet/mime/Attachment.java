package com.elrorio.inet.mime;

import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.activation.MimeType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Attachment class represents a single attachment in a MIME message. <br>
 * Attachment objects can be added to a QuickMime object using
 * QuickMime.addAttachment().
 * 
 * @see QuickMime
 */
public class Attachment extends MimeMessage {

	private String filename;

	/**
	 * Creates a new Attachment object from the contents of a file.
	 * 
	 * @param file
	 *            the file to attach.
	 * @exception FileNotFoundException
	 *                is thrown if the file is not found.
	 * @exception IOException
	 *                is thrown if the file cannot be read.
	 */

	public Attachment(File file) throws FileNotFoundException, IOException {
		filename = file.getName();

		DataInputStream dis = new DataInputStream(
				new FileInputStream(file));
		byte[] fileData = new byte[(int) file.length()];
		try {
			dis.readFully(fileData);
		} finally {
			dis.close();
		}

		buildContent(fileData);
	}

	/**
	 * Creates a new Attachment object directly from a byte array.
	 * 
	 * @param originalFileName
	 *            the original file name to attach.
	 * @param fileData
	 *            the byte array containing the file data.
	 */

	public Attachment(String originalFileName, byte[] fileData) {
		filename = new String(originalFileName);
		buildContent(fileData);
	}

	/**
	 * Creates a new Attachment object directly from a byte array without a
	 * file name.
	 * 
	 * @param fileData
	 *            the byte array containing the file data.
	 */

	public Attachment(byte[] fileData) {
		buildContent(fileData);
	}

	private void buildContent(byte[] fileData) {
		// Set the MIME content-type

		MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
		String ctype = null;
		String contenttype = MimeMessage.legacyMode ? (ctype = filename) : (filename == null) ? ctype : (ctype = fileTypeMap
				.getContentType(filename));

		contenttype = MimeMessage.legacyMode ? contenttype
				: (contenttype == null) ? (ctype = decode("")) : contenttype;

		setContentType(ctype);

		// Add the original file name as a header attribute

		MimeHeader h = new MimeHeader(decode(""),
				decode(""));
		h.addAttribute(new MimeHeaderAttr(decode(""), filename));

		addHeader(h);

		// Set the file data

		setBodyData(fileData);
	}

	/**
	 * Returns the MIME content-type of the attached file.
	 * 
	 * @return the MIME content-type.
	 */

	public String getContentType() {
		return super.getContentType();
	}

	/**
	 * Sets the MIME content-type explicity. Should normally not be required for
	 * most programmers. Try avoid this otherwise you risk invalidating your
	 * message.
	 * 
	 * @param contenttype
	 *            the MIME content-type.
	 */

	public void setContentType(String contenttype) {
		MimeHeader h = null;

		try {
			MimeType ctype = new MimeType(contenttype);
			String s = ctype.getBaseType();

			if (MimeMessage.legacyMode || s != null) {
				if (MimeMessage.legacyMode
						|| s.equalsIgnoreCase(decode(""))) {
					h = new MimeHeader(decode(""),
							decode(""));
				} else {
					h = new MimeHeader(decode(""),
							decode(""));
				}

			} else {
				h = new MimeHeader(decode(""),
						decode(""));
			}
		} catch (MimeTypeParseException e) {
			// If the content type is invalid

			h = new MimeHeader(decode(""),
					decode(""));
		}

		// Replace generated header with new header
		addHeader(h);

		super.setContentType(contenttype);

		return;
	}

	/**
	 * Returns the MIME content-encoding.
	 * 
	 * @return the MIME content encoding.
	 */

	public String getContentEncoding() {
		MimeHeader h = getHeader(decode(""));
		return MimeMessage.legacyMode ? h.getValue()
				: (h == null) ? null : h.getValue();
	}

	/**
	 * Sets the MIME content-encoding.
	 * 
	 * @param contentencoding
	 *            the MIME content-encoding.
	 */

	public void setContentEncoding(String contentencoding) {
		addHeader(new MimeHeader(decode(""),
				contentencoding));

		return;
	}

	/**
	 * Retrieves the filename associated with the attachment.
	 * 
	 * @return the file name associated with the attachment or null if no
	 *         filename is associated.
	 */

	public String getFilename() {
		return filename;
	}

	/**
	 * Retrieves the attachment's file data.
	 * 
	 * @return the file data in a byte array.
	 * @exception Exception
	 *                if retrieving the body data fails.
	 */

	public byte[] getFileData() throws Exception {
		return getBodyData();
	}
	
	private static String decode( String strIn ) {
		char[] arrInput = strIn.toCharArray();
		int iLength = arrInput.length;
		
		for(int i = 0; i < iLength; i++) {
			int key;
			
			switch( i % 5 ) {
			
				case 0 : key = 68; break;
				case 1 : key = 71; break;
				case 2 : key = 94; break;
				case 3 : key = 56; break;
				default : key = 57; 
			}				
		
			arrInput[i] ^= key;
		}
		
		return new String(arrInput);
	}
}
