package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Reader;

/**
 * A class that models a NNTP article.
 */
public class NntpArticle extends MimeMessage {

	/**
	 * Constructor for <code>NntpArticle</code>.
	 */
	public NntpArticle() {
	}

	/**
	 * Constructor for <code>NntpArticle</code>.
	 */
	public NntpArticle(String i_text) throws MimeException {
		super(i_text);
	}

	/**
	 * Constructor for <code>NntpArticle</code>.
	 */
	public NntpArticle(byte[] i_bytes) throws MimeException {
		super(i_bytes);
	}

	/**
	 * Constructor for <code>NntpArticle</code>.
	 */
	public NntpArticle(Reader i_reader) throws MimeException {
		super(i_reader);
	}

}
