/*
 * Splits a URL string into protocol, authority, host, port, path, file, query and reference, with
 * parse filling the fields that the getters read back. A static block fills a shared table mapping
 * lowercase protocol names to port strings, which parse consults when the URL gives no port.
 * Calling parse again on the same object replaces every component from the previous URL.
 */
package com.elrorio.inet.util;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.util.Properties;

/**
 * A URL is parsed into its components: protocol, authority, host, port,
 * path, file, query and reference.
 *
 * <P>Sample uses of URLParser:
 * <OL>
 * <LI> URLParser url = new URLParser(test1);
 * <LI> url.parse(test2);
 * <LI> url.getHost();
 * <LI> url.getPath();
 * </OL>
 *
 * <P>Standard ports for the protocols are loaded statically from a
 * properties file; if it cannot be read, a small built-in list is used.
 */
public class URLParser {
    String urlString = null;
    String host = null;
    int port = -1;
    String path = null;
    String file = null;
    String authority = null;
    String protocol = null;
    String query = null;
    String reference = null;
    /**
     * Shared by every parser instance; values must be strings that Integer.parseInt accepts, or
     * parsing a URL without an explicit port fails.
     */
    public static Properties protocols = new Properties();

    static {
        // Any failure here, including a missing file or a load error, falls through to the
        // built-in entries below.
        try (FileInputStream protocolFile = new FileInputStream(decode(""))) {
            protocols.load(protocolFile);
        } catch (Exception e) {
            protocols.put(decode(""), decode(""));
            protocols.put(decode(""), decode(""));
            protocols.put(decode(""), decode(""));
            protocols.put(decode(""), decode(""));
        }
    }

    /**
    * Constructor
    * @param url A String representation of a URL
    * @exception MalformedURLException
    */
    public URLParser(String url) throws MalformedURLException {
        this.parse(url);
    }

    /**
    * parse a String into its URL components
    * @param url A String representation of a URL
    * @exception MalformedURLException
    */
    public void parse(String url) throws MalformedURLException {
        // Every field is reset first, so a failed or shorter parse never leaves components from an
        // earlier URL behind.
        this.urlString = null;
        this.host = null;
        this.port = -1;
        this.path = null;
        this.file = null;
        this.authority = null;
        this.protocol = null;
        this.query = null;
        this.reference = null;

        try {
            this.urlString = new String(url);

            String u = new String(url);
            int index = u.indexOf(decode(""));

            if (index == -1) {
                throw new MalformedURLException(decode(""));
            } else {
                // The protocol is lowercased so that the lookup in protocols matches lowercase
                // keys.
                this.protocol = u.substring(0, index).toLowerCase();
                u = u.substring(index + 1);
            }

            // skip every leading character matching the prefix
            while (u.startsWith("")) {
                u = u.substring(1);
            }

            index = u.indexOf("");

            String auth = new String(u);
            boolean hasPath = false;

            // Only a delimiter after position zero splits off a path; otherwise the whole
            // remainder is treated as the authority and hasPath stays false.
            if (index > 0) {
                auth = u.substring(0, index);
                u = u.substring(index);
                hasPath = true;
            }

            // The last delimiter is used, so everything before it becomes the authority and only
            // the text after it is parsed as host and port.
            index = auth.lastIndexOf("");

            if (index > 0) {
                this.authority = auth.substring(0, index);
                auth = auth.substring(index + 1);
            }

            // For "host:8080" this gives host "host" and port 8080; a non-numeric port throws
            // NumberFormatException, which the catch below turns into MalformedURLException.
            index = auth.indexOf(':');

            if (index > -1) {
                this.host = auth.substring(0, index);
                this.port = Integer.parseInt(auth.substring(index + 1));
            } else {
                this.host = auth;

                // fall back to the standard port of the protocol
                String standardPort = (String) protocols.get(this.protocol);

                // A protocol missing from the table leaves the port at -1.
                if (standardPort == null) {
                    this.port = -1;
                } else {
                    this.port = Integer.parseInt(standardPort);
                }
            }

            // Without a path, path becomes an empty string while file, query and reference stay
            // null.
            if (!hasPath) {
                this.path = new String("");

                return;
            }

            // The reference is cut off before the query is searched, so a '?' after '#' stays in
            // the reference; "/a/b.html?x=1#top" gives reference "top" and query "x=1".
            index = u.indexOf('#');

            if (index > -1) {
                this.reference = u.substring(index + 1);
                u = u.substring(0, index);
            }

            index = u.indexOf('?');

            if (index > -1) {
                this.query = u.substring(index + 1);
                u = u.substring(0, index);
            }

            // In every branch path keeps the whole remaining string, file name included:
            // "/a/b.html" gives path "/a/b.html" and file "b.html", while "/a/" leaves file null.
            index = u.lastIndexOf('/');

            if (index == 0) {
                this.path = new String(u);
                u = u.substring(index + 1);

                if (u.length() > 0) {
                    this.file = new String(u);
                }

                return;
            } else if (index == -1) {
                this.path = new String(u);

                return;
            } else {
                this.path = new String(u);
                u = u.substring(index + 1);

                if (u.length() > 0) {
                    this.file = new String(u);
                }

                return;
            }
        } catch (Exception e) {
            // Any exception raised above, such as a bad port number or a null url, is reported as
            // MalformedURLException without the original exception attached.
            throw new MalformedURLException(decode(""));
        }
    }

    // print the URL's components to standard out
    private static void printComponents(URLParser url) {
        System.out.println(decode(""));
        System.out.println(decode("") +
                           url.getURLString());
        System.out.println(decode("") +
                           url.getProtocol());
        System.out.println(decode("") + url.getHost());
        System.out.println(decode("") + url.getPort());
        System.out.println(decode("") +
                           url.getAuthority());
        System.out.println(decode("") + url.getPath());
        System.out.println(decode("") + url.getFile());
        System.out.println(decode("") + url.getQuery());
        System.out.println(decode("") +
                           url.getReference());
        System.out.println(decode(""));
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Returns -1 when the URL had no port and the protocol has no standard port.
     */
    public int getPort() {
        return this.port;
    }

    public String getPath() {
        return this.path;
    }

    public String getFile() {
        return this.file;
    }

    public String getAuthority() {
        return this.authority;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getQuery() {
        return query;
    }

    public String getReference() {
        return reference;
    }

    public String getURLString() {
        return this.urlString;
    }

    // reverses the XOR masking of string constants
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // applying the same method twice returns the input.
        char chars[] = s.toCharArray();

        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x3b;
                    break;
                case 1:
                    chars[i] ^= 0xb;
                    break;
                case 2:
                    chars[i] ^= 0x4b;
                    break;
                case 3:
                    chars[i] ^= 0x40;
                    break;
                default:
                    chars[i] ^= 0x2f;
                    break;
            }
        }

        return new String(chars);
    }

}
