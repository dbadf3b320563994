/*
 * Telnet option 5 that exchanges option status through subnegotiation, with its behaviour chosen
 * by its command. Under DO, writeParameters sends a single 1 byte, and readParameters parses the
 * reply into command and option pairs stored as parameters. Under WILL, writeParameters answers
 * with a 0 byte followed by the command and code of each active option taken from the Telnet
 * instance.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Status extends TelnetOption
{
  public Status(Telnet telnet, int command)
  {
    super(telnet);
    this.command = command;
    optionCode = 5;
    subnegotiation = true;
  }

  public void readParameters(InputStream is)
      throws IOException
  {
    if (command == Telnet.DO)
    {
      // IS, then command and option pairs, as writeParameters sends them
      is.read();
      while (true)
      {
        // Reading stops as soon as either byte of a pair hits end of stream, so a trailing lone
        // byte is dropped.
        int command = is.read();
        int option = is.read();
        if (option == -1 || command == -1)
          return;
        TelnetOption opt = new TelnetOption(option, command);
        // Each pair is keyed by the option's name from OPTION_MAP, or by its decimal code when
        // that slot is null. For example, option 99 with no name is stored under "99".
        String name = Telnet.OPTION_MAP[option];
        if (name == null)
          name = Integer.toString(option);
        setParameter(name, opt);
      }
    }
    else
    if (command == Telnet.WILL)
    {
      // Under WILL only one byte is consumed and discarded.
      is.read();
    }
  }

  public void writeParameters(OutputStream os)
      throws IOException
  {
    if (command == Telnet.DO)
    {
      os.write(1);
    }
    else
    if (command == Telnet.WILL)
    {
      os.write(0);
      TelnetOption opt[] = telnet.getOptions();
      for (int i = 0; i < opt.length; i++)
        if (opt[i].isActive())
        {
          os.write(opt[i].getCommand());
          os.write(opt[i].getOptionCode());
        }

    }
  }
}
