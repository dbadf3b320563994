/*
 * Telnet option with code 18, carrying only the given negotiation command.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

public class Logout extends TelnetOption
{
  public Logout(int command)
  {
    optionCode = 18;
    this.command = command;
  }
}
