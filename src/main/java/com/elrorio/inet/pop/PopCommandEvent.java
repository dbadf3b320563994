package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * PopCommandEvent.
 * 
 */
public class PopCommandEvent
	extends EventObject  
{
		/**
		 * command sent to the Pop server.
		 * 
		 */
		private String command;
		
	/**
	 * Constructor for the Pop event.
	 *
	 * @param source the source of the event
	 * @param command the command sent to the Pop server
	 */
	public PopCommandEvent(Object source, String command) {
		// The command is stored as given, null included; getCommand returns that same reference.
		super(source);
		this.command = command;
	}
	
	/**
	 * Retrieves the command sent to the Pop server.
	 * 
	 * @return String
	 */
	public String getCommand() {
		return(command);
	}
}
