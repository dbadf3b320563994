/*
 * Telnet option 33 that offers WILL and holds a flow-control mode as a parameter, which incoming
 * subnegotiation data updates. The constructor starts the mode at OFF. readParameters reads one
 * byte and maps it onto one of the four mode constants.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;

public class FlowControl extends TelnetOption
{
  public static final int OFF = 0;
  public static final int ON = 1;
  public static final int RESTART_ANY = 2;
  public static final int RESTART_XON = 3;

  public FlowControl(Telnet telnet)
  {
    super(telnet, 33, Telnet.WILL);

    // Default mode until the peer sends subnegotiation data.
    setParameter(decryptString(""), new Integer(OFF));

    subnegotiation = true;
  }

  public void readParameters(InputStream is)
      throws IOException
  {
    // Reads exactly one byte. End of stream (-1) and any unknown value fall to the default and set
    // OFF. For example, byte 2 gives RESTART_ANY and byte 7 gives OFF.
    switch (is.read())
    {
      case ON:
        setParameter(decryptString(""), new Integer(ON));
        break;
      case RESTART_ANY:

        setParameter(decryptString(""), new Integer(RESTART_ANY));
        break;
      case RESTART_XON:

        setParameter(decryptString(""), new Integer(RESTART_XON));
        break;
      default:

        setParameter(decryptString(""), new Integer(OFF));
        break;
    }
  }
  /* DECRYPTION_BEGIN */ private static String decryptString(final String es) { char[] arr = es.toCharArray(); int[] keys = new int[] { 22, 49, 102, 14, 70 }; for (int i = 0, n = arr.length; i < n; i++) { arr[i] ^= keys[i % 5]; } return new String(arr); } /* DECRYPTION_END */
}
