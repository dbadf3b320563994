/*
 * Checks MD5 against known digests and decodes known Base64 and uuencoded text through the Codec
 * interface.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodecTest {
    @Test
    public void md5DigestsMatchKnownValues() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", new MD5("").getHash());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new MD5("abc").getHash());
        StringBuilder twoBlocks = new StringBuilder();
        for (int i = 0; i < 100; i++) twoBlocks.append('a');
        // 100 bytes plus padding and the length field need two 64-byte blocks, so this checks
        // hashing across more than one block.
        assertEquals("36a92cc94a9e0fa21f625f8bfb007adf", new MD5(twoBlocks.toString().getBytes()).getHash());
    }

    @Test
    public void base64AndUuencodeDecodeKnownText() throws Exception {
        Codec base64 = new Base64();
        // The two = signs pad the final group.
        assertEquals("hello world!?", new String(base64.decode("aGVsbG8gd29ybGQhPw==".toCharArray())));
        Codec uuencode = new Uuencode();
        assertEquals("hello world", new String(uuencode.decode("+:&5L;&\\@=V]R;&0 \n".toCharArray())));
    }
}
