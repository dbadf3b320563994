package com.elrorio.inet.telnet;

/**
 * 
 * The TelnetListener interface is used when TelnetEvent is generated
 * 
 */
public interface TelnetListener
{

	/**
	 * invoked immediately after the session has been connected.
	 */
	void connected(TelnetConnectedEvent event);

	/**
	 * invoked immediately after the session has been disconnected.
	 */
	void disconnected(TelnetDisconnectedEvent event);

	/**
	 * invoked immediately after a command is received.
	 */
	void commandReceived(TelnetCommandEvent event);

	/**
	 * invoked immediately after an option request has been received.
	 */
	void optionRequested(OptionRequestEvent event);

	/**
	 * invoked immediately after an option has been responded to.
	 */
	void optionResponse(OptionResponseEvent event);
}
