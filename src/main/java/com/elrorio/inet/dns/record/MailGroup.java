/*
 * Decodes a mail group record whose data is a single domain name, and exposes that name through
 * getMailGroup. DnsRecord.init stores the header fields and then calls decode. toString then joins
 * the record name and the group with a separator from decodeString.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class MailGroup extends DnsRecord {
    private String group;

    protected void decode(DnsInputStream inStream) throws IOException {
        this.group = inStream.readDomainName();
    }

    /**
     * Get the mail group name
     */
    public String getMailGroup() {
        return group;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(group);
        return result.toString();
    }

    /**
     * Unscrambles a string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key choice repeats every five characters by index, and XOR with the same key
            // undoes itself, so a second pass restores the original.
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
