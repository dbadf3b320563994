package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * PopConnectedEvent.
 * 
 */
public class PopConnectedEvent
	extends EventObject  
{
		/**
		 * host connected to.
		 * 
		 */
		private String host;
		
	/**
	 * Constructor for the Pop event.
	 *
	 * @param source the source of the event
	 * @param host the host connected to
	 */
	public PopConnectedEvent(Object source, String host) {
		// The host is stored as given, null included, and returned unchanged by getHost.
		super(source);
		this.host = host;
	}
	
	/**
	 * Retrieves the host connected to.
	 * 
	 * @return String
	 */
	public String getHost() {
		return(host);
	}
}
