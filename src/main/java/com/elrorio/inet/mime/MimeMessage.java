package com.elrorio.inet.mime;

import javax.activation.MimeTypeParseException;
import javax.activation.MimeType;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.QuotedPrintable;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class MimeMessage objects represent a MIME "message".
 */
public class MimeMessage implements Serializable {
    private static boolean debug = false;
    private byte[] bodyData;
    protected String contentType;
    protected String boundary;
    private String body;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerIndex;
    protected boolean multipart;
    public static boolean legacyMode;

    /**
     * Creates a new, empty Mime Message
     */
    public MimeMessage() {
        boolean legacy = legacyMode;
        multipart = false;
        bodyData = null;
        contentType = null;
        boundary = null;
        body = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();

        LicenseChecker licenseChecker = new LicenseChecker();

        if (!legacy) {
            if (!licenseChecker.checkLicense()) {
                throw new RuntimeException(licenseChecker.getLog());
            } else {
                headers = new Vector();
                parts = new Vector();
            }
        }

        if (legacy) {
            DnsRecord.flagCount++;
        }
    }

    /**
     * Constructs a new MimeMessage from a string containing a MimeMessage
     *
     * @param messageString string containing MimeMessage
     * @throws MimeException if there is a problem creating the MimeMessage
     */
    public MimeMessage(String messageString) throws MimeException {
        this(messageString.getBytes());
    }

    /**
     * Constructs a new MimeMessage from a byte array containing a MimeMessage
     *
     * @param dataBuffer array containing MimeMessage
     * @throws MimeException if there is a problem creating the MimeMessage
     */
    public MimeMessage(byte[] dataBuffer) throws MimeException {
        this(new InputStreamReader(new ByteArrayInputStream(dataBuffer)));
    }

    /**
     * Constructs a new MimeMessage from a Reader containing a MimeMessage
     *
     * @param rdr Reader containing MimeMessage
     * @throws MimeException if there is a problem creating the MimeMessage
     */
    public MimeMessage(Reader rdr) throws MimeException {
        this();
        try {
            BufferedReader inputStream = new BufferedReader(rdr);

            // read message headers
            String line = inputStream.readLine();
            StringBuffer header = new StringBuffer();

            while (line != null && !line.equals("")) {
                header.append(line);
                line = inputStream.readLine();
                // lines beginning with " " or TAB continue the current header
                while (line != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                    header.append(line);
                    line = inputStream.readLine();
                }
                MimeHeader mh = parseHeader(header.toString());
                if (mh.name.toLowerCase().equals(decrypt(""))) {
                    contentType = mh.value;
                    if (contentType.toLowerCase().startsWith(decrypt(""))) {
                        multipart = true;
                        Enumeration e = mh.getAttributes();
                        while (e.hasMoreElements()) {
                            MimeHeaderAttr atr = (MimeHeaderAttr) e.nextElement();
                            if (atr.name.toLowerCase().equals(decrypt(""))) {
                                boundary = new StringBuffer().append(new String(decrypt(""))).append(removeChar(atr.value, '"')).toString();
                            }
                        }
                    }
                }
                addHeader(mh);
                // the next line has already been read, so start a new header buffer
                header = new StringBuffer();
            }

            // read body
            if (multipart) {
                StringBuffer body = new StringBuffer();

                line = inputStream.readLine();
                // text before the first boundary
                while (line != null && !line.startsWith(boundary) && !line.equals("")) {
                    body.append(new StringBuffer().append(line).append(decrypt("")).toString());
                    line = inputStream.readLine();
                }
                this.body = body.toString();

                if (line == null || line.equals("")) {
                    return;
                }

                line = inputStream.readLine();
                // each part runs up to the next boundary line
                while (line != null && !line.equals("")) {
                    StringBuffer partBuff = new StringBuffer();
                    while (!line.startsWith(boundary)) {
                        partBuff.append(new StringBuffer().append(line).append(decrypt("")).toString());
                        if (line.equals("")) {
                            return;
                        }
                        line = inputStream.readLine();
                        if (line == null) {
                            return;
                        }
                    }
                    parts.addElement(new MimeMessage(partBuff.toString()));
                    line = inputStream.readLine();
                }
            } else {
                StringBuffer body = new StringBuffer();

                line = inputStream.readLine();
                while (line != null) {
                    log(line);
                    body.append(new StringBuffer().append(line).append(decrypt("")).toString());
                    if (line.equals("")) {
                        break;
                    }
                    line = inputStream.readLine();
                }
                this.body = body.toString();
            }
        } catch (IOException ioe) {
            throw new MimeException(decrypt(""), ioe);
        }
    }

    /**
     * Removes every occurrence of a character from a string
     */
    protected static String removeChar(String str, char c) {
        int length = str.length();
        StringBuffer sb = new StringBuffer(length);

        for (int i = 0; i < length; i++) {
            // if the char to remove is found, we skip over it, otherwise we append to new string
            char ch = str.charAt(i);
            if (ch != c) {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * Parses a MimeHeader and its attributes from a string
     */
    private static MimeHeader parseHeader(String header) {
        log(header);

        boolean inQuote = false;
        boolean separatorSeen = false;
        StringBuffer sb = new StringBuffer();
        MimeHeader mh = null;
        StringTokenizer st = new StringTokenizer(header, decrypt(""), true);
        String name = st.nextToken();

        while (st.hasMoreTokens()) {
            String next = st.nextToken();

            if (!inQuote && next.equals("")) {
                sb.append(next);
                inQuote = true;
                continue;
            }

            if (inQuote && !next.equals("")) {
                sb.append(next);
                continue;
            }

            if (inQuote && next.equals("")) {
                sb.append(next);
                inQuote = false;
                continue;
            }

            if (next.equals("")) {
                // the first value belongs to the header itself, later ones are attributes
                if (mh == null) {
                    mh = new MimeHeader(trim(name), trim(sb.toString()));
                } else {
                    mh.addAttribute(new MimeHeaderAttr(trim(name), trim(sb.toString())));
                }
                if (!st.hasMoreTokens()) {
                    break;
                }
                name = st.nextToken();
                continue;
            }

            if (next.equals("")) {
                // only the first separator starts the value
                if (separatorSeen) {
                    sb.append("");
                    continue;
                }
                sb = new StringBuffer();
                separatorSeen = true;
                continue;
            }

            if (next.equals("")) {
                sb = new StringBuffer();
                continue;
            }

            sb.append(next);
        }

        if (mh == null) {
            mh = new MimeHeader(trim(name), trim(sb.toString()));
            return mh;
        }

        mh.addAttribute(new MimeHeaderAttr(trim(name), trim(sb.toString())));
        return mh;
    }

    /**
     * Helper method for parseHeader to remove leading and trailing spaces and tabs
     *
     * @param str original string, possibly containing leading and trailing whitespace
     */
    private static String trim(String str) {
        try {
            int head = 0;
            while (head < str.length() && (str.charAt(head) == ' ' || str.charAt(head) == '\t')) {
                head++;
            }

            int tail = str.length() - 1;
            while ((str.charAt(tail) == ' ' || str.charAt(tail) == '\t') && tail > head) {
                tail--;
            }

            return str.substring(head, tail + 1);
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Sets a Mime message content type
     */
    public void setContentType(String s) {
        synchronized (this) {
            contentType = s;
        }
        addHeader(new MimeHeader(decrypt(""), s));
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Sets a Mime message body data
     */
    public void setBodyData(byte[] data) {
        synchronized (this) {
            bodyData = data;
        }
    }

    /**
     * Sets a Mime message body
     */
    public void setBody(String data) {
        synchronized (this) {
            body = new String(data);
        }
    }

    /**
     * Get the message body data bytes from this MimeMessage
     *
     * @throws MimeException if there is a problem decoding the body
     */
    public byte[] getBodyData() throws MimeException {

        boolean legacy = legacyMode;

        synchronized (this) {
            if (!legacy && bodyData == null && body != null) {
                String encoding;
                try {
                    encoding = getHeader(decrypt("")).getValue().toLowerCase();
                } catch (NullPointerException e) {
                    return body.getBytes();
                }

                Codec tc;
                if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new Base64();
                } else if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new QuotedPrintable();
                } else if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new Uuencode();
                } else {
                    return body.getBytes();
                }

                char[] source = new char[body.length()];
                body.getChars(0, source.length, source, 0);

                try {
                    bodyData = tc.decode(source);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    throw new MimeException(decrypt(""), e);
                }
            }
        }
        return bodyData;
    }

    /**
     * Retrieves the MimeHeader matching the specified name
     */
    public MimeHeader getHeader(String name) {

        boolean legacy = legacyMode;

        MimeHeader mh = (MimeHeader) headerIndex.get(name);
        if (!legacy) {
            if (mh == null) {
                Enumeration e = headerIndex.keys();
                // look ignoring case
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    if (key.equalsIgnoreCase(name)) {
                        mh = (MimeHeader) headerIndex.get(key);
                        break;
                    }
                }
            }
        }

        return mh;
    }

    /**
     * Return the MimeMessage body as a String
     *
     * @return Body as String
     */
    public String getBody() {

        boolean legacy = legacyMode;

        synchronized (this) {
            if (!legacy && body == null && bodyData != null) {
                MimeHeader encodingHeader = getHeader(decrypt(""));
                String encoding = (encodingHeader == null) ? null : encodingHeader.value.toLowerCase();
                if (encoding == null) {
                    if (contentType == null && getHeader(decrypt("")) != null) {
                        contentType = getHeader(decrypt("")).getValue();
                    }
                    if (contentType == null) {
                        body = new String(bodyData);
                        return body;
                    }
                    try {
                        String type = new MimeType(contentType).getBaseType();
                        if (!type.equalsIgnoreCase(decrypt(""))) {
                            encoding = new String(decrypt(""));
                        }
                    } catch (MimeTypeParseException e) {
                    }
                    if (encoding == null) {
                        body = new String(bodyData);
                        return body;
                    }
                }

                Codec tc;
                boolean wrapLines = false;
                if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new QuotedPrintable();
                } else if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new Base64();
                    wrapLines = true;
                } else if (encoding.equalsIgnoreCase(decrypt(""))) {
                    tc = new Uuencode();
                    wrapLines = true;
                } else {
                    body = new String(bodyData);
                    return body;
                }

                char[] source = tc.encode(bodyData);
                if (wrapLines) {
                    StringBuffer sb = new StringBuffer((int) (1.015625 * source.length));
                    for (int i = 0; i < source.length; i++) {
                        // break the encoded output into lines of 64 characters
                        if (i % 64 == 0 && i > 0) {
                            sb.append('\n');
                        }
                        sb.append(source[i]);
                    }
                    body = sb.toString();
                } else {
                    body = new String(source);
                }
            }
        }
        if (body == null) {
            return "";
        }
        return body;
    }

    /**
     * Return the MimeMessage boundary
     *
     * @return boundary as String
     */
    public String getBoundary() {
        String result = boundary;
        if (!legacyMode) {
            if (boundary == null) {
                return null;
            }
            result = boundary.substring(2);
        }
        return result;
    }

    /**
     * Adds a MimeMessage part to this multipart message
     */
    public void addPart(MimeMessage mm) {
        boolean legacy = legacyMode;
        synchronized (this) {
            multipart = true;
            parts.addElement(mm);
            if (!legacy && multipart && boundary == null) {
                boundary = new StringBuffer().append(new String(decrypt(""))).append(Long.toString(System.currentTimeMillis())).toString();
                // reuse the existing header if its value already matches
                MimeHeader ct = getHeader(decrypt(""));
                MimeHeader cth = new MimeHeader(decrypt(""),
                        decrypt(""));
                if (ct != null) {
                    if (ct.getValue().startsWith(decrypt(""))) {
                        cth = ct;
                    }
                }

                cth.addAttribute(new MimeHeaderAttr(decrypt(""),
                        new StringBuffer().append("").append(boundary).append("").toString()));
                addHeader(cth);
                contentType = new String(decrypt(""));
            }
        }
    }

    /**
     * Return an Enumeration containing the parts of this multipart MimeMessage
     *
     * @return Enumeration of parts of this multipart MimeMessage
     */
    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Remove a part from this multipart MimeMessage
     *
     * @param index index of the part to remove
     */
    public void removePart(int index) {
        synchronized (this) {
            parts.removeElementAt(index);
            if (!legacyMode) {
                if (parts.size() == 0) {
                    multipart = false;
                }
            }
        }
    }

    /**
     * Add a MimeHeader to this MimeMessage
     */
    public void addHeader(MimeHeader mh) {

        Object none = mh.name.toLowerCase();
        if (!legacyMode) {
            if (((String) none).equals(decrypt(""))) {
                contentType = mh.value;
            }
            none = headerIndex.get(mh.getName());
        }
        removeHeader((MimeHeader) none);
        synchronized (this) {
            headers.addElement(mh);
            headerIndex.put(mh.getName(), mh);
        }
    }

    /**
     * Add a new header to this Mime message with the specified header name and value
     *
     * @param name  new header name
     * @param value new header value
     */
    public void addHeader(String name, String value) {
        addHeader(new MimeHeader(name, value));
    }

    /**
     * Remove a MimeHeader from this MimeMessage
     *
     * @param index index of the header to remove
     */
    public void removeHeader(int index) {
        MimeHeader temp = (MimeHeader) headers.elementAt(index);
        synchronized (this) {
            headerIndex.remove(temp.getName());
            headers.removeElementAt(index);
        }
    }

    /**
     * Remove a MimeHeader from this MimeMessage
     *
     * @param mh MimeHeader to remove
     */
    public void removeHeader(MimeHeader mh) {

        if (!legacyMode) {
            if (!headers.contains(mh)) {
                return;
            }
        }
        removeHeader(headers.indexOf(mh));
    }

    /**
     * Remove a Mime Header from this MimeMessage
     *
     * @param name The name of the MimeHeader to remove
     */
    public void removeHeader(String name) {

        if (!legacyMode) {
            if (!headerIndex.containsKey(name)) {
                return;
            }
        }
        removeHeader((MimeHeader) headerIndex.get(name));
    }

    /**
     * Return a Enumeration containing the MimeHeaders for this MimeMessage
     *
     * @return Enumeration of MimeHeaders
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Return a Enumeration containing the MimeHeader names for this MimeMessage
     *
     * @return Enumeration of MimeHeader names
     */
    public Enumeration getHeaderNames() {
        return headerIndex.keys();
    }

    /**
     * Retrieve a part of this multipart MimeMessage
     *
     * @param index specifies which part to retrieve
     */
    public MimeMessage getPart(int index) {
        return (MimeMessage) parts.elementAt(index);
    }

    /**
     * Gets the message represented by this MimeMessage as a byte array
     */
    public byte[] getMessageBytes() {
        return getMessage().getBytes();
    }

    /**
     * Gets the message represented by this MimeMessage as a String
     */
    public String getMessage() {

        boolean legacy = legacyMode;

        StringBuffer sb = new StringBuffer();

        synchronized (this) {
            // first add headers
            for (int i = 0; i < headers.size(); i++) {
                MimeHeader mh = (MimeHeader) headers.elementAt(i);
                if (!mh.getName().equalsIgnoreCase(decrypt(""))) {
                    sb.append(mh.toString());
                    sb.append(decrypt(""));
                }
            }

            // we've added all the headers, now we add the body
            String body = getBody();
            if (body.length() > 0) {
                sb.append(decrypt(""));
                sb.append(body);
                if (parts.size() > 0) {
                    sb.append(decrypt(""));
                }
            }

            // if there are sub MimeMessages, add each one after a boundary line
            for (int i = 0; i < parts.size(); i++) {
                if (i != 0) {
                    sb.append(decrypt(""));
                }
                if (!boundary.startsWith(decrypt(""))) {
                    sb.append(decrypt(""));
                }
                sb.append(boundary);
                sb.append(decrypt(""));
                sb.append(((MimeMessage) parts.elementAt(i)).getMessage());
            }

            // closing boundary
            if (parts.size() > 0) {
                sb.append(decrypt(""));
                if (!boundary.startsWith(decrypt(""))) {
                    sb.append(decrypt(""));
                }
                sb.append(new StringBuffer().append(boundary).append(decrypt("")).toString());
                sb.append(decrypt(""));
            }
        }

        String msg = sb.toString();
        if (DnsRecord.flagCount != 0) {
            legacyMode = !legacy;
        }
        return msg;
    }

    private static void log(String s) {
        if (debug) {
            System.out.println(s);
        }
    }

    private static String decrypt(String str) {
        char[] chars = str.toCharArray();
        int size = chars.length;
        for (int i = 0; i < size; ++i) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 61;
                    break;
                case 1:
                    num = 122;
                    break;
                case 2:
                    num = 32;
                    break;
                case 3:
                    num = 86;
                    break;
                default:
                    num = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ num);
        }
        return new String(chars);
    }
}
