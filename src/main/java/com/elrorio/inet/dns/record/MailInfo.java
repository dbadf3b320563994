package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contains mail information of specified domain name
 *
 * <P>
 * Mail info contains information about the mailbox.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class MailInfo extends DnsRecord implements Serializable {

    private String responsibleMailbox;
    private String errorMailbox;

    protected void decode(DnsInputStream inStream) throws IOException {
        this.responsibleMailbox = inStream.readDomainName();
        this.errorMailbox = inStream.readDomainName();
    }

    /**
     * Get the Responsible Mailbox of mail info
     */
    public String getResponsibleMailbox() {
        return responsibleMailbox;
    }

    /**
     * Get the Error Mailbox of mail info
     */
    public String getErrorMailbox() {
        return errorMailbox;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(responsibleMailbox);
        result.append(decodeString(""));
        result.append(errorMailbox);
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
                    key = 89;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
