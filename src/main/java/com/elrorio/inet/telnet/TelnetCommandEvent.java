package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * 
 * The TelnetCommandEvent is used with TelnetCommands
 * 
 */
public class TelnetCommandEvent extends EventObject
{

	int commandCode;

	public TelnetCommandEvent(Object source, int commandCode)
	{
		super(source);
		this.commandCode = commandCode;
	}

	/**
	 * Get command which received event
	 * 
	 * @return integer value of command
	 */
	public int getCommandCode()
	{
		return commandCode;
	}
}
