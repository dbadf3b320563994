/*
 * Round-trips text and files through RSA. Text encoded with the public key must decode with the
 * private key, control characters included. A file encrypted then decrypted must come back
 * unchanged, and a missing source file must raise IOException from both file operations.
 */
package com.elrorio.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RsaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));

    /**
     * JUnit makes a new test instance per method, so each test gets a freshly generated key pair.
     */
    private final RsaKeyGenerator keys = new RsaKeyGenerator();

    @Test
    public void textEncodedWithOneKeyDecodesWithTheOther() {
        RsaTextCodec codec = new RsaTextCodec();
        String cipher = codec.encode("Hello, RSA!", keys.publicKey);
        assertNotEquals("Hello, RSA!", cipher);
        assertEquals("Hello, RSA!", codec.decode(cipher, keys.privateKey));
        // The modulus is expected to be about 2048 bits, and the check accepts 2047 or more.
        assertTrue(keys.publicKey.getModulus().bitLength() >= 2047);
    }

    @Test
    public void controlCharactersKeepTheirPlace() {
        RsaTextCodec codec = new RsaTextCodec();
        // The tabs before and after the colon must come back in the same places.
        assertEquals("\tname:\tvalue", codec.decode(codec.encode("\tname:\tvalue", keys.publicKey), keys.privateKey));
    }

    @Test
    public void fileEncryptedThenDecryptedIsUnchanged() throws Exception {
        File plain = folder.newFile("plain.txt");
        File cipher = new File(folder.getRoot(), "cipher.txt");
        File back = new File(folder.getRoot(), "back.txt");
        Files.write(plain.toPath(), "secret note".getBytes());
        FileCodec codec = new FileCodec();
        codec.encryptFile(plain.getPath(), cipher.getPath(), keys.publicKey);
        codec.decryptFile(cipher.getPath(), back.getPath(), keys.privateKey);
        // The cipher file must differ from the plain text, showing that the data was transformed.
        assertNotEquals("secret note", new String(Files.readAllBytes(cipher.toPath())));
        assertEquals("secret note", new String(Files.readAllBytes(back.toPath())));
    }

    @Test
    public void missingSourceFileIsReportedToTheCaller() {
        File missing = new File(folder.getRoot(), "missing.txt");
        File out = new File(folder.getRoot(), "out.txt");
        FileCodec codec = new FileCodec();
        // Both directions are expected to pass the missing-file error up as IOException.
        assertThrows(IOException.class, () -> codec.encryptFile(missing.getPath(), out.getPath(), keys.publicKey));
        assertThrows(IOException.class, () -> codec.decryptFile(missing.getPath(), out.getPath(), keys.privateKey));
    }
}
