package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * PopResponseEvent.
 * 
 */
public class PopResponseEvent
	extends EventObject  
{
		/**
		 * Response sent.
		 * 
		 */
		private String response;
		
	/**
	 * Constructor for the Pop event.
	 *
	 * @param source the source of the event
	 * @param response the response received from the Pop server
	 */
	public PopResponseEvent(Object source, String response) {
		super(source);
		this.response = response;
	}
	
	/**
	 * Retrieves the response sent back by the Pop server.
	 * 
	 * @return String
	 */
	public String getResponse() {
		return(response);
	}
	public static boolean toggled;
}
