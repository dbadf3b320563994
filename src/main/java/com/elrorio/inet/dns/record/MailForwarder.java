package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Contains mailforwarder information of specified domain name
 *
 * <P>
 * Mail forwarder records maps host names to mail forwarders.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class MailForwarder extends DnsRecord {
    private String forwarder;

    protected void decode(DnsInputStream inStream) throws IOException {
        this.forwarder = inStream.readDomainName();
    }

    /**
     * Get the mail-forwarder name
     */
    public String getMailForwarder() {
        return forwarder;
    }


    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(forwarder);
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
                    key = 58;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
