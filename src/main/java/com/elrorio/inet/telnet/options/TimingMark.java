/*
 * Telnet option with code 6, carrying only the given negotiation command.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

public class TimingMark extends TelnetOption
{
  public TimingMark(int command)
  {
    optionCode = 6;
    this.command = command;
  }
}
