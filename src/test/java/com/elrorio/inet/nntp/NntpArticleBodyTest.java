/*
 * Checks that NntpArticleBody reads body lines until an empty line, leaving what follows unread,
 * and throws NntpException when the input ends first.
 */
package com.elrorio.inet.nntp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.Test;

public class NntpArticleBodyTest {
    @Test
    public void bodyIsReadUpToTheEmptyLine() throws Exception {
        String body = new NntpArticleBody(new BufferedReader(
            new StringReader("first line\nsecond line\n\nnext article\n"))).getBody();
        assertTrue(body.startsWith("first line"));
        assertTrue(body.contains("second line"));
        assertFalse(body.contains("next article"));
    }

    @Test
    public void bodyCutShortIsAnError() {
        // The input ends after one line, with no empty line to close the body.
        assertThrows(NntpException.class,
            () -> new NntpArticleBody(new BufferedReader(new StringReader("only line\n"))));
    }
}
