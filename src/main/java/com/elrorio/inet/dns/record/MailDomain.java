package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Represents the mail destination
 *
 * <P>
 * Each has a mail domain and the mail destination to which the
 * original mail domain refers.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class MailDomain extends DnsRecord {
   private String mailDestination;

   protected void decode(DnsInputStream inStream) throws IOException {
      mailDestination = inStream.readDomainName();
   }

   /**
    * Return the mail destination of the host
    */
   public String getMailDestination() {
      return mailDestination;
   }

   public String toString() {
      StringBuffer result = new StringBuffer();
      result.append(getRecordName());
      result.append(decodeString(""));
      result.append(mailDestination);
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
               key = 49;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 92;
               break;
            case 3:
               key = 34;
               break;
            default:
               key = 60;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

}
