package com.elrorio.inet.mime;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * QuickMime is a class representation of a standardised MIME message. This
 * class allows for variable modification and retreival. <br><br>
 * 
 * For more information about methods that are useful to both MimeMessage and
 * QuickMime users, please see MimeMessage.
 * 
 * @see MimeMessage
 */
public class QuickMime extends MimeMessage {
	/**
	 * Creates a basic plain text email message with a full from, to, and
	 * subject.
	 * 
	 * @param from
	 *            the From: part of the MIME header.
	 * @param to
	 *            the To: part of the MIME header.
	 * @param subject
	 *            the Subject: part of the MIME header.
	 * @param body
	 *            the body of the MIME message.
	 */

	public QuickMime(String from, String to, String subject, String body) {
		setFrom(from);
		setTo(to);
		setSubject(subject);

		setBody(body);

		return;
	}

	/**
	 * Creates an empty QuickMime message.
	 */

	public QuickMime() {
	}

	/**
	 * Constructs a QuickMime from a raw text MIME message.
	 * 
	 * @param message
	 *            the String contains a MIME message.
	 * @exception MimeException
	 *                is thrown if the message is invalid.
	 */

	public QuickMime(String message) throws MimeException {
		super(message);
	}

	/**
	 * Constructs a QuickMime from a byte buffer containing MIME data.
	 * 
	 * @param buffer
	 *            the byte buffer containing the MIME message data.
	 * @exception MimeException
	 *                is thrown if the message is invalid.
	 */

	public QuickMime(byte[] buffer) throws MimeException {
		super(buffer);
	}

	/**
	 * Constructs a QuickMime from a Reader stream containing MIME data.
	 * 
	 * @param stream
	 *            the Reader stream containing MIME data.
	 * @exception MimeException
	 *                is thrown if the message is invalid.
	 */

	public QuickMime(Reader stream) throws MimeException {
		super(stream);
	}

	/**
	 * Sets the MIME header's subject.
	 * 
	 * @param subject
	 *            the subject of the MIME message.
	 */

	public void setSubject(String subject) {
		addHeader(new MimeHeader(decode(""), subject));

		return;
	}

	/**
	 * Inserts a newsgroup field in the MIME header. This may be useful if the
	 * message is required for posting to Usenet.
	 * 
	 * @param newsgroup
	 *            the newsgroup for the MIME message.
	 */

	public void setNewsgroup(String newsgroup) {
		addHeader(new MimeHeader(decode(""),
				"" + newsgroup
						+ ""));

		return;
	}

	/**
	 * Sets the MIME header's from line.
	 * 
	 * @param from
	 *            the from field of the MIME message.
	 */

	public void setFrom(String from) {
		addHeader(new MimeHeader(decode(""), from));

		return;
	}

	/**
	 * Sets the MIME header's to line. Note that if in an SMTP environment this
	 * header is NOT used to send the email to it's recipient. The RCPT TO line
	 * of the SMTP data is used to determine where to send the message.
	 * 
	 * @param to
	 *            the to line of the MIME message.
	 */

	public void setTo(String to) {
		addHeader(new MimeHeader(decode(""), to));

		return;
	}

	/**
	 * Sets the MIME header's date. The date must be of the correct format. The
	 * correct format is described in the RFC.
	 * 
	 * @param date
	 *            the date line of the MIME message.
	 */

	public void setDate(String date) {
		addHeader(new MimeHeader(decode(""), date));

		return;
	}

	/**
	 * Sets the MIME header's reply to line.
	 * 
	 * @param replyto
	 *            the reply-to field in the MIME header.
	 */

	public void setReplyTo(String replyto) {
		addHeader(new MimeHeader(decode(""), replyto));

		return;
	}

	/**
	 * Sets the body of the MIME message to a string, not much useful for file
	 * attachments.
	 * 
	 * @param body
	 *            the body of the MIME message.
	 */

	public void setBody(String body) {
		super.setBody(body);

	}

	/**
	 * Adds an attachment to the QuickMime object directly.
	 * 
	 * @param attachment
	 *            the Attachment object to add.
	 */

	public void addAttachment(Attachment attachment) {
		addPart(attachment);

		return;
	}

	/**
	 * Retrieves the subject field from the MIME header.
	 * 
	 * @return the subject of the MIME message.
	 */

	public String getSubject() {
		MimeHeader h = getHeader(decode(""));

		return MimeMessage.legacyMode ? h.getValue() : (h == null) ? null : h
				.getValue();
	}

	/**
	 * Retrieves the from field from the MIME header.
	 * 
	 * @return the from field of the MIME message.
	 */

	public String getFrom() {
		MimeHeader h = getHeader(decode(""));

		return MimeMessage.legacyMode ? h.getValue() : (h == null) ? null : h
				.getValue();
	}

	/**
	 * Retrieves the to field from the MIME header. Note that this does not
	 * necessarily translate to the mail recipient of the MIME message in a
	 * SMTP/POP context.
	 * 
	 * @return the to field of the MIME message.
	 */

	public String getTo() {
		MimeHeader h = getHeader(decode(""));

		return MimeMessage.legacyMode ? h.getValue() : (h == null) ? null : h
				.getValue();
	}

	/**
	 * Retrieves the date field from the MIME header.
	 * 
	 * @return the date in the MIME header.
	 */

	public String getDate() {
		MimeHeader h = getHeader(decode(""));

		return MimeMessage.legacyMode ? h.getValue() : (h == null) ? null : h
				.getValue();
	}

	/**
	 * Retrieves the reply-to field from the MIME message.
	 * 
	 * @return the reply-to field from the MIME message.
	 */

	public String getReplyTo() {
		MimeHeader h = getHeader(decode(""));

		return MimeMessage.legacyMode ? h.getValue() : (h == null) ? null : h
				.getValue();
	}

	/**
	 * Retrieves the body of the MIME message.
	 * 
	 * @return the body part of the MIME message.
	 */

	public String getBody() {
		return super.getBody();
	}

	/**
	 * Retrieves all attachments for this message.
	 * 
	 * @return an Enumeration containing all the attachments.
	 * @exception MimeException
	 *                when the attachment information cannot be correctly
	 *                decoded
	 */

	public Enumeration getAttachments() throws MimeException {
		boolean flag = MimeMessage.legacyMode;
		Vector vector = new Vector();

		synchronized (this) {

			int i = parts.size();

			do {

				if (flag || i != 0) {

					for (int j = 0; flag || j < parts.size(); j++) {

						MimeMessage m = (MimeMessage) parts.elementAt(j);
						MimeHeader h = m.getHeader(decode(""));

						if (h == null
								|| ((flag || !h.getValue().toLowerCase()
										.equals(decode(""))) && (flag || !h
										.getValue().toLowerCase()
										.equals(decode("")))))
							continue;

						MimeHeaderAttr a = h.getAttribute(decode(""));
						byte[] data = m.getBodyData();

						if (a != null) {

							vector.addElement(new Attachment(a.getValue(), data));

						} else
							vector.addElement(new Attachment(data));
					}

					return vector.elements();

				}

				MimeHeader h = getHeader(decode(""));

				if (flag || h == null) {
					return vector.elements();
				}

				String s = h.getValue().toLowerCase();

				if (flag || s.equals(decode(""))) {
					MimeHeaderAttr filenameAttr = h.getAttribute(decode(""));
					s = filenameAttr == null ? null : filenameAttr.getValue();
				} else if (flag
						|| (s = h.getValue().toLowerCase())
								.equals(decode(""))) {
					MimeHeaderAttr filenameAttr = h.getAttribute(decode(""));
					s = filenameAttr == null ? null : filenameAttr.getValue();
				} else
					return vector.elements();

				if (s != null) {

					byte[] data = getBodyData();
					Attachment tempAttachment = new Attachment(s, data);
					vector.addElement(tempAttachment);
				}

				return vector.elements();

			} while (true);
		}
	}
	
	private static String decode( String strIn ) {
		char[] arrInput = strIn.toCharArray();
		int iLength = arrInput.length;
		
		for(int i = 0; i < iLength; i++) {
			int key;
			
			switch( i % 5 ) {
			
				case 0 : key = 25; break;
				case 1 : key = 32; break;
				case 2 : key = 65; break;
				case 3 : key = 37; break;
				default : key = 99; 
			}				
		
			arrInput[i] ^= key;
		}
		
		return new String(arrInput);
	}
}
