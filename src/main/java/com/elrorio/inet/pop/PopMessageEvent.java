package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;
import java.util.EventObject;

/**
 * PopMessageEvent.
 * 
 */
public class PopMessageEvent
	extends EventObject  
{
		/**
		 * message retrieved from the Pop server.
		 * 
		 */
		private EmailMessage message;
		
	/**
	 * Constructor for the Pop event.
	 *
	 * @param source the source of the event
	 * @param message the message retrieved from the Pop server
	 */
	public PopMessageEvent(Object source, EmailMessage message) {
		// The message is stored by reference, so changes to it after firing are visible through
		// getMessage.
		super(source);
		this.message = message;
	}
	
	/**
	 * Retrieves the message retrieved from the Pop server.
	 * 
	 * @return EmailMessage
	 */
	public EmailMessage getMessage() {
		return(message);
	}
}
