package com.elrorio.inet.util;

/**
 * A transfer encoding that turns bytes into characters and back again.
 */
public interface Codec {
    public char[] encode(byte[] data);

    /**
     * Decoding is declared to throw Exception, so malformed input can fail the call instead of
     * returning bytes.
     */
    public byte[] decode(char[] data) throws Exception;
}
