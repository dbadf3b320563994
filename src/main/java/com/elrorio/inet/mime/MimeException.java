package com.elrorio.inet.mime;

import com.elrorio.util.ExceptionWrapper;

/**
 * MimeException is thrown when a MIME message can't be read or decoded.
 */
public class MimeException extends Exception implements ExceptionWrapper {
	/**
	 * Kept in its own field for getException(); Throwable's getCause() stays null unless initCause
	 * is called.
	 */
	private Exception cause;

	/**
	 * Creates a new MimeException.
	 * 
	 * @param msg
	 *            the message of the exception.
	 * @param cause
	 *            the exception that caused this one.
	 */
	public MimeException(String msg, Exception cause) {
		super(msg);
		this.cause = cause;
	}

	/**
	 * Retrieves the nested exception.
	 * 
	 * @return the exception that caused this one.
	 */
	public Exception getException() {
		return cause;
	}
}
