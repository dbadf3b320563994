package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.Reader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public class EmailMessage extends MimeMessage {

    /**
     * Creates a new <code>EmailMessage</code> instance.
     */
    public EmailMessage() {
        super();
        addHeader(new MimeHeader(decryptString(""), formatDate()));
        addHeader(new MimeHeader(decryptString(""), decryptString("")));
        addHeader(new MimeHeader(decryptString(""), createMessageId()));
        addHeader(new MimeHeader(decryptString(""), decryptString("")));

        MimeHeader contentHeader = new MimeHeader(decryptString(""), decryptString(""));
        MimeHeaderAttr attr = new MimeHeaderAttr(decryptString(""), decryptString(""));
        contentHeader.addAttribute(attr);
        addHeader(contentHeader);
    }

    public EmailMessage(String from, String to) {
        this();
        addHeader(new MimeHeader(decryptString(""), from));
        addHeader(new MimeHeader(decryptString(""), to));
    }

    public EmailMessage(String from, String to, String subject, String body) {
        this();
        addHeader(new MimeHeader(decryptString(""), from));
        addHeader(new MimeHeader(decryptString(""), to));
        addHeader(new MimeHeader(decryptString(""), subject));
        setBody(body);
    }

    /**
     * Creates a new <code>EmailMessage</code> instance.
     *
     * @param reader reader containing MIME message.
     * @throws MimeException when error occurs while creating instance.
     */
    public EmailMessage(Reader reader) throws MimeException {
        super(reader);
    }

    /**
     * Creates a new <code>EmailMessage</code> instance.
     *
     * @param mimeData MIME message raw data.
     * @throws MimeException when error occurs while creating instance.
     */
    public EmailMessage(byte[] mimeData) throws MimeException {
        super(mimeData);
    }

    /**
     * Creates a new <code>EmailMessage</code> instance.
     *
     * @param mimeData MIME message.
     * @throws MimeException when error occurs while creating instance.
     */
    public EmailMessage(String mimeData) throws MimeException {
        super(mimeData);
    }

    /**
     * Set Content-Type header attribute.
     *
     * @param value     the attribute value to use.
     * @param attribute the attribute to use.
     */
    public void setContentType(String value, String attribute) {
        MimeHeader contentType = new MimeHeader(decryptString(""), value);
        if (attribute == null) {
            MimeHeaderAttr attr = new MimeHeaderAttr(decryptString(""), decryptString(""));
            contentType.addAttribute(attr);
        } else {
            contentType.addAttribute(new MimeHeaderAttr(decryptString(""), attribute));
        }
        addHeader(contentType);
    }

    /**
     * Set Content-Type header attribute.
     *
     * @param value the attribute value to use.
     */
    public void setContentType(String value) {
        setContentType(value, null);
    }

    /**
     * Get the Content-Type attribute value.
     *
     * @return attribute value or <code>null</code> if attribute value is not specified.
     */
    public String getContentType() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Add an attachment to a message. If the message has no parts yet, its
     * current body is first moved into a part of its own.
     *
     * @param attachment attachment to add.
     */
    public void addAttachment(Attachment attachment) {
        Enumeration parts = getParts();
        if (!parts.hasMoreElements()) {
            MimeHeader contentType = getHeader(decryptString(""));
            MimeHeader transfer = getHeader(decryptString(""));
            String body = getBody();

            MimeMessage part = new MimeMessage();
            part.addHeader(contentType);
            part.addHeader(transfer);
            part.setBody(body);

            addPart(part);
        }
        setBody(decryptString(""));

        addPart(attachment);
    }

    /**
     * Get enumeration containing all attachment parts.
     *
     * @return attachments enumeration.
     * @throws MimeException when error occurs while getting attachments.
     */
    public Enumeration getAttachments() throws MimeException {
        Vector result = new Vector();
        synchronized (this) {
            if (parts.size() != 0) {
                int size = parts.size();
                for (int i = 0; i < size; i++) {
                    MimeMessage mimePart = (MimeMessage) parts.elementAt(i);
                    MimeHeader contentType = mimePart.getHeader(decryptString(""));
                    if (contentType == null) {
                        continue;
                    }
                    if ((!contentType.getValue().toLowerCase().equals(decryptString(""))) &&
                            (!contentType.getValue().toLowerCase().equals(decryptString("")))) {
                        continue;
                    }
                    MimeHeaderAttr attr = contentType.getAttribute(decryptString(""));
                    String filename = (attr == null) ? null : attr.getValue();

                    byte[] b = mimePart.getBodyData();
                    Attachment obj = null;
                    if (filename != null) {
                        obj = new Attachment(filename, b);
                    } else {
                        obj = new Attachment(b);
                    }
                    result.addElement(obj);
                }
                return result.elements();
            }

            MimeHeader contentType = getHeader(decryptString(""));
            if (contentType != null) {
                if ((contentType.getValue().toLowerCase().equals(decryptString(""))) ||
                        (contentType.getValue().toLowerCase().equals(decryptString("")))) {
                    MimeHeaderAttr attr = contentType.getAttribute(decryptString(""));
                    String filename = (attr == null) ? null : attr.getValue();

                    byte[] b = getBodyData();
                    Attachment obj = null;
                    if (filename != null) {
                        obj = new Attachment(filename, b);
                    } else {
                        obj = new Attachment(b);
                    }
                    result.addElement(obj);
                }
            }
        }

        return result.elements();
    }

    /**
     * Add From header.
     *
     * @param from header value.
     */
    public void setFrom(String from) {
        addHeader(new MimeHeader(decryptString(""), from));
    }

    /**
     * Add To header.
     *
     * @param to header value.
     */
    public void setTo(String to) {
        addHeader(new MimeHeader(decryptString(""), to));
    }

    /**
     * Add Cc header.
     *
     * @param cc header value.
     */
    public void setCc(String cc) {
        addHeader(new MimeHeader(decryptString(""), cc));
    }

    /**
     * Add Bcc header.
     *
     * @param bcc header value.
     */
    public void setBcc(String bcc) {
        addHeader(new MimeHeader(decryptString(""), bcc));
    }

    public void setReplyTo(String replyTo) {
        addHeader(new MimeHeader(decryptString(""), replyTo));
    }

    /**
     * Add Subject header.
     *
     * @param subject header value.
     */
    public void setSubject(String subject) {
        addHeader(new MimeHeader(decryptString(""), subject));
    }

    /**
     * Set message body.
     *
     * @param body to set.
     */
    public void setBody(String body) {
        QuotedPrintable quotedPrintable = new QuotedPrintable();
        super.setBody(new String(quotedPrintable.encode(body.getBytes())));
    }

    /**
     * Get subject header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getSubject() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get From header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getFrom() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get To header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getTo() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get Cc header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getCc() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get Bcc header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getBcc() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get Date header value.
     *
     * @return header value or <code>null</code> if header is not present.
     */
    public String getDate() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    public String getReplyTo() {
        MimeHeader header = getHeader(decryptString(""));
        return (header == null) ? null : header.getValue();
    }

    /**
     * Get message body.
     *
     * @return body.
     */
    public String getBody() {
        return super.getBody();
    }

    private String createMessageId() {
        StringBuffer buffer = new StringBuffer(decryptString(""));
        buffer.append(System.currentTimeMillis());
        buffer.append(decryptString(""));
        return buffer.toString();
    }

    private String formatDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        StringBuffer buffer = new StringBuffer();
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.TUESDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.WEDNESDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.THURSDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.FRIDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.SATURDAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.SUNDAY:
                buffer.append(decryptString(""));
                break;
        }
        buffer.append(calendar.get(Calendar.DATE)).append(" ");
        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                buffer.append(decryptString(""));
                break;
            case Calendar.FEBRUARY:
                buffer.append(decryptString(""));
                break;
            case Calendar.MARCH:
                buffer.append(decryptString(""));
                break;
            case Calendar.APRIL:
                buffer.append(decryptString(""));
                break;
            case Calendar.MAY:
                buffer.append(decryptString(""));
                break;
            case Calendar.JUNE:
                buffer.append(decryptString(""));
                break;
            case Calendar.JULY:
                buffer.append(decryptString(""));
                break;
            case Calendar.AUGUST:
                buffer.append(decryptString(""));
                break;
            case Calendar.SEPTEMBER:
                buffer.append(decryptString(""));
                break;
            case Calendar.OCTOBER:
                buffer.append(decryptString(""));
                break;
            case Calendar.NOVEMBER:
                buffer.append(decryptString(""));
                break;
            case Calendar.DECEMBER:
                buffer.append(decryptString(""));
                break;
        }
        buffer.append(calendar.get(Calendar.YEAR)).append(" ");
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            buffer.append("");
        }
        buffer.append(calendar.get(Calendar.HOUR_OF_DAY)).append("");
        if (calendar.get(Calendar.MINUTE) < 10) {
            buffer.append("");
        }
        buffer.append(calendar.get(Calendar.MINUTE)).append("");
        if (calendar.get(Calendar.SECOND) < 10) {
            buffer.append("");
        }
        buffer.append(calendar.get(Calendar.SECOND)).append(" ");
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        if (offset >= 0) {
            buffer.append("");
        } else {
            offset = -offset;
            buffer.append("");
        }
        if ((offset / 3600000) < 10) {
            buffer.append("");
        }
        buffer.append(offset / 3600000);
        if ((offset % 3600000 / 60000) < 10) {
            buffer.append("");
        }
        buffer.append(offset % 3600000 / 60000);

        return buffer.toString();
    }

    private static String decryptString(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            int d;
            switch (i % 5) {
                case 0:
                    d = 107;
                    break;
                case 1:
                    d = 15;
                    break;
                case 2:
                    d = 96;
                    break;
                case 3:
                    d = 77;
                    break;
                default:
                    d = 18;
            }
            chars[i] = (char) (c ^ d);
        }
        return new String(chars);
    }
}
