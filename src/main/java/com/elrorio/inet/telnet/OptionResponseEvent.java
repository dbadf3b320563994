package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * 
 * The OptionResponseEvent is used when the host returned its response for the
 * current option.
 * 
 */
public class OptionResponseEvent extends EventObject
{

	private TelnetOption option;
	
	/**
	 *
	 * Construct option response event object
	 *
	 */
	public OptionResponseEvent(Object source, TelnetOption option)
	{
		super(source);
		this.option = option;
	}
	
	/**
	 *
	 * Return option
	 *
	 */
	public TelnetOption getOption()
	{
		return option;
  }
}
