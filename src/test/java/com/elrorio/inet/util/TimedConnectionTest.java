/*
 * Checks TimedSocket and TimedURLConnection over loopback. A socket connects within the time limit
 * and keeps it as its read timeout, and a refused connection's ConnectException reaches the
 * caller. The static timeoutDisabled switch still yields a connected socket. Streams from a
 * URLConnection, obtained through the timed helpers, carry a request body to a local HTTP server
 * and bring the reply back.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import org.junit.Test;

public class TimedConnectionTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @Test
    public void socketConnectsOrRethrowsTheConnectError() throws Exception {
        int closedPort;
        try (ServerSocket listener = new ServerSocket(0, 1, LOOPBACK)) {
            try (Socket s = TimedSocket.getSocket(LOOPBACK, listener.getLocalPort(), 2000)) {
                assertTrue(s.isConnected());
                // The connect time limit also becomes the socket's read timeout.
                assertEquals(2000, s.getSoTimeout());
            }
            // The port is noted while the listener is open; once the listener closes, connecting
            // there is refused.
            closedPort = listener.getLocalPort();
        }
        // The ConnectException itself is expected, not a wrapper around it.
        assertThrows(ConnectException.class, () -> TimedSocket.getSocket(LOOPBACK, closedPort, 2000));
    }

    @Test
    public void disabledTimeoutWaitsForTheWorkersSocket() throws Exception {
        // timeoutDisabled is static and shared, so it is reset in finally to leave other tests
        // unaffected.
        TimedSocket.timeoutDisabled = true;
        try (ServerSocket listener = new ServerSocket(0, 1, LOOPBACK);
             Socket s = TimedSocket.getSocket(LOOPBACK, listener.getLocalPort(), 2000)) {
            assertTrue(s.isConnected());
        } finally {
            TimedSocket.timeoutDisabled = false;
        }
    }

    @Test
    public void urlConnectionStreamsReachTheServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            byte[] reply = ("got " + body).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            URLConnection conn = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .openConnection();
            // This must be set before the output stream can be requested.
            conn.setDoOutput(true);
            // The body is written and closed before the input stream is requested, and that stream
            // then reads the server's reply.
            try (OutputStream out = TimedURLConnection.getOutputStream(conn, 2000)) {
                out.write("ping".getBytes());
            }
            try (InputStream in = TimedURLConnection.getInputStream(conn, 2000)) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                in.transferTo(reply);
                assertEquals("got ping", reply.toString());
            }
        } finally {
            server.stop(0);
        }
    }
}
