package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * 
 * The TelnetConnectedEvent is used when the session has been connected
 * 
 */
public class TelnetConnectedEvent extends EventObject
{
	private String host;

	/**
	 * Holds the host name given at connection; the source is the session.
	 */
	public TelnetConnectedEvent(Object source, String host)
	{
		super(source);
		this.host = host;
	}

	/**
	 * Get the host of the session
	 * 
	 * @return host name
	 */
	public String getHost()
	{
		return host;
	}
}
