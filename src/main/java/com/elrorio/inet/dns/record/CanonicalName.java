package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Represents the canonical name (CNAME) information
 *
 * <P>
 * Each has a domain name and the canonical name (CNAME) to which the
 * original domain name refers.
 * </P>
 */
public class CanonicalName extends DnsRecord {
   private String canonicalName;

   protected void decode(DnsInputStream inStream) throws IOException {
      canonicalName = inStream.readDomainName();
   }

   /**
    * Return the canonical name of the host
    */
   public String getCanonicalName() {
      return canonicalName;
   }

   public String toString() {
      StringBuffer result = new StringBuffer();
      result.append(getRecordName());
      result.append(decodeString(""));
      result.append(canonicalName);
      return result.toString();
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
               key = 12;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 26;
               break;
            case 3:
               key = 37;
               break;
            default:
               key = 83;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
