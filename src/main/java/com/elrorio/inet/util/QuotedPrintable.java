/*
 * Converts bytes to and from a quoted-printable text form as a Codec. encode copies printable
 * ASCII and escapes control bytes other than tab, bytes above '~', '=' and the punctuation in
 * specialChars as '=' plus two chars. It also turns the line separator into CRLF and adds '=' CRLF
 * soft breaks to keep lines short. decode reverses this: it resolves escapes, drops soft breaks,
 * maps CR, LF or CRLF back to the separator, and strips unencoded trailing spaces and tabs before
 * each break. Both methods read the separator from a system property whose key comes from
 * xorString.
 */
package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable implements Codec {
    /**
     * Printable punctuation that encode still escapes; decode never consults it.
     */
    private static BitSet specialChars;
    static {
        specialChars = new BitSet(256);
        specialChars.set(33); // Exclamation mark
        specialChars.set(34); // Quotation mark
        specialChars.set(35); // Number sign
        specialChars.set(36); // Dollar sign
        specialChars.set(64); // At sign
        specialChars.set(91); // Left square bracket
        specialChars.set(92); // Backslash
        specialChars.set(93); // Right square bracket
        specialChars.set(94); // Caret
        specialChars.set(96); // Grave accent
        specialChars.set(123); // Left curly brackets
        specialChars.set(124); // Vertical line
        specialChars.set(125); // Right curly brackets
        specialChars.set(126); // Tilde
    }

    public QuotedPrintable() {
    }

    /**
     * Builds the output from index 1, so encodedData[position - 1] can be read even before the
     * first char is written.
     */
    public char[] encode( byte[] data ) {
        char[] hexCharacters       = {};
        // Each byte below is compared with the separator's first char, and matchesAt checks the
        // rest.
        char[] lineSeparator       = System.getProperty(xorString(""), "").toCharArray();
        int    outputBufferLength  = ((int) (data.length * 1.5)) + 6; // room for an escape and a soft line break
        char[] encodedData         = new char[outputBufferLength];
        int    encodedDataPosition = 1; // index 0 is a placeholder dropped from the result
        int    lastBreakPosition   = 0; // start of the encoded data line
        int    len                 = data.length;

        for (int i = 0; i < len; i++) {
            // Casting the byte through char sign-extends it, so bytes 0x80 to 0xff become values
            // above '~' and are escaped; the 0xf0 and 0x0f masks below still pick out the original
            // byte's nibbles.
            int c = (char) data[i];
            // Only the first separator char is compared here; matchesAt checks that the whole
            // separator fits and that the other chars match.
            if ((c == lineSeparator[0]) && matchesAt(data, i, lineSeparator)) { // appending HARD LINE BREAK

                // whitespace preceding a hard line break must be encoded
                if (encodedData[encodedDataPosition - 1] == ' ') {
                    // The blank already written is overwritten in place, so 'a', a space and then
                    // a break become "a=20" and CRLF.
                    encodedData[encodedDataPosition - 1] = '=';
                    encodedData[encodedDataPosition++]   = '2';
                    encodedData[encodedDataPosition++]   = '0';
                } else if (encodedData[encodedDataPosition - 1] == '\t') {
                    encodedData[encodedDataPosition - 1] = '=';
                    encodedData[encodedDataPosition++]   = '0';
                    encodedData[encodedDataPosition++]   = '9';
                }
                encodedData[encodedDataPosition++] = '\r';
                encodedData[encodedDataPosition++] = '\n';
                // Skips the remaining separator bytes; the loop's i++ consumes the last one.
                i += (lineSeparator.length - 1);
                // Line length for soft breaks is measured from just after this CRLF.
                lastBreakPosition = encodedDataPosition;

            } else if (((c > '~') || ((c < ' ') && (c != '\t'))
                        || (c == '=')
                        || specialChars.get(c))) {

                encodedData[encodedDataPosition++] = '=';
                encodedData[encodedDataPosition++] = hexCharacters[(c & 0xf0) >>> 4];
                encodedData[encodedDataPosition++] = hexCharacters[(c & 0x0f)];

            } else {
                encodedData[encodedDataPosition++] = (char) c;
            }

            // insert a soft line break once the line exceeds 70 characters
            if (encodedDataPosition > (lastBreakPosition + 70)) {
                // Example: with lastBreakPosition 0 the break is added once the position passes
                // 70; the trailing '=' tells decode to drop the break.
                encodedData[encodedDataPosition++] = '=';
                encodedData[encodedDataPosition++] = '\r';
                encodedData[encodedDataPosition++] = '\n';
                lastBreakPosition = encodedDataPosition;
            }

            // keep room for an escape followed by a soft line break
            if (encodedDataPosition > (encodedData.length - 6)) {
                // At most six chars are written per pass (a three-char escape plus a three-char
                // soft break), so keeping six free slots stops any write from overrunning; growth
                // is a fixed 500.
                char[] newBuffer = new char[encodedData.length + 500];
                System.arraycopy(encodedData, 0, newBuffer, 0, encodedDataPosition);
                encodedData = newBuffer;
            }
        }

        // Drops the placeholder at index 0; empty input gives an empty result.
        char[] result = new char[encodedDataPosition - 1];
        if (result.length > 0) {
            System.arraycopy(encodedData, 1, result, 0, encodedDataPosition-1);
        }
        return result;
    }

    /**
     * Scans the chars once into a growing buffer; lastBreakPosition marks the end of the content a
     * following line break must keep, so literal spaces and tabs after it are cut at each break.
     */
    public byte[] decode( char[] data ) throws Exception {
        int     	encodedDataLength  		= data.length;
        int 		outputBuffLength 		= (int) (encodedDataLength * 1.1);
        byte[] 		decodedData        		= new byte[outputBuffLength];
        char[] 		lineSeparator       	= System.getProperty(xorString(""), "").toCharArray();
        int    		decodedDataLength   	= 0;
        int    		lastBreakPosition   	= 0; // end of the output before trailing whitespace
        int    		encodedDataPosition = 0;

        while (encodedDataPosition < encodedDataLength) {
            int c = data[encodedDataPosition++];

            // An '=' starts an escape or a soft break. Example: "A=4" stops at the '=' and returns
            // only "A", because fewer than two chars follow it.
            if (c == '=') {
                // an escape too close to the end stops decoding
                if (encodedDataPosition >= (encodedDataLength - 1))
                    break;

                int  nextChar = data[encodedDataPosition];

                if ((nextChar == '\n')
                    || (nextChar == '\r')) {
                    // soft line break
                    encodedDataPosition++;
                    // A bare CR or LF after '=' is also accepted as a soft break.
                    if ((nextChar == '\r') && (data[encodedDataPosition] == '\n'))
                        encodedDataPosition++;
                } else {
                    int charData1 = Character.digit( data[encodedDataPosition], 16 );
                    int charData2 = Character.digit( data[encodedDataPosition + 1], 16 );

                    // Character.digit returns -1 for a non-hex char, so the OR is negative if
                    // either digit fails; then the '=' is dropped and only the next char is kept,
                    // e.g. "=G1" yields 'G' and then '1'.
                    if( (charData1 | charData2) < 0 ) {
                        c = data[encodedDataPosition];
                        encodedDataPosition++;
                    } else {
                        // Example: "=3D" gives (3 << 4) | 13 = 61, the '=' byte.
                        c = (char) ((charData1 << 4) | charData2);
                        encodedDataPosition += 2;
                    }
                    decodedData[decodedDataLength++] = (byte) c;
                }
                // Escaped and soft-break content counts as kept, so an escaped space such as =20
                // survives a following line break.
                lastBreakPosition = decodedDataLength;

            } else if ((c == '\n') || (c == '\r')) {
                // CRLF is consumed as one break; a lone CR or LF is also one break.
                if ((c == '\r') && (encodedDataPosition < data.length)
                    && (data[encodedDataPosition] == '\n'))
                    encodedDataPosition++;

                // drop trailing whitespace and append the line separator
                for (int i = 0; i < lineSeparator.length; i++) {
                    // Writing from lastBreakPosition overwrites any literal trailing blanks, e.g.
                    // "ab", two spaces and LF decode to "ab" plus the separator.
                    decodedData[lastBreakPosition++] = (byte) lineSeparator[i];
                }
                // The output end moves to just after the separator, which then counts as kept
                // content.
                decodedDataLength = lastBreakPosition;

            } else {
                // Each char is narrowed to its low byte.
                decodedData[decodedDataLength++] = (byte) c;
                // Only non-blank chars move the kept end; blanks at the very end of the input with
                // no line break after them are still returned.
                if ((c != ' ') && (c != '\t'))
                    lastBreakPosition = decodedDataLength;
            }

            // grow the buffer when it is nearly full
            if (decodedDataLength > (decodedData.length - lineSeparator.length - 2)) {
                // After each pass this check leaves room for a full separator plus two bytes, more
                // than any one pass writes.
                byte[] newBuffer = new byte[decodedData.length + 500];
                System.arraycopy(decodedData, 0, newBuffer, 0, decodedDataLength);
                decodedData = newBuffer;
            }
        }

        // Trims the buffer to the bytes actually decoded.
        byte[] result = new byte[decodedDataLength];
        System.arraycopy(decodedData, 0, result, 0, decodedDataLength );
        return result;
    }

    /**
     * True when data holds the separator starting at position; index 0 is skipped since encode
     * compares it before calling. A byte is sign-extended while a char is not, so only separator
     * chars below 0x80 can match.
     */
    private static final boolean matchesAt(byte[] data, int position, char[] lineSeparatorCharacters) {
        if (data.length < (position + lineSeparatorCharacters.length))
            return false;
        
        for (int i = 1; i < lineSeparatorCharacters.length; i++) {
            if (data[position + i] != lineSeparatorCharacters[i])
                return false;
        }
        return true;
    }
    
    /**
     * XORs each char with a mask chosen by its index mod 5 from a fixed cycle of five values and
     * returns the new string; applying it twice restores the input.
     */
    private static String xorString( String s ) {
            char[] charArray = s.toCharArray();

            for( int i=0, len=charArray.length; i<len; i++ ) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 127;
                            break;
                        case 1:
                            mask = 126;
                            break;
                        case 2:
                            mask = 26;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        default:
                            mask = 6;
                            break;
                    }
                    charArray[i] ^= mask;
            }

            return new String( charArray );
    }
}
