package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Contains mailbox information of specified domain name
 *
 * <P>
 * Mailbox contains the email id's of the specified host.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class MailBox extends DnsRecord {
    private String mailbox;

    protected void decode(DnsInputStream inStream) throws IOException {
        this.mailbox = inStream.readDomainName();
    }

    /**
     * Get the mailbox name
     */
    public String getMailbox() {
        return mailbox;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(mailbox);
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
                    key = 101;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
