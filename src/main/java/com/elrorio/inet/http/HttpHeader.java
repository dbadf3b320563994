package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * A MIME style HTTP header describing the content being returned.
 */
public class HttpHeader implements Serializable {
    private String headerName;
    private String headerValue;

    /**
     * Shared flag read by other classes of this package.
     */
    public static int controlFlag;

    /**
     * Constructor of the http header.
     * @param headerName name of the http header.
     * @param headerValue value of the http header.
     */
    public HttpHeader(String headerName, String headerValue) {
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    /**
     * Gets name of the http header.
     * @return name of the http header.
     */
    public String getHeaderName() {
        return headerName;
    }

    /**
     * Gets value of the http header.
     * @return value of the http header.
     */
    public String getHeaderValue() {
        return headerValue;
    }

    /**
     * Sets the name of the http header.
     * @param headerName new name of the http header.
     */
    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * Sets the value of the http header.
     * @param headerValue new value of the http header.
     */
    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }

    /**
     * String representation of the Http header.
     * @return string representation of the Http header.
     */
    public String toString() {
        return headerName + ":" + headerValue;
    }
}
