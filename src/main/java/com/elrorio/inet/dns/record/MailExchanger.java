/*
 * Decodes a mail exchanger record from a DNS response stream and exposes its preference and
 * exchange host. DnsRecord.init stores the header fields and then calls decode. toString joins the
 * record name, the preference and the host with separators produced by decodeString.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailExchanger extends DnsRecord {

    private int preference;
    private String exchangeHost;
    public static int flowFlag;


    /**
     * Reads the 16-bit preference before the exchange host name, matching their order in the
     * record data; swapping the two reads would misparse both.
     */
    protected void decode(DnsInputStream inStream) throws IOException {
       preference = inStream.readShort();
       exchangeHost = inStream.readDomainName();
    }

    /**
     * Get the mail exchanger host name
     */
    public String getMX() {
        return exchangeHost;
    }

    /**
     * Get the preference of mail exchanger
     */
    public int getPreference() {
        return preference;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(preference);
        result.append(decodeString(""));
        result.append(exchangeHost);
        return result.toString();
    }

    /**
     * Unscrambles a string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by character index, so index 5 reuses the key of
            // index 0; XOR with the same key undoes itself, so a second pass restores the input.
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
