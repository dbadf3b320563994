/*
 * Computes the MD5 digest of a byte array, or of a string whose chars are cut to their low 8 bits,
 * all inside the constructor. padAndLoad pads the message, packs it into little-endian 32-bit
 * words and sets the four state fields to their start values. processBlocks then runs each 64-byte
 * block through the four round methods and adds the result back into the state. The two calls must
 * run in that order because processBlocks reads words, wordCount and the initial state. toString
 * and getHash only format the final state as lowercase hex.
 */
package com.elrorio.inet.util;

public class MD5 {
    /**
     * Chaining state A to D, updated in place by every round step; after construction they hold
     * the digest.
     */
    int stateA;
    int stateB;
    int stateC;
    int stateD;
    /**
     * The whole padded message as little-endian words; wordCount is always a multiple of 16
     * because padding rounds the byte length up to a multiple of 64.
     */
    int[] words;
    int wordCount;
    
    public MD5(String message) {
        byte[] bytes = new byte[message.length()];

        for (int i = 0; i < message.length(); i++)
            bytes[i] = (byte)(message.charAt(i) & 0xff);

        padAndLoad( bytes );
        processBlocks();
    }

    public MD5(byte[] message) {
        padAndLoad( message );
        processBlocks();
    }
    
    /**
     * Bitwise choose: each result bit comes from b where a has a 1 and from c where a has a 0;
     * used by roundOne.
     */
    private static int select(int a, int b, int c) {
        return (a & b) | (~a & c);
    }
    
    /**
     * Like select but with c as the chooser: bits of a where c is 1, bits of b where c is 0; used
     * by roundTwo.
     */
    private static int selectInverse(int a, int b, int c) {
        return (a & c) | (b & ~c);
    }
    
    /**
     * XOR of all three inputs; used by roundThree.
     */
    private static int parity(int a, int b, int c) {
        return a ^ b ^ c;
    }
    
    /**
     * Used by roundFour: XOR of b with (a OR NOT c).
     */
    private static int mix(int a, int b, int c) {
        return b ^ (a | ~c);
    }

    /**
     * Sixteen steps over block idx, whose words start at 16 * idx; each step updates one state
     * field from the other three, a message word taken in order 0 to 15, an additive constant and
     * a rotation of 7, 12, 17 or 22, then adds the next field. The target cycles A, D, C, B, so
     * each step sees values just written and reordering lines changes the digest. Subtracting a
     * literal equals adding its two's complement because int addition wraps.
     */
    private void roundOne(int idx) {
        stateA = rotateLeft((stateA + select(stateB, stateC, stateD) + words[(0 + 16 * idx)] - 0x28955b88), 7) + stateB;
        stateD = rotateLeft((stateD + select(stateA, stateB, stateC) + words[(1 + 16 * idx)] - 0x173848aa), 12) + stateA;
        stateC = rotateLeft((stateC + select(stateD, stateA, stateB) + words[(2 + 16 * idx)] + 0x242070db), 17) + stateD;
        stateB = rotateLeft((stateB + select(stateC, stateD, stateA) + words[(3 + 16 * idx)] - 0x3e423112), 22) + stateC;
        stateA = rotateLeft((stateA + select(stateB, stateC, stateD) + words[(4 + 16 * idx)] - 0x0a83f051), 7) + stateB;
        stateD = rotateLeft((stateD + select(stateA, stateB, stateC) + words[(5 + 16 * idx)] + 0x4787c62a), 12) + stateA;
        stateC = rotateLeft((stateC + select(stateD, stateA, stateB) + words[(6 + 16 * idx)] - 0x57cfb9ed), 17) + stateD;
        stateB = rotateLeft((stateB + select(stateC, stateD, stateA) + words[(7 + 16 * idx)] - 0x02b96aff), 22) + stateC;
        stateA = rotateLeft((stateA + select(stateB, stateC, stateD) + words[(8 + 16 * idx)] + 0x698098d8), 7) + stateB;
        stateD = rotateLeft((stateD + select(stateA, stateB, stateC) + words[(9 + 16 * idx)] - 0x74bb0851), 12) + stateA;
        stateC = rotateLeft((stateC + select(stateD, stateA, stateB) + words[(10 + 16 * idx)] - 0x0000a44f), 17) + stateD;
        stateB = rotateLeft((stateB + select(stateC, stateD, stateA) + words[(11 + 16 * idx)] - 0x76a32842), 22) + stateC;
        stateA = rotateLeft((stateA + select(stateB, stateC, stateD) + words[(12 + 16 * idx)] + 0x6b901122), 7) + stateB;
        stateD = rotateLeft((stateD + select(stateA, stateB, stateC) + words[(13 + 16 * idx)] - 0x02678e6d), 12) + stateA;
        stateC = rotateLeft((stateC + select(stateD, stateA, stateB) + words[(14 + 16 * idx)] - 0x5986bc72), 17) + stateD;
        stateB = rotateLeft((stateB + select(stateC, stateD, stateA) + words[(15 + 16 * idx)] + 0x49b40821), 22) + stateC;
    }

    /**
     * Same step shape as roundOne, using selectInverse and rotations 5, 9, 14, 20; word indices
     * start at 1 and advance by 5 mod 16 (1, 6, 11, 0, 5, ...).
     */
    private void roundTwo(int idx) {
        stateA = rotateLeft((stateA + selectInverse(stateB, stateC, stateD) + words[(1 + 16 * idx)] - 0x09e1da9e), 5) + stateB;
        stateD = rotateLeft((stateD + selectInverse(stateA, stateB, stateC) + words[(6 + 16 * idx)] - 0x3fbf4cc0), 9) + stateA;
        stateC = rotateLeft((stateC + selectInverse(stateD, stateA, stateB) + words[(11 + 16 * idx)] + 0x265e5a51), 14) + stateD;
        stateB = rotateLeft((stateB + selectInverse(stateC, stateD, stateA) + words[(0 + 16 * idx)] - 0x16493856), 20) + stateC;
        stateA = rotateLeft((stateA + selectInverse(stateB, stateC, stateD) + words[(5 + 16 * idx)] - 0x29d0efa3), 5) + stateB;
        stateD = rotateLeft((stateD + selectInverse(stateA, stateB, stateC) + words[(10 + 16 * idx)] + 0x02441453), 9) + stateA;
        stateC = rotateLeft((stateC + selectInverse(stateD, stateA, stateB) + words[(15 + 16 * idx)] - 0x275e197f), 14) + stateD;
        stateB = rotateLeft((stateB + selectInverse(stateC, stateD, stateA) + words[(4 + 16 * idx)] - 0x182c0438), 20) + stateC;
        stateA = rotateLeft((stateA + selectInverse(stateB, stateC, stateD) + words[(9 + 16 * idx)] + 0x21e1cde6), 5) + stateB;
        stateD = rotateLeft((stateD + selectInverse(stateA, stateB, stateC) + words[(14 + 16 * idx)] - 0x3cc8f82a), 9) + stateA;
        stateC = rotateLeft((stateC + selectInverse(stateD, stateA, stateB) + words[(3 + 16 * idx)] - 0x0b2af279), 14) + stateD;
        stateB = rotateLeft((stateB + selectInverse(stateC, stateD, stateA) + words[(8 + 16 * idx)] + 0x455a14ed), 20) + stateC;
        stateA = rotateLeft((stateA + selectInverse(stateB, stateC, stateD) + words[(13 + 16 * idx)] - 0x561c16fb), 5) + stateB;
        stateD = rotateLeft((stateD + selectInverse(stateA, stateB, stateC) + words[(2 + 16 * idx)] - 0x03105c08), 9) + stateA;
        stateC = rotateLeft((stateC + selectInverse(stateD, stateA, stateB) + words[(7 + 16 * idx)] + 0x676f02d9), 14) + stateD;
        stateB = rotateLeft((stateB + selectInverse(stateC, stateD, stateA) + words[(12 + 16 * idx)] - 0x72d5b376), 20) + stateC;
    }

    /**
     * Same step shape, using parity and rotations 4, 11, 16, 23; word indices start at 5 and
     * advance by 3 mod 16 (5, 8, 11, 14, 1, ...).
     */
    private void roundThree(int idx) {
        stateA = rotateLeft((stateA + parity(stateB, stateC, stateD) + words[(5 + 16 * idx)] - 0x0005c6be), 4) + stateB;
        stateD = rotateLeft((stateD + parity(stateA, stateB, stateC) + words[(8 + 16 * idx)] - 0x788e097f), 11) + stateA;
        stateC = rotateLeft((stateC + parity(stateD, stateA, stateB) + words[(11 + 16 * idx)] + 0x6d9d6122), 16) + stateD;
        stateB = rotateLeft((stateB + parity(stateC, stateD, stateA) + words[(14 + 16 * idx)] - 0x021ac7f4), 23) + stateC;
        stateA = rotateLeft((stateA + parity(stateB, stateC, stateD) + words[(1 + 16 * idx)] - 0x5b4115bc), 4) + stateB;
        stateD = rotateLeft((stateD + parity(stateA, stateB, stateC) + words[(4 + 16 * idx)] + 0x4bdecfa9), 11) + stateA;
        stateC = rotateLeft((stateC + parity(stateD, stateA, stateB) + words[(7 + 16 * idx)] - 0x0944b4a0), 16) + stateD;
        stateB = rotateLeft((stateB + parity(stateC, stateD, stateA) + words[(10 + 16 * idx)] - 0x41404390), 23) + stateC;
        stateA = rotateLeft((stateA + parity(stateB, stateC, stateD) + words[(13 + 16 * idx)] + 0x289b7ec6), 4) + stateB;
        stateD = rotateLeft((stateD + parity(stateA, stateB, stateC) + words[(0 + 16 * idx)] - 0x155ed806), 11) + stateA;
        stateC = rotateLeft((stateC + parity(stateD, stateA, stateB) + words[(3 + 16 * idx)] - 0x2b10cf7b), 16) + stateD;
        stateB = rotateLeft((stateB + parity(stateC, stateD, stateA) + words[(6 + 16 * idx)] + 0x04881d05), 23) + stateC;
        stateA = rotateLeft((stateA + parity(stateB, stateC, stateD) + words[(9 + 16 * idx)] - 0x262b2fc7), 4) + stateB;
        stateD = rotateLeft((stateD + parity(stateA, stateB, stateC) + words[(12 + 16 * idx)] - 0x1924661b), 11) + stateA;
        stateC = rotateLeft((stateC + parity(stateD, stateA, stateB) + words[(15 + 16 * idx)] + 0x1fa27cf8), 16) + stateD;
        stateB = rotateLeft((stateB + parity(stateC, stateD, stateA) + words[(2 + 16 * idx)] - 0x3b53a99b), 23) + stateC;
    }

    /**
     * Same step shape, using mix and rotations 6, 10, 15, 21; word indices start at 0 and advance
     * by 7 mod 16 (0, 7, 14, 5, 12, ...).
     */
    private void roundFour(int idx) {
        stateA = rotateLeft((stateA + mix(stateB, stateC, stateD) + words[(0 + 16 * idx)] - 0x0bd6ddbc), 6) + stateB;
        stateD = rotateLeft((stateD + mix(stateA, stateB, stateC) + words[(7 + 16 * idx)] + 0x432aff97), 10) + stateA;
        stateC = rotateLeft((stateC + mix(stateD, stateA, stateB) + words[(14 + 16 * idx)] - 0x546bdc59), 15) + stateD;
        stateB = rotateLeft((stateB + mix(stateC, stateD, stateA) + words[(5 + 16 * idx)] - 0x036c5fc7), 21) + stateC;
        stateA = rotateLeft((stateA + mix(stateB, stateC, stateD) + words[(12 + 16 * idx)] + 0x655b59c3), 6) + stateB;
        stateD = rotateLeft((stateD + mix(stateA, stateB, stateC) + words[(3 + 16 * idx)] - 0x70f3336e), 10) + stateA;
        stateC = rotateLeft((stateC + mix(stateD, stateA, stateB) + words[(10 + 16 * idx)] - 0x00100b83), 15) + stateD;
        stateB = rotateLeft((stateB + mix(stateC, stateD, stateA) + words[(1 + 16 * idx)] - 0x7a7ba22f), 21) + stateC;
        stateA = rotateLeft((stateA + mix(stateB, stateC, stateD) + words[(8 + 16 * idx)] + 0x6fa87e4f), 6) + stateB;
        stateD = rotateLeft((stateD + mix(stateA, stateB, stateC) + words[(15 + 16 * idx)] - 0x01d31920), 10) + stateA;
        stateC = rotateLeft((stateC + mix(stateD, stateA, stateB) + words[(6 + 16 * idx)] - 0x5cfebcec), 15) + stateD;
        stateB = rotateLeft((stateB + mix(stateC, stateD, stateA) + words[(13 + 16 * idx)] + 0x4e0811a1), 21) + stateC;
        stateA = rotateLeft((stateA + mix(stateB, stateC, stateD) + words[(4 + 16 * idx)] - 0x08ac817e), 6) + stateB;
        stateD = rotateLeft((stateD + mix(stateA, stateB, stateC) + words[(11 + 16 * idx)] - 0x42c50dcb), 10) + stateA;
        stateC = rotateLeft((stateC + mix(stateD, stateA, stateB) + words[(2 + 16 * idx)] + 0x2ad7d2bb), 15) + stateD;
        stateB = rotateLeft((stateB + mix(stateC, stateD, stateA) + words[(9 + 16 * idx)] - 0x14792c6f), 21) + stateC;
    }

    /**
     * Builds a copy whose length is a multiple of 64: the message, one 0x80 byte, zeros, then the
     * 8-byte bit length. Example: 3 bytes give t = 61 and a 64-byte buffer with 0x80 at index 3
     * and 24 at bytes 56 to 63; 56 bytes leave no room, giving t = 72 and 128 bytes. An empty
     * message still yields one block.
     */
    private void padAndLoad(byte[] bytes) {
        long bit_length = bytes.length * 8;
        int  t = bytes.length;

        t = (t % 64); // Bytes in the last partial block.
        if(t < 56)
            t = 64 - t;
        else 
            // The padding and the 8 length bytes don't fit,
            // so an extra block is needed.
            t = 64 - t + 64;
    
        byte[] new_bytes = new byte[bytes.length + t];

        for(int i = 0; i < bytes.length; ++i)
            new_bytes[i] = bytes[i];
    
        // t is at least 9, so this marker and the 8 length bytes always fit after the data.
        new_bytes[bytes.length]     = (byte) (0x80 & 0xff);

        // New Java arrays are already zero, so this loop only makes the zero padding explicit.
        for(int i = bytes.length + 1; i < new_bytes.length - 8; ++i)
            new_bytes[i] = (byte) (0);

        // Append the message length in bits, low byte first.
        for(int i = 0; i < 8; ++i) {
            new_bytes[new_bytes.length-8+i] = (byte) (bit_length & 0xff);
    
            bit_length = bit_length >> 8;
        }

        // Load state.
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
    
        // Load words.
        wordCount = new_bytes.length / 4;
        words = new int[wordCount];

        // Packs each 4 bytes little-endian, so bytes 01 02 03 04 become 0x04030201; masking with
        // 0xff stops bytes above 0x7f from sign-extending into higher bits.
        for(int i = 0; i < new_bytes.length; i += 4)
            words[i / 4] = ((new_bytes[i] & 0xff) +
                            ((new_bytes[i+1] & 0xff) << 8) +
                            ((new_bytes[i+2] & 0xff) << 16) +
                            ((new_bytes[i+3] & 0xff) << 24));
    }
    
    /**
     * Concatenates the four state words, each printed low byte first, giving 32 lowercase hex
     * digits.
     */
    public String toString() {
        // Return a standard 32-character hex MD5 hash.
        return toHex(stateA) + toHex(stateB) + toHex(stateC) + toHex(stateD);
    }

    /**
     * Same as toString; each call rebuilds the string from the state fields.
     */
    public String getHash() {
        return toString();
    }
            
    /**
     * Runs once per 64-byte block (wordCount / 16). The state saved in AA to DD before the rounds
     * is added back afterwards, so each block's output becomes the next block's input; without
     * that addition every digest would change.
     */
    private void processBlocks() {
        for(int i = 0; i < wordCount / 16; ++i) {
            int AA = stateA;
            int BB = stateB;
            int CC = stateC;
            int DD = stateD;
        
            roundOne(i);
            roundTwo(i);
            roundThree(i);
            roundFour(i);
  
            stateA += AA;
            stateB += BB;
            stateC += CC;
            stateD += DD;
        }
    }

    /**
     * 32-bit rotate; >>> brings the high bits back in without sign fill. Callers pass amounts from
     * 4 to 23, so neither shift is by 0 or 32.
     */
    private static int rotateLeft(int word, int amount) {
        return (word << amount) | (word >>> (32 - amount));
    }
        
    /**
     * Emits the low byte first, each as its high then low nibble, e.g. 0x67452301 becomes
     * "01234567". The arithmetic shift fills in sign bits, but each pass reads only the lowest
     * byte, so they never appear.
     */
    private static String toHex(int num) {
        String out = "";
    
        for(int i = 0; i < 4; ++i, num >>= 8)
            out += Integer.toString((num >> 4) & 0xf, 16) +
                   Integer.toString(num & 0xf, 16);

        return out;
    }
}
