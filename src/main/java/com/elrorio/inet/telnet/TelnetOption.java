package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * 
 * The TelnetOption is a telnet option that this side asks for or offers,
 * with the answer of the host and the parameters of its subnegotiation.
 * Options that take parameters extend it.
 * 
 */
public class TelnetOption implements Serializable
{
	/** the option code, such as 24 for TERMINAL-TYPE */
	protected int optionCode;

	/** what this side sends: WILL 251, WONT 252, DO 253 or DONT 254 */
	protected int command;

	/** the answer of the host, 0 until it has answered */
	protected int serverCommand;

	/** true when the option takes a subnegotiation */
	protected boolean subnegotiation = false;

	/** the session of the option */
	protected Telnet telnet;

	private Hashtable parameters = new Hashtable();

	public TelnetOption()
	{
	}

	public TelnetOption(Telnet telnet)
	{
		this.telnet = telnet;
	}

	/**
	 * Delegates to the code and command constructor first, then binds the session.
	 */
	public TelnetOption(Telnet telnet, int optionCode, int command)
	{
		this(optionCode, command);
		this.telnet = telnet;
	}

	public TelnetOption(int optionCode, int command)
	{
		this.optionCode = optionCode;
		this.command = command;
	}

	/**
	 * Set a parameter of the option
	 */
	public void setParameter(String name, Object value)
	{
		// Hashtable rejects null names and values with a NullPointerException.
		parameters.put(name, value);
	}

	/**
	 * Get a parameter of the option
	 * 
	 * @return the value, or null if the option has no such parameter
	 */
	public Object getParameter(String name)
	{
		return parameters.get(name);
	}

	public int getOptionCode()
	{
		return optionCode;
	}

	public int getCommand()
	{
		return command;
	}

	/**
	 * Whether both sides have agreed to use the option
	 */
	public boolean isActive()
	{
		// True only when both sides said WILL or DO; serverCommand 0 means no answer yet, so it is
		// false.
		return (command == Telnet.WILL || command == Telnet.DO)
				&& (serverCommand == Telnet.WILL || serverCommand == Telnet.DO);
	}

	/**
	 * invoked once the host has answered the option.
	 */
	public void completed()
	{
	}

	/**
	 * Read the subnegotiation data that follows the option code.
	 */
	public void readParameters(InputStream is) throws IOException
	{
	}

	/**
	 * Write the subnegotiation data that follows the option code.
	 */
	public void writeParameters(OutputStream os) throws IOException
	{
	}
}
