package com.elrorio.inet.nntp;

/**
 * Thrown when an NNTP reply or article can't be read.
 */
public class NntpException extends Exception {

	/**
	 * Constructor for <code>NntpException</code>.
	 */
	public NntpException(String i_message) {
		// Carries only a message; no cause is attached to it.
		super(i_message);
	}
}
