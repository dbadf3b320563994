package com.elrorio.inet.email;

/**
 * An e-mail address as written in a header, either <code>user@host</code> or
 * <code>Name &lt;user@host&gt;</code>.
 */
public class EmailAddress {
    private String email;

    /**
     * Creates a new <code>EmailAddress</code> instance.
     *
     * @param address the address as written in a header.
     */
    public EmailAddress(String address) {
        // Without '<', start is -1 and the '>' search begins at 0; the brackets' content is taken
        // only when both appear in order, otherwise the whole trimmed string.
        int start = address.indexOf('<');
        int end = address.indexOf('>', start + 1);
        if (start >= 0 && end > start) {
            address = address.substring(start + 1, end);
        }
        email = address.trim();
    }

    /**
     * Get the bare address, without name or angle brackets.
     *
     * @return the address as <code>user@host</code>.
     */
    public String getEmail() {
        return email;
    }
}
