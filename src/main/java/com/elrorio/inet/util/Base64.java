/*
 * Codec that converts bytes to Base64 text and back, using the standard value mapping of A–Z, a–z,
 * 0–9, '+' and '/'. A static table, filled once, maps each character code below 256 to its 6-bit
 * value or to -1. encode indexes the alphabet array and fills padding positions from its slot 64.
 * decode skips every character whose table value is -1 and sizes its output from the count of
 * valid characters.
 */
package com.elrorio.inet.util;

public class Base64
        implements Codec {

    /**
     * Indexed by character code; -1 marks characters that are not Base64 digits.
     */
    private static byte[] decodeTable = new byte[256];
    private static char[] alphabet    =
            decryptString("")
                    .toCharArray();

    static {
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (52 + i - '0');
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    public char[] encode(byte[] ba) {
        // Four characters per started three-byte group. For example, 4 bytes give (4+2)/3 = 2
        // groups, which is 8 characters.
        char[] encoded = new char[(4 * ((ba.length + 2) / 3))];
        for (int i = 0, index = 0; i < ba.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            // Packs up to three bytes into a 24-bit value, leaving missing bytes as zero; trip and
            // quad record whether the second and third bytes exist.
            int value = (0xFF & ba[i]) << 8;
            if (i + 1 < ba.length) {
                value |= (0xFF & ba[i + 1]);
                trip = true;
            }
            value <<= 8;
            if (i + 2 < ba.length) {
                value |= (0xFF & ba[i + 2]);
                quad = true;
            }
            // Digits are filled from the right, and the last one or two take alphabet slot 64 when
            // their bytes are missing. For example, one input byte yields two data digits and two
            // padding slots.
            encoded[index + 3] = alphabet[(quad ? (value & 0x3F) : 64)];
            value >>= 6;
            encoded[index + 2] = alphabet[(trip ? (value & 0x3F) : 64)];
            value >>= 6;
            encoded[index + 1] = alphabet[(value & 0x3F)];
            value >>= 6;
            encoded[index + 0] = alphabet[(value & 0x3F)];
        }
        return encoded;
    }

    public byte[] decode(char[] ca) {
        int len = ca.length;
        for (int i = 0; i < ca.length; i++) {
            // Counts only characters with a table value; the check for codes above 255 comes first
            // to keep the lookup inside the table.
            if (ca[i] > 255 || decodeTable[ca[i]] < 0) {
                len--; // Non-base64 character.
            }
        }
        // Every 4 digits give 3 bytes, a leftover of 3 adds 2 bytes, and a leftover of 2 adds 1.
        // For example, 6 valid digits give 3 + 1 = 4 bytes. A leftover of 1 adds nothing.
        int size = (len / 4) * 3;
        if (len % 4 == 3) {
            size += 2;
        }
        if (len % 4 == 2) {
            size += 1;
        }
        byte[] decoded = new byte[size];
        int shift = 0;
        int accum = 0;
        int index = 0;
        for (int i = 0; i < ca.length; i++) {
            int value = (ca[i] > 255 ? -1 : decodeTable[ca[i]]);
            if (value < 0) {
                continue; // Skip illegal characters.
            }
            // Shifts in 6 bits per digit and emits a byte whenever 8 or more bits are pending; any
            // bits still pending at the end are dropped.
            accum <<= 6;
            shift += 6;
            accum |= value;
            if (shift >= 8) {
                shift -= 8;
                decoded[index++] = (byte) ((accum >> shift) & 0xff);
            }
        }
        // Raises an Error carrying both counts if the bytes produced differ from the size computed
        // up front.
        if (index != decoded.length) {
            throw new Error(decryptString("") + index +
                            decryptString("") + decoded.length + "");
        }
        return decoded;
    }

    /* DECRYPTION_BEGIN */
    private static String decryptString(final String es) {
        char[] arr = es.toCharArray();
        int[] keys = new int[]{
                92, 2, 64, 39, 121
        };
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= keys[i % 5];
        }
        return new String(arr);
    }
    /* DECRYPTION_END */
}
