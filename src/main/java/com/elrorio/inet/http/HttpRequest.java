package com.elrorio.inet.http;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The http request data.
 */
public class HttpRequest implements Serializable {
    private Hashtable headers = new Hashtable();
    private Vector parameters = new Vector();
    private Vector cookies = new Vector();
    private String method = xorDecode("");
    private String url;
    private HttpFileUpload fileUpload;

    /**
     * Creates a new instance of the http request data.
     * @param url of the request.
     */
    public HttpRequest(String url) {
        setURL(url);
    }

    /**
     * Creates a new instance of the http request data.
     * @param url of the request.
     * @param method of the request.
     */
    public HttpRequest(String url, String method) {
        this(url);
        this.method = method.toUpperCase();
    }

    /**
     * Adds an instance of the HttpCookie to the Vector of cookies.
     * @param cookie cookie to add.
     */
    public void addCookie(HttpCookie cookie) {
        cookies.add(cookie);
    }

    /**
     * Removes all cookies from this http request.
     */
    public void removeAllCookies() {
        cookies.removeAllElements();
    }

    /**
     * Gets an enumeration of all cookies.
     * @return an enumeration of all cookies.
     */
    public Enumeration getCookies() {
        return cookies.elements();
    }

    /**
     * Adds an instance of the HttpHeader to the table of headers.
     * @param hheader header to add.
     */
    public void addHeader(HttpHeader hheader) {
        headers.put(hheader.getHeaderName(), hheader);
    }

    /**
     * Removes all headers from this http request.
     */
    public void removeAllHeaders() {
        headers.clear();
    }

    /**
     * Gets an enumeration of all headers.
     * @return an enumeration of all headers.
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Adds an instance of the HttpParameter to the Vector
     * of parameters.
     * @param param parameter to add.
     */
    public void addParameter(HttpParameter param) {
        parameters.add(param);
    }

    /**
     * Removes all parameters from this http request.
     */
    public void removeAllParameters() {
        parameters.clear();
    }

    /**
     * Gets an enumeration of all parameters.
     * @return an enumeration of all parameters.
     */
    public Enumeration getParameters() {
        return parameters.elements();
    }

    /**
     * Sets basic authentication data for this instance of the HttpRequest.
     * @param login login name to set.
     * @param password password to set.
     */
    public void setBasicAuthentication(String login, String password) {
        synchronized (this) {
            String authStr = login + ':' + password;
            Base64 b64 = new Base64();
            addHeader(new HttpHeader(xorDecode(""),
                    xorDecode("") + new String(
                            b64.encode(authStr.getBytes()))));
        }
    }

    /**
     * Sets user agent http header name for this instance of the HttpRequest.
     * @param agent name of the user agent to set.
     */
    public void setUserAgent(String agent) {
        headers.put(xorDecode(""), new HttpHeader(xorDecode(""),
                agent));
    }

    /**
     * Gets current user agent http header name.
     * @return current user agent name.
     */
    public String getUserAgent() {
        HttpHeader header = getHeader(xorDecode(""));
        return (header == null) ? null : header.getHeaderValue();
    }

    /**
     * Sets content type for this instance of the HttpRequest.
     * A content type specifies the media type of the message body being POSTed.
     *
     * @param contentType the content type to set.
     */
    public void setContentType(String contentType) {
        headers.put(xorDecode(""),
            new HttpHeader(xorDecode(""), contentType));
    }

    /**
     * Gets a particular HTTP header's content.
     * @param headerName  name of header.
     * @return contents of header.
     */
    public HttpHeader getHeader(String headerName) {
        return (HttpHeader) headers.get(headerName);
    }

    /**
     * Sets the file upload data for this instance of the HttpRequest.
     * @param fileUpload file upload data to set.
     */
    public void setFileUpload(HttpFileUpload fileUpload) {
        synchronized (this) {
            this.fileUpload = fileUpload;
        }
    }

    /**
     * Gets current file upload data.
     * @return current file upload data.
     */
    public HttpFileUpload getFileUpload() {
        return fileUpload;
    }

    /**
     * Sets the request method.
     * @param method method to set.
     */
    public void setMethod(String method) {
        if (method != null) {
            synchronized (this) {
                this.method = method.toUpperCase();
            }
        }
    }

    /**
     * Gets current method.
     * @return current method.
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the URL for this instance of the HttpRequest.
     * @param url URL to set.
     */
    public void setURL(String url) {
        synchronized (this) {
            try {
                URLParser urlp = new URLParser(url);
                String query = urlp.getQuery();
                if (query != null) {
                    parseQuery(query);
                    url = url.substring(0, url.indexOf(""));
                }
            } catch (MalformedURLException ex) {}
            this.url = url;
        }
    }

    /**
     * Gets current URL.
     * @return current URL.
     */
    public String getURL() {
        return url;
    }

    /**
     * Builds the request data from the parameters and the file upload data.
     * @return request data as a string.
     */
    protected String getRequestData() {
        StringBuffer data = new StringBuffer();

        synchronized (this) {
            Enumeration enm = parameters.elements();
            if (enm.hasMoreElements()) {
                if (method.equals(xorDecode(""))) {
                    data.append("");
                }
                while (enm.hasMoreElements()) {
                    HttpParameter param = (HttpParameter)
                                          enm.nextElement();

                    data.append(URLEncoder.encode(param.getName()));

                    String value = param.getValue();

                    if (value != null) {
                        data.append("");
                        data.append(URLEncoder.encode(value));
                    }

                    if (enm.hasMoreElements()) {
                        data.append(
                                "");
                    }
                }
            }
            if (fileUpload != null) {
                data.append(fileUpload.getMessage());
            }
        }
        return data.toString();
    }

    /**
     * Parses the string representation of the query and
     * adds parameters parsed form this representation to the request.
     * @param query string representation of the query.
     */
    private void parseQuery(String query) {
        if (query != null) {
            if (query.startsWith("")) {
                query = query.substring(1);
            }
            // String tokenizer is configured to return delimiter tokens too.
            StringTokenizer tokens = new StringTokenizer(query,
                    xorDecode(""), true);
            boolean nameToken = true;
            String paramName = null, paramValue = null;
            while (tokens.hasMoreTokens()) {
                String tkn = tokens.nextToken();
                if (tkn.equals("")) {
                    nameToken = false;
                } else if (tkn.equals("")) {
                    if (paramName != null) {
                        addParameter(new HttpParameter(paramName, paramValue));
                    }
                    paramName = null;
                    paramValue = null;
                    nameToken = true;
                } else if (nameToken) {
                    paramName = tkn;
                } else {
                    paramValue = tkn;
                }
            }
            if (paramName != null) {
                addParameter(new HttpParameter(paramName, paramValue));
            }
        }
    }

    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }

}
