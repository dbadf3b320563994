/*
 * Telnet option with code 0, carrying only the given negotiation command.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

public class Binary extends TelnetOption
{
  public Binary(int command)
  {
    optionCode = 0;
    this.command = command;
  }
}
