package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * TimedSocket gets a socket to a remote server with a specified time limit
 * in case connecting to the remote server would cause the timeout to be
 * exceeded.  It either creates the socket specified, or throws an
 * InterruptedIOException.
 */
public class TimedSocket {
    protected static final int POLL_DELAY = 100;

    /**
     * When set, the polling methods wait for the worker thread's socket,
     * stream or exception without a time limit.
     */
    public static boolean timeoutDisabled;

    /**
     * getSocket waits for a socket to be created. If the socket is not created
     * before the timeout expires, it throws an InterruptedIOException.  If
     * an exception occurs, the original exception (IOException) is
     * re-thrown.
     * @param addr    remote host ip
     * @param port    remote host port
     * @param timeout timeout period
     * @return the socket object
     * @exception IOException
     * @exception InterruptedIOException
     */
    public static Socket getSocket(InetAddress addr, int port, int timeout)
                    throws IOException {
        boolean disabled = timeoutDisabled;
        SocketThread sockthrd = new SocketThread(addr,
                                                        port, timeout);

        sockthrd.start();

        int elapsed = 0;

        while(true) {
            if (sockthrd.isConnected()) {
                return sockthrd.getSocket();
            }

            if (sockthrd.isError()) {
                throw sockthrd.getException();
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
                throw new InterruptedIOException(
                                    decode("") + timeout + decode(""));
            }
        }
    }

    //another version of getSocket
    public static Socket getSocket(String hostname, int port, int timeout)
                    throws IOException {
        InetAddress addr = InetAddress.getByName(hostname);

        return getSocket(addr, port, timeout);
    }

    // connects a socket in the background for TimedSocket
    static class SocketThread extends Thread {
        private volatile Socket socket = null;
        private InetAddress address = null;
        private int port = 0;
        private volatile IOException exception = null; //exception thrown in run()
        private int timeout = 0;

        public SocketThread(InetAddress addr, int p, int t) {
            address = addr;
            port = p;
            timeout = t;
        }

        public void run() {
            Socket s = null;
            try {
                s = new Socket(address, port);
                s.setSoTimeout(timeout); //read timeout uses the connect timeout value
            } catch(IOException io) {
                this.exception = io;
                return;
            }
            socket = s;
        }

        public boolean isConnected() {
            return socket == null ? false : true;
        }

        public boolean isError() {
            return exception == null ? false : true;
        }

        public Socket getSocket() {
            return socket;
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
                    chars[i] ^= 0x14;
                    break;
                case 1:
                    chars[i] ^= 0x5;
                    break;
                case 2:
                    chars[i] ^= 0x2a;
                    break;
                case 3:
                    chars[i] ^= 0xe;
                    break;
                default:
                    chars[i] ^= 0xe;
                    break;
            }
        }

        return new String(chars);
    }

}
