/*
 * Checks that getEmail returns the bare address from the "Name <address>" form and from an address
 * padded with spaces.
 */
package com.elrorio.inet.email;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmailAddressTest {
    @Test
    public void bareAddressIsTakenFromEitherForm() {
        assertEquals("user@host.example", new EmailAddress("A. User <user@host.example>").getEmail());
        assertEquals("user@host.example", new EmailAddress(" user@host.example ").getEmail());
    }
}
