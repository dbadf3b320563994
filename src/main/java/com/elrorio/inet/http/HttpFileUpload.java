package com.elrorio.inet.http;

import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.activation.MimeType;

import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * It enables user to specify one or more file upload form INPUT fields when
 * sending a file upload form. The objects of this class can be passed as a
 * parameters in the <code>HttpRequest</code> object and then used by
 * <code>Http</code> object to upload the file.<br>
 * Example:
 * <pre>
 * Http http = new Http("http://host.example");
 * HttpRequest req = new HttpRequest("http://host.example", "POST");
 * HttpFileUpload fileUpload = new HttpFileUpload(false);
 *
 * fileUpload.addField("name", <value>);
 * ...
 * fileUpload.addFile("input_file", "filename", new File("c:/test.txt"));
 *
 * req.setFileUpload(fileUpload);
 * http.send(req);
 * </pre>
 */
public class HttpFileUpload extends MimeMessage {
    private boolean formData = false;

    /**
     * Creates a default instance of the <code>HttpFileUpload</code>.
     *
     * @param formData
     *            form data flag, selects the content type of the upload.
     */
    public HttpFileUpload(boolean formData) {
        this.formData = formData;
        setContentType(formData ? xorDecode("")
                : xorDecode(""));
    }

    /**
     * Adds an INPUT field.
     * @param fieldName name of the field.
     * @param fieldValue value of the field.
     */
    public void addField(String fieldName, String fieldValue) {
        MimeMessage mx = new MimeMessage();

        MimeHeader contentDisposition = new MimeHeader(xorDecode(""),
            xorDecode(""));

        if (fieldName.length() > 0) {
            contentDisposition.addAttribute(
                new MimeHeaderAttr(xorDecode(""),
                    "" + fieldName + ""));
        }
        mx.addHeader(contentDisposition);
        mx.setBody(fieldValue);

        addHttpFileUploadPart(mx, formData);
    }

    /**
     * Adds an INPUT field containing a file.
     * @param file file to be added to the upload request.
     * @exception FileNotFoundException
     * @exception IOException
     */
    public void addFile(File file) throws FileNotFoundException, IOException {
        addFile("", file.getName(), file);
    }

    /**
     * Adds an INPUT field containing a file.
     * @param fieldName name of the field.
     * @param fileName name of the file.
     * @param file file to be added to the upload request.
     * @exception FileNotFoundException
     * @exception IOException
     */
    public void addFile(String fieldName, String fileName,
                        File file) throws FileNotFoundException, IOException {

        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[2048];
        int readBytes;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            while ((readBytes = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, readBytes);
            }
        } finally {
            fis.close();
        }
        byte[] fileContents = baos.toByteArray();

        MimeMessage mx = new MimeMessage();

        MimeHeader contentDisposition = new MimeHeader(xorDecode(""),
                    xorDecode(""));
        if (fieldName.length() > 0) {
            contentDisposition.addAttribute(
                new MimeHeaderAttr(xorDecode(""),
                    "" + fieldName + ""));
        }

        contentDisposition.addAttribute(new MimeHeaderAttr(
            xorDecode(""),
            (fileName.length() == 0) ? (
            "" + file.getName() + "") :
                ("" + fileName + "")));
        mx.addHeader(contentDisposition);

        String contentType = new MimetypesFileTypeMap().getContentType(file.getName());

        if (contentType == null) {
            contentType = xorDecode("");
        }
        mx.addHeader(new MimeHeader(xorDecode(""),
            contentType));

        try {
            String s = new MimeType(contentType).getPrimaryType();
            if ((s != null) && (s.equals(xorDecode("")))) {
                mx.addHeader(new MimeHeader(xorDecode(""),
                    xorDecode("")));
            } else {
                mx.addHeader(new MimeHeader(xorDecode(""),
                    xorDecode("")));
            }
        } catch (MimeTypeParseException ctex) {
            mx.addHeader(new MimeHeader(xorDecode(""),
                xorDecode("")));
        }

        mx.setBodyData(fileContents);
        addHttpFileUploadPart(mx, formData);
    }

    /**
     * Adds nested upload container. It can be useful when encapsulating
     * several text fields and attached files.
     *
     * @param fieldName name of the field.
     * @param hfu value of the field.
     */
    public void addHttpFileUpload(String fieldName, HttpFileUpload hfu) {
        MimeHeader contentDisposition = new MimeHeader(xorDecode(""),
            xorDecode(""));
        if (fieldName.length() > 0) {
            contentDisposition.addAttribute(
                new MimeHeaderAttr(xorDecode(""),
                    "" + fieldName + ""));
        }
        hfu.addHeader(contentDisposition);

        MimeHeader contentType = new MimeHeader(xorDecode(""),
            xorDecode(""));
        contentType.addAttribute(
            new MimeHeaderAttr(xorDecode(""),
                "" + hfu.getBoundary() + ""));
        hfu.addHeader(contentType);

        addHttpFileUploadPart(hfu, formData);
    }

    /**
     * Protected routine used to add Http file upload body part.
     * @param mx body part to add.
     * @param formData form data flag.
     */
    protected void addHttpFileUploadPart(MimeMessage mx, boolean formData) {
        synchronized (this) {
            this.multipart = true;
            this.parts.addElement(mx);

            if (boundary == null) {
                boundary = xorDecode("")
                        + java.lang.Long.toString(System.currentTimeMillis());

                if (!formData) {
                    MimeHeader mh = new MimeHeader(
                        xorDecode(""),
                        xorDecode(""));
                    mh.addAttribute(new MimeHeaderAttr(xorDecode(""),
                        "" + boundary + ""));
                    this.addHeader(mh);
                    this.contentType = new String(
                        xorDecode(""));
                }
            }
        }
    }

    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }

}
