package com.elrorio.inet.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

// gets the output stream of a URLConnection in the background for TimedURLConnection
class TimedURLConnection$OutputStreamThread extends Thread {
    private volatile OutputStream stream = null;
    private URLConnection connection = null;
    private volatile IOException exception = null; //exception thrown in run()

    public TimedURLConnection$OutputStreamThread(URLConnection urlConn) {
        connection = urlConn;
    }

    public void run() {
        try {
            stream = connection.getOutputStream();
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

    public OutputStream getOutputStream() {
        return stream;
    }

    public IOException getException() {
        return exception;
    }
}
