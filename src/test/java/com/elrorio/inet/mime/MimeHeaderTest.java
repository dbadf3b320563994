/*
 * Checks that MimeHeader strips the quotes from its value and from an attribute's value. It also
 * checks that an attribute is found by name in any letter case, and that a name never added gives
 * null.
 */
package com.elrorio.inet.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MimeHeaderTest {
    @Test
    public void attributeIsFoundByNameWhateverItsCase() {
        MimeHeader header = new MimeHeader("Content-Type", "\"text/plain\"");
        header.addAttribute(new MimeHeaderAttr("format", "flowed"));
        header.addAttribute(new MimeHeaderAttr("charset", "\"utf-8\""));

        assertEquals("text/plain", header.getValue());
        assertEquals("utf-8", header.getAttribute("CharSet").getValue());
        assertNull(header.getAttribute("boundary"));
    }
}
