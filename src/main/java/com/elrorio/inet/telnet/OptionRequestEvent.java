package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * 
 * The OptionRequestEvent is used when option request is sent by the host
 * 
 */
public class OptionRequestEvent extends EventObject
{

	TelnetOption option = null;
	

	public OptionRequestEvent(Object source, TelnetOption option)
	{
		super(source);
		this.option = option;
	}

	/**
	 *
	 *  Get option that caused the event
	 */
	public TelnetOption getOption()
	{
	    return option;
	}
}
