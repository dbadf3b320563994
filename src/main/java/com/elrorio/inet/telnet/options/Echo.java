/*
 * Telnet option with code 1, carrying only the given negotiation command.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

public class Echo extends TelnetOption
{
  public Echo(int command)
  {
    optionCode = 1;
    this.command = command;
  }
}
