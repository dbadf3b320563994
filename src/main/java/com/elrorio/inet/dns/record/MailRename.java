package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Represents the mail rename information
 *
 * <P>
 * Mail rename records maps host names to mail rename information.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class MailRename extends DnsRecord {
    private String renameName;

    protected void decode(DnsInputStream inStream) throws IOException {
        this.renameName = inStream.readDomainName();
    }

    /**
     * Get the mail rename name
     */
    public String getMailRename() {
        return renameName;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(renameName);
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
                    key = 126;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
