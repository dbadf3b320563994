package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

// gets the input stream of a URLConnection in the background for TimedURLConnection
class TimedURLConnection$InputStreamThread extends Thread {
    private volatile InputStream stream = null;
    private URLConnection connection = null;
    private volatile IOException exception = null; //exception thrown in run()

    public TimedURLConnection$InputStreamThread(URLConnection urlConn) {
        connection = urlConn;
    }

    public void run() {
        try {
            stream = connection.getInputStream();
        } catch(IOException io) {
            this.exception = io;
        }
    }

    public boolean isConnected() {
        return stream == null ? false : true;
    }

    public boolean isError() {
        return exception == null ? false : true;
    }

    public InputStream getInputStream() {
        return stream;
    }

    public IOException getException() {
        return exception;
    }
}
