/*
 * Checks a license key by XOR-deciphering it with one key character and splitting it into four
 * fields: email, license type, issue time and expiry time in epoch milliseconds. A key is rejected
 * if its expiry precedes its issue time, or, for one license type, if it has lapsed or runs more
 * than sixty days ahead. Each failure appends a message to a log buffer that getLog returns. The
 * static tampered flag is set from outside, by the pattern matcher in the directory walker.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {

  private String licenseKey = "";

  private char keyChar = 'j';

  private StringBuffer log = new StringBuffer();

  public static boolean tampered = false;

  public boolean checkLicense() {
    boolean ok = true;
    boolean expired = false;
    String email = null;
    Date expiry = null;
    try {
      String plainText = xorDecipher(licenseKey, keyChar);
      StringTokenizer tokens = new StringTokenizer(plainText, "");
      // Any field count other than four rejects the key before parsing.
      if (tokens.countTokens() == 4) {
        email = tokens.nextToken();
        String licenseType = tokens.nextToken();
        try {
          Date licence = new Date(Long.parseLong(tokens.nextToken()));
          expiry = new Date(Long.parseLong(tokens.nextToken()));
          Date now = new Date();
          if (expiry.before(licence)) ok = false;
          if (licenseType.equals("")) {
            if (now.after(expiry)) {
              expired = true;
            } else {
              long timeLeft = expiry.getTime() - now.getTime();
              // 5184000000 is 60 × 24 × 3600 × 1000 milliseconds, so a key of this type with more
              // than sixty days left is rejected.
              if (timeLeft > 5184000000L) ok = false; // 60 days in milliseconds
            }
          }
        } catch (NumberFormatException E) {
          ok = false;
        }
      } else ok = false;
    } catch (Exception E) {
      E.printStackTrace(System.out);
      ok = false;
    }
    // Checked before ok so that an expired key logs its expiry date; expiry is always set when
    // expired is true.
    if (expired) {
      log.append(decodeMessage("") + email + decodeMessage(""));
      log.append(expiry.toString());
      log.append(decodeMessage(""));
      return false;
    }
    if (!ok) {
      log.append(decodeMessage("") + email + decodeMessage(""));
      return false;
    }

	  return true;
  }

  public String xorCipher(String ps, char key) {
    char[] cs = ps.toCharArray();
    for (int i = 0; i < cs.length; i++)
      cs[i] ^= key;
    return new String(cs);
  }

  /**
   * XOR with one character is its own inverse, so this undoes xorCipher given the same key.
   */
  public String xorDecipher(String ps, char key) {
    char[] cs = ps.toCharArray();
    for (int i = 0; i < cs.length; i++)
      cs[i] ^= key;
    return new String(cs);
  }

  public String getLog() {
    return log.toString();
  }

  /**
   * Xors a string with a repeating five character key.
   **/
  private static String decodeMessage(String text) {
    char[] output = text.toCharArray();
    for (int i = 0; i < output.length; i++) {
      // The key value is chosen by position modulo five; for example, index 7 uses 34.
      output[i] ^= (i % 5 == 0) ? 29 : ((i % 5 == 1) ? 10 : ((i % 5 == 2) ? 34 : ((i % 5 == 3) ? 41 : 16)));
    }
    return new String(output);
  }
}
