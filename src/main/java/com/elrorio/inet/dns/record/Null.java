/*
 * Decodes a NULL record by taking as raw data as many bytes as the stream reports available, then
 * builds a text form of them for toString. getNullData hands out a copy, so callers cannot change
 * the stored bytes. The charset used to build the text comes from decodeString.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Contains private information of specified domain name
 *
 * <P>
 * Private information can be added to Null record.
 * </P>
 * @see com.elrorio.inet.dns.DnsRequest
 */
public class Null extends DnsRecord {
    private byte[] nullData;
    private String text;


    protected void decode(DnsInputStream inStream) throws IOException {
        // The buffer is sized from available(), so the record takes whatever bytes remain on the
        // stream; when none remain, the array is empty.
        nullData = new byte[inStream.available()];
        inStream.read(nullData);

       text = new String(nullData, decodeString(""));

    }

    /**
     * Get the null data.
     */
    public byte[] getNullData() {
        // Returns a fresh copy, so later changes the caller makes do not reach the stored bytes.
        byte[] data = new byte[nullData.length];
        System.arraycopy(nullData, 0, data, 0, nullData.length);
        return data;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getRecordName());
        result.append(decodeString(""));
        result.append(text);
        result.append("]");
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
                    key = 33;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }


}
