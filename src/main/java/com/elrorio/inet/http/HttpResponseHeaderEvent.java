package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * This event occurs when the <code>Http</code> component receives the
 * response header.
 */
public class HttpResponseHeaderEvent extends EventObject {
    private HttpHeader header;

    /**
     * Creates a new instance of the response header event.
     * @param source response header message source.
     * @param header http header.
     */
    public HttpResponseHeaderEvent(Object source, HttpHeader header) {
        super(source);
        this.header = header;
    }

    /**
     * Gets the http header received in response.
     * @return http header received in response.
     */
    public HttpHeader getHeader() {
        return header;
    }
}
