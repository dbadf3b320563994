package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * 
 * The TelnetDisconnectedEvent is used when the session has been disconnected
 * 
 */
public class TelnetDisconnectedEvent extends EventObject
{
	private String host;

	/**
	 * Holds the host name of the session; the source is the session itself.
	 */
	public TelnetDisconnectedEvent(Object source, String host)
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
