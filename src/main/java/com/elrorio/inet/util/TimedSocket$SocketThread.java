package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

// connects a socket in the background for TimedSocket
class TimedSocket$SocketThread extends Thread {
    private volatile Socket socket = null;
    private InetAddress address = null;
    private int port = 0;
    private volatile IOException exception = null; //exception thrown in run()
    private int timeout = 0;

    public TimedSocket$SocketThread(InetAddress addr, int p, int t) {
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
