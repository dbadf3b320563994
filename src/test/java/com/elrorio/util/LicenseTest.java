/*
 * Checks that the no-argument constructors of the four POP, SMTP, IMAP and MIME classes each
 * throw.
 */
package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.smtp.Smtp;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class LicenseTest {
    private static void refuses(ThrowingRunnable construct) {
        // assertThrows also accepts subclasses, so comparing getClass requires exactly
        // RuntimeException.
        assertEquals(RuntimeException.class, assertThrows(RuntimeException.class, construct).getClass());
    }

    @Test
    public void licensedClassesRefuseToConstruct() {
        refuses(() -> new Pop());
        refuses(() -> new Smtp());
        refuses(() -> new Imap());
        refuses(() -> new MimeMessage());
    }
}
