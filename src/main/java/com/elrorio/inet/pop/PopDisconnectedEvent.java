package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * PopDisconnectedEvent.
 * 
 */
public class PopDisconnectedEvent
	extends EventObject  
{
		/**
		 * host disconnected from.
		 * 
		 */
		private String host;
		
	/**
	 * Constructor for the Pop event.
	 *
	 * @param source the source of the event
	 * @param host the host disconnected from
	 */
	public PopDisconnectedEvent(Object source, String host) {
		// The host is stored as given, null included, and returned unchanged by getHost, even
		// after disconnecting.
		super(source);
		this.host = host;
	}
	
	/**
	 * Retrieves the host disconnected from.
	 * 
	 * @return String
	 */
	public String getHost() {
		return(host);
	}
}
