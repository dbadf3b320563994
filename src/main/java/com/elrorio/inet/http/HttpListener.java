package com.elrorio.inet.http;

import java.util.EventListener;

/**
 * Listener to the http connection.
 */
public interface HttpListener extends EventListener {
    /**
     * Called when the http connection has been established.
     * @param evt connected event instance.
     */
    public void connected(HttpConnectedEvent evt);

    /**
     * Called when the http connection has been closed.
     * @param evt disconnected event instance.
     */
    public void disconnected(HttpDisconnectedEvent evt);

    /**
     * Called when a http response header has been received.
     * @param evt response header event instance.
     */
    public void responseHeader(HttpResponseHeaderEvent evt);

    /**
     * Called to notify about the message receiving/sending progress.
     * @param evt the progress event instance.
     */
    public void progress(HttpProgressEvent evt);
}
