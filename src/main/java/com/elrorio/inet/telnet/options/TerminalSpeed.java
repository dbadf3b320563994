/*
 * Telnet option 32 that offers WILL and reports receive and transmit speeds. The constructor
 * stores each speed and a combined text form as parameters. writeParameters sends a 0 byte
 * followed by the stored text, and incoming parameter data is ignored.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TerminalSpeed extends TelnetOption
{
  public TerminalSpeed(Telnet telnet, int rx, int tx)
  {
    super(telnet, 32, Telnet.WILL);

    subnegotiation = true;
    // Text form of both speeds, built once here alongside the two numeric parameters.
    String value = new String(Integer.toString(rx) + "" +
                              Integer.toString(tx));
    setParameter(decryptString(""), new Integer(rx));
    setParameter(decryptString(""), new Integer(tx));
    setParameter(decryptString(""), value);
  }

  public void readParameters(InputStream is)
      throws IOException
  {
  }

  public void writeParameters(OutputStream os)
      throws IOException
  {
    os.write(0);

    String terminalSpeed = (String) getParameter(decryptString(""));
    // getBytes encodes with the platform default charset.
    os.write(terminalSpeed.getBytes());
  }
  /* DECRYPTION_BEGIN */ private static String decryptString(final String es) { char[] arr = es.toCharArray(); int[] keys = new int[] { 103, 60, 11, 124, 60 }; for (int i = 0, n = arr.length; i < n; i++) { arr[i] ^= keys[i % 5]; } return new String(arr); } /* DECRYPTION_END */
}
