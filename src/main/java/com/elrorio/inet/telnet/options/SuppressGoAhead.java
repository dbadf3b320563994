/*
 * Telnet option with code 3, carrying only the given negotiation command.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

public class SuppressGoAhead extends TelnetOption
{
  public SuppressGoAhead(int command)
  {
    optionCode = 3;
    this.command = command;
  }
}
