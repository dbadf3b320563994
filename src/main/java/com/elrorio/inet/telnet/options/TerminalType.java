/*
 * Telnet option 24 that offers WILL and answers each terminal-type request with the next name from
 * the list given at construction. index carries the position across calls to writeParameters. Once
 * the list is used up, a fixed fallback name is sent and recorded instead, and index wraps back to
 * 0 after passing types.length + 1.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TerminalType extends TelnetOption
{
  /**
   * Names offered in order; index is the position of the next one to send.
   */
  String types[];
  int index;

  public TerminalType(Telnet telnet, String types[])
  {
    super(telnet);

    index = 0;
    this.types = types;
    command = Telnet.WILL;
    optionCode = 24;
    subnegotiation = true;
  }

  public void readParameters(InputStream is)
      throws IOException
  {
  }

  public void writeParameters(OutputStream os)
      throws IOException
  {
    // A 0 byte precedes every name sent.
    os.write(0);
    // With two types, calls three and four send the fallback name, and call four resets index to
    // 0, so call five sends types[0] again. An empty array sends the fallback name on the first
    // two calls.
    if (index >= types.length)
    {
      String name = new String(decryptString(""));

      os.write(name.getBytes());
      setParameter(decryptString(""), name);
      index++;
      if (index <= types.length + 1)
        return;
      index = 0;
      return;
    }

    os.write(types[index].getBytes());

    // The name just sent is also kept as a parameter.
    setParameter(decryptString(""), types[index]);

    index++;
  }
  /* DECRYPTION_BEGIN */ private static String decryptString(final String es) { char[] arr = es.toCharArray(); int[] keys = new int[] { 24, 61, 25, 112, 83 }; for (int i = 0, n = arr.length; i < n; i++) { arr[i] ^= keys[i % 5]; } return new String(arr); } /* DECRYPTION_END */
}
