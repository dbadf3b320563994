package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Represents name server (NS) information.
 * <p>
 * Each <code>NameServer</code> has a domain name, and the host that
 * serves as the name server for that domain.
 * </p>
 */
public class NameServer extends DnsRecord {
   private String nameServer;

   protected void decode(DnsInputStream in) throws IOException {
      nameServer = in.readDomainName();
   }

   /**
    * Return the name of the name server host.
    */
   public String getNameServer() {
      return nameServer;
   }

   public String toString() {
      StringBuffer strBuff = new StringBuffer();

      strBuff.append(getRecordName());
      strBuff.append(decodeString(""));
      strBuff.append(nameServer);

      return strBuff.toString();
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
               key = 74;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 2;
               break;
            default:
               key = 106;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
