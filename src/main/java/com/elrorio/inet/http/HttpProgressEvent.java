package com.elrorio.inet.http;

import java.net.URL;
import java.util.EventObject;

/**
 * This is event occurs when http component reports the progress.
 */
public class HttpProgressEvent extends EventObject {

    /**
     * The url.
     */
    private URL url;

    /**
     * The url converted to string form.
     */
    private String urlString;

    /**
     * Progress amount, in percentage.
     */
    private int progress;

    /**
     * Number of bytes transferred.
     */
    private long bytes;

    /**
     * The progress message associated with this event.
     */
    private String messageString;

    /**
     * Creates http transport progress event.
     * @param source source of the message.
     * @param url the url.
     * @param messageString progress message.
     * @param progress percentage of the whole progress.
     * @param bytes total number of bytes.
     */
    public HttpProgressEvent(Object source, URL url,
                             String messageString, int progress, long bytes) {
        super(source);
        this.url = url;
        this.urlString = url.toString();
        this.progress = progress;
        this.bytes = bytes;
        this.messageString = messageString;
    }

    /**
     * Creates http transport progress event.
     * @param source source of the message.
     * @param urlstr the url in string form.
     * @param messageString progress message.
     * @param progress percentage of the whole progress.
     * @param bytes total number of bytes.
     */
    public HttpProgressEvent(Object source, String urlstr,
                             String messageString, int progress, long bytes) {
        super(source);
        this.urlString = urlstr;
        try {
            this.url = new URL(urlstr);
        } catch (Exception ex) {
            this.url = null;
        }
        this.progress = progress;
        this.bytes = bytes;
        this.messageString = messageString;
    }

    /**
     * Gets the url associated with event.
     * @return url associated with event.
     */
    public URL getURL() {
        return this.url;
    }

    /**
     * Gets the url in string form associated with event.
     * @return url in string form associated with event.
     */
    public String getURLString() {
        return this.urlString;
    }

    /**
     * Gets the progress of the transaction in percentage.
     * @return progress, in percentage of the transaction.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Gets the count of bytes transferred.
     * @return number of bytes transferred.
     */
    public long getBytes() {
        return this.bytes;
    }

    /**
     * Gets the progress message associated with this event.
     * @return the progress message associated with this event.
     */
    public String getMessageString() {
        return this.messageString;
    }
}
