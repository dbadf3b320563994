package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * class wraps the request methods of the URLConnection, establishing
 * either input or output streams for data communication w/ a timeout
 * check allowing a specific amount of time for the request methods
 * to return a stream before throwing an InterruptedIOException.
 */
public class TimedURLConnection {
    //Delay to be used while polling for a return stream
    private static final int POLL_DELAY = 100;

    /**
     * getOutputStream sets up a separate thread in which the method
     * used to acquire the stream is executed.  The calling thread
     * then polls until the stream is acquired.
     * @param urlConn the connection to get the stream from
     * @param timeout timeout period
     * @return the output stream
     * @exception IOException
     * @exception InterruptedIOException
     */
    public static OutputStream getOutputStream(URLConnection urlConn,
                                               int timeout) throws IOException {
        boolean disabled = TimedSocket.timeoutDisabled;
        OutputStreamThread osThread = null;

        //Create the urlconn method thread
        osThread = new OutputStreamThread(urlConn);

        //Start the thread
        osThread.start();

        int elapsed = 0;

        while(true) {
            //check if stream is connected
            if (osThread.isConnected()) {
                return osThread.getOutputStream();
            }

            //if thread throws an exception, throw it
            if (osThread.isError()) {
                throw osThread.getException();
            }

            try {
                Thread.sleep(POLL_DELAY);
            } catch (InterruptedException e) {
                //the caller gives up; keep its interrupt status
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            elapsed += POLL_DELAY;

            //a timeout of zero or less, or a disabled one, means no timeout
            if (!disabled && (timeout > 0) && (elapsed > timeout)) {
                throw new InterruptedIOException(decode("") +
                                                 urlConn.getURL());
            }
        }
    }

    //Version of getInputStream
    public static InputStream getInputStream(URLConnection urlConn,
                                             int timeout) throws InterruptedIOException,
                                                                  IOException {
        boolean disabled = TimedSocket.timeoutDisabled;
        InputStreamThread istThread = null;

        //create the urlconn thread
        istThread = new InputStreamThread(urlConn);

        //Start the thread
        istThread.start();

        int elapsed = 0;

        while (true) {
            //check if stream is established
            if (istThread.isConnected()) {
                return istThread.getInputStream();
            }

            //if thread throws an exception, throw it
            if (istThread.isError()) {
                throw istThread.getException();
            }

            try {
                Thread.sleep(POLL_DELAY);
            } catch (InterruptedException e) {
                //the caller gives up; keep its interrupt status
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            elapsed += POLL_DELAY;

            //a timeout of zero or less, or a disabled one, means no timeout
            if (!disabled && (timeout > 0) && (elapsed > timeout)) {
                throw new InterruptedIOException(decode("") +
                                                 urlConn.getURL());
            }
        }
    }

    // gets the input stream of a URLConnection in the background for TimedURLConnection
    static class InputStreamThread extends Thread {
        private volatile InputStream stream = null;
        private URLConnection connection = null;
        private volatile IOException exception = null; //exception thrown in run()

        public InputStreamThread(URLConnection urlConn) {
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

    // gets the output stream of a URLConnection in the background for TimedURLConnection
    static class OutputStreamThread extends Thread {
        private volatile OutputStream stream = null;
        private URLConnection connection = null;
        private volatile IOException exception = null; //exception thrown in run()

        public OutputStreamThread(URLConnection urlConn) {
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

    // reverses the XOR masking of string constants
    private static String decode(String s) {
        char chars[] = s.toCharArray();

        for (int i = 0, count = chars.length; i < count; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x2;
                    break;
                case 1:
                    chars[i] ^= 0x53;
                    break;
                case 2:
                    chars[i] ^= 0xd;
                    break;
                case 3:
                    chars[i] ^= 0x23;
                    break;
                default:
                    chars[i] ^= 0x66;
                    break;
            }
        }

        return new String(chars);
    }

}
