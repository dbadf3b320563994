/*
 * Telnet option 31 that offers WILL and sends the window width and height as subnegotiation data.
 * The constructor stores both sizes as parameters. When negotiation completes with both sides
 * agreeing, the option asks the Telnet instance to forward its subnegotiation, and writeParameters
 * encodes the two values as four big-endian bytes.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowSize extends TelnetOption
{
  public WindowSize(Telnet telnet, int width, int height)
  {
    super(telnet, 31, Telnet.WILL);

    subnegotiation = true;
    setParameter(decryptString(""), new Integer(width));
    setParameter(decryptString(""), new Integer(height));
  }

  public void completed()
  {
    // The base class's completion handling runs before the forwarding check.
    super.completed();

    // Forwarding happens only when our command and the server's are each WILL or DO; a refusal
    // from either side skips it.
    if (command == Telnet.WILL || command == Telnet.DO)
    {
      if (serverCommand == Telnet.WILL || serverCommand == Telnet.DO)
        telnet.forwardSub(this);
    }
  }

  public void readParameters(InputStream is)
      throws IOException
  {
  }

  public void writeParameters(OutputStream os)
      throws IOException
  {
    int width = ((Integer) getParameter(decryptString(""))).intValue();
    int height = ((Integer) getParameter(decryptString(""))).intValue();

    // Each value keeps only its low 16 bits, high byte first. For example, width 80 gives bytes 0
    // and 80, and height 300 gives 1 and 44.
    byte bytes[] = new byte[4];
    bytes[0] = (byte) ((width & 65280) >> 8);
    bytes[1] = (byte) (width & 255);
    bytes[2] = (byte) ((height & 65280) >> 8);
    bytes[3] = (byte) (height & 255);
    os.write(bytes);
  }
  /* DECRYPTION_BEGIN */ private static String decryptString(final String es) { char[] arr = es.toCharArray(); int[] keys = new int[] { 72, 97, 55, 96, 121 }; for (int i = 0, n = arr.length; i < n; i++) { arr[i] ^= keys[i % 5]; } return new String(arr); } /* DECRYPTION_END */
}
