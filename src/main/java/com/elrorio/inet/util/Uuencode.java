/*
 * Converts bytes to and from a uuencode-style text form in which each character carries six bits
 * as its value plus 32. encode splits the input into lines of up to 45 bytes. Each line gets a
 * length character, then four characters per three bytes, then a line separator read from a system
 * property. decode reverses this line by line: it uses each length character to know how many
 * bytes to keep, then skips padding and CR/LF characters. Both methods share the static alphabet
 * and decodeTable, which are built once in the static initializer.
 */
package com.elrorio.inet.util;

public class Uuencode implements Codec {

    /**
     * Maps a 6-bit value 0..63 to the character with code value+32, so 0 is a space and 63 is '_'.
     */
    private static char[] alphabet;
    /**
     * Inverse of alphabet, indexed by character code; codes outside 32..95 keep the default 0, and
     * decode needs every input char below 128 to index it.
     */
    private static byte[] decodeTable;

    public Uuencode() {
    }

    static  {
        alphabet = new char[64];
        for (int i = 0; i < alphabet.length; i++)
            alphabet[i] = (char) (i + 32);

        decodeTable = new byte[128];
        for (int i = 0; i < alphabet.length; i++)
            decodeTable[alphabet[i]] = (byte) i;

    }

    public char[] encode(byte binaryData[]) {
        if (binaryData == null)
            return null;
    	if (binaryData.length == 0)
    		return new char[0];
        int lineLength = 45;
        // Every line, full or last, ends with this separator, so its length enters the size
        // formula below.
        char[] lineSeparator = System.getProperty(xorDecode(""), "").toCharArray();
        char[] encodedData;
        // Exact output size: four chars per started group of three bytes, plus one length char and
        // one separator per started 45-byte line. For 100 bytes and a one-char separator:
        // (102/3)*4 = 136, plus 3 lines * 2 = 142.
        encodedData = new char[((binaryData.length + 2) / 3) * 4 + ((binaryData.length + lineLength - 1) / lineLength) * (lineSeparator.length + 1)];
        int binaryDataOffset = 0;
        int encodedDataOffset = 0;

        // Full lines, each prefixed with its length character
        while (binaryDataOffset + lineLength < binaryData.length) {
            // The strict < keeps a full line only when bytes remain after it, so an input of
            // exactly 45 bytes is written by the last-line code with length char alphabet[45].
            encodedData[encodedDataOffset++] = alphabet[lineLength];

            for (int i = binaryDataOffset + lineLength; binaryDataOffset < i; binaryDataOffset += 3) {
                // Bytes are signed, so every shift is masked back to six bits. Bytes b0 b1 b2
                // become b0's top 6 bits, b0's low 2 + b1's top 4, b1's low 4 + b2's top 2, and
                // b2's low 6.
                encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset] >>> 2) & 0x3f];
                encodedData[encodedDataOffset++] = alphabet[((binaryData[binaryDataOffset + 1] >>> 4) & 0xf | (binaryData[binaryDataOffset] << 4) & 0x3f)];
                encodedData[encodedDataOffset++] = alphabet[((binaryData[binaryDataOffset + 2] >>> 6) & 3 | (binaryData[binaryDataOffset + 1] << 2) & 0x3f)];
                encodedData[encodedDataOffset++] = alphabet[binaryData[binaryDataOffset + 2] & 0x3f];
            }

            for (int i = 0; i < lineSeparator.length; i++)
                encodedData[encodedDataOffset++] = lineSeparator[i];
        }

        // Last line with the remaining bytes
        encodedData[encodedDataOffset++] = alphabet[binaryData.length - binaryDataOffset];

        // Only complete triples are taken here; in the 100-byte example the last line holds 10
        // bytes (offsets 90..99), this loop covers 90..98 and one byte is left.
        for (; binaryDataOffset + 2 < binaryData.length; binaryDataOffset += 3) {
            encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset] >>> 2) & 0x3f];
            encodedData[encodedDataOffset++] = alphabet[((binaryData[binaryDataOffset + 1] >>> 4) & 0xf | (binaryData[binaryDataOffset] << 4) & 0x3f)];
            encodedData[encodedDataOffset++] = alphabet[((binaryData[binaryDataOffset + 2] >>> 6) & 3 | (binaryData[binaryDataOffset + 1] << 2) & 0x3f)];
            encodedData[encodedDataOffset++] = alphabet[binaryData[binaryDataOffset + 2] & 0x3f];
        }

        // One or two leftover bytes are still written as a full group of four, with zero bits
        // filling the gap and alphabet[0] for each missing byte; the line's length char tells
        // decode to drop them.
        if (binaryDataOffset < binaryData.length - 1) {
            encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset] >>> 2) & 0x3f];
            encodedData[encodedDataOffset++] = alphabet[((binaryData[binaryDataOffset + 1] >>> 4) & 0xf | (binaryData[binaryDataOffset] << 4) & 0x3f)];
            encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset + 1] << 2) & 0x3f];
            encodedData[encodedDataOffset++] = alphabet[0];
        } else if (binaryDataOffset < binaryData.length) {
            encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset] >>> 2) & 0x3f];
            encodedData[encodedDataOffset++] = alphabet[(binaryData[binaryDataOffset] << 4) & 0x3f];
            encodedData[encodedDataOffset++] = alphabet[0];
            encodedData[encodedDataOffset++] = alphabet[0];
        }

        for (int i = 0; i < lineSeparator.length; i++)
            encodedData[encodedDataOffset++] = lineSeparator[i];

        // Confirms the writes filled exactly the size computed up front; otherwise an Error
        // reports both counts.
        if (encodedDataOffset != encodedData.length)
            throw new Error(xorDecode("") + encodedData.length + xorDecode("") + encodedDataOffset + xorDecode(""));
        else
            return encodedData;
    }

    public byte[] decode(char encodedData[]) {
        if (encodedData == null)
            return null;
        byte arr[];
        // Upper bound, since four chars yield at most three bytes; length and separator chars only
        // make it larger, and the result is trimmed at the end.
        arr = new byte[(encodedData.length / 4) * 3];
        int encodedDataOffset = 0;
        int binaryDataOffset = 0;
        while (encodedDataOffset < encodedData.length) {
            // The first char of each line gives its byte count; lineEnd is the output offset where
            // this line's bytes stop.
            int lineLength = decodeTable[encodedData[encodedDataOffset++]];
            int lineEnd = binaryDataOffset + lineLength;

            // Whole groups reverse the encode bit layout; the 0xff masks drop bits shifted past
            // eight before the cast.
            for (; binaryDataOffset + 2 < lineEnd; binaryDataOffset += 3) {
                byte c0 = decodeTable[encodedData[encodedDataOffset]];
                byte c1 = decodeTable[encodedData[encodedDataOffset + 1]];
                byte c2 = decodeTable[encodedData[encodedDataOffset + 2]];
                byte c3 = decodeTable[encodedData[encodedDataOffset + 3]];
                arr[binaryDataOffset] = (byte) ((c0 << 2) & 0xff | (c1 >>> 4) & 3);
                arr[binaryDataOffset + 1] = (byte) ((c1 << 4) & 0xff | (c2 >>> 2) & 0xf);
                arr[binaryDataOffset + 2] = (byte) ((c2 << 6) & 0xff | c3 & 0x3f);
                encodedDataOffset += 4;
            }

            // The one or two remaining bytes come from the next group without advancing
            // encodedDataOffset. A line of length 10 gives three groups plus one byte from c0 and
            // c1; length 11 also runs the next block using c1 and c2.
            if (binaryDataOffset < lineEnd) {
                byte c0 = decodeTable[encodedData[encodedDataOffset]];
                byte c1 = decodeTable[encodedData[encodedDataOffset + 1]];
                arr[binaryDataOffset++] = (byte) ((c0 << 2) & 0xff | (c1 >>> 4) & 3);
            }

            if (binaryDataOffset < lineEnd) {
                byte c1 = decodeTable[encodedData[encodedDataOffset + 1]];
                byte c2 = decodeTable[encodedData[encodedDataOffset + 2]];
                arr[binaryDataOffset++] = (byte) ((c1 << 4) & 0xff | (c2 >>> 2) & 0xf);
            }

            // Skip the rest of the line, then the line break characters
            while (encodedDataOffset < encodedData.length && encodedData[encodedDataOffset] != '\n' && encodedData[encodedDataOffset] != '\r')
                encodedDataOffset++;

            while (encodedDataOffset < encodedData.length && (encodedData[encodedDataOffset] == '\n' || encodedData[encodedDataOffset] == '\r'))
                encodedDataOffset++;
        }

        // Copies only the bytes actually written, so input with no lines yields an empty array.
        byte decodedData[] = new byte[binaryDataOffset];
        System.arraycopy(arr, 0, decodedData, 0, binaryDataOffset);
        return decodedData;
    }

    /**
     * XORs each char with a key that repeats every five positions; applying it twice gives back
     * the input.
     */
    private static String xorDecode(String s) {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int xorValue;
            switch (i % 5) {
            case 0:
                xorValue = 64;
                break;

            case 1:
                xorValue = 6;
                break;

            case 2:
                xorValue = 66;
                break;

            case 3:
                xorValue = 15;
                break;

            default:
                xorValue = 39;
                break;
            }
            chars[i] = (char) (chars[i] ^ xorValue);
        }

        return new String(chars);
    }
}
