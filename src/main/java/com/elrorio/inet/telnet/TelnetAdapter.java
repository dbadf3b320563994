/*
 * Implements every TelnetListener callback with an empty body, so a subclass overrides only the
 * events it handles and the others are ignored.
 */
package com.elrorio.inet.telnet;

/**
 * 
 * The TelnetAdapter is used as adapter for TelnetListener 
 * 
 */
public class TelnetAdapter implements TelnetListener
{
  public void connected(TelnetConnectedEvent event) {}

  public void disconnected(TelnetDisconnectedEvent event) {}

  public void commandReceived(TelnetCommandEvent event) {}

  public void optionRequested(OptionRequestEvent event) {}

  public void optionResponse(OptionResponseEvent event) {}
}
