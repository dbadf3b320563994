package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Represents a DNS address (A) record.
 *
 */
public class Address extends DnsRecord {
   private int[] octets = new int[4];

   protected void decode(DnsInputStream inStream) throws IOException {
      for (int i = 0; i < 4; i++) {
         octets[i] = inStream.readByte();
      }
   }

   /**
    * Returns the 4 byte Internet Protocol address.
    */
   public byte[] getAddress() {
      byte[] data = new byte[4];
      for (int i = 0; i < 4; i++) {
         data[i] = (byte)octets[i];
      }
      return data;
   }

   /**
    * Creates an <code>InetAddress</code> for the 4 byte address.
    * @return <code>InetAddress</code> for this host.
    * @throws UnknownHostException
    */
   public InetAddress getInetAddress() throws UnknownHostException {
      return InetAddress.getByName(toDottedString());
   }

   /**
    * Joins the four octets into a host string.
    */
   private String toDottedString() {
      StringBuffer dottedString = new StringBuffer();
      dottedString.append(octets[0]).append("");
      dottedString.append(octets[1]).append("");
      dottedString.append(octets[2]).append("");
      dottedString.append(octets[3]);

      return dottedString.toString();
   }

   public String toString() {
      StringBuffer str = new StringBuffer();
      str.append(getRecordName());
      str.append(decodeString(""));
      str.append(toDottedString());
      return str.toString();
   }

   /**
    * Unscrambles a string constant with a repeating XOR key.
    */
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 33;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 82;
               break;
            case 3:
               key = 115;
               break;
            default:
               key = 69;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
