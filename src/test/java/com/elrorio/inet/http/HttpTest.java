/*
 * Runs Http against a loopback server on a free port, which logs each request's method, URI,
 * Content-Length, Cookie header and body into seen. The server replies 201 with a Set-Cookie
 * header and a fixed body. The tests cover a GET with parameters and a cookie, and a POST whose
 * parameters become the body. They also cover a request sent through a proxy, played by a raw
 * socket that answers HTTP/1.0 with no length.
 */
package com.elrorio.inet.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads it back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(in);
            // Missing headers print as null, and for a GET the empty body leaves the logged line
            // ending in a space.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " " + exchange.getRequestHeaders().getFirst("Content-Length")
                + " " + exchange.getRequestHeaders().getFirst("Cookie") + " " + in);
            byte[] body = "hello body".getBytes();
            exchange.getResponseHeaders().add("Set-Cookie", "id=7");
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getSendsParametersAndReportsEachStep() throws Exception {
        final List<String> events = new ArrayList<String>();
        Http http = new Http();
        http.addHttpListener(new HttpAdapter() {
            public void connected(HttpConnectedEvent e) { events.add("connected"); }
            public void responseHeader(HttpResponseHeaderEvent e) {
                if (e.getHeader() instanceof HttpCookie) events.add("cookie");
            }
            public void progress(HttpProgressEvent e) { events.add("progress " + e.getProgress()); }
            public void disconnected(HttpDisconnectedEvent e) { events.add("disconnected"); }
        });
        HttpRequest request = new HttpRequest(url("/search"), "GET");
        request.addParameter(new HttpParameter("q", "java"));
        HttpCookie cookie = new HttpCookie("");
        cookie.setName("id");
        cookie.setValue("7");
        request.addCookie(cookie);

        byte[] body = http.send(request);

        assertEquals("hello body", new String(body));
        assertEquals(201, http.getStatusCode());
        // The parameters follow "?" in the URI exactly as getRequestData renders them, no
        // Content-Length is sent, and the cookie arrives as id=7.
        assertEquals("GET /search?" + request.getRequestData() + " null id=7 ", seen.get(0));
        // The Set-Cookie reply header is expected to reach the listener as an HttpCookie.
        assertTrue(events.contains("cookie"));
        assertEquals("connected", events.get(0));
        // connected comes first, and progress reaching 100 comes just before disconnected.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("disconnected", events.get(events.size() - 1));
    }

    @Test
    public void postSendsDataAsBodyWithItsLength() throws Exception {
        HttpRequest request = new HttpRequest(url("/form"), "POST");
        request.addParameter(new HttpParameter("name", "value"));
        String data = request.getRequestData();

        new Http().send(request);

        // There is no query string here: the encoded parameters are the body, and Content-Length
        // equals their length.
        assertEquals("POST /form " + data.length() + " null " + data, seen.get(0));
    }

    @Test
    public void proxyGetsTheAbsoluteUrl() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread peer = new Thread(() -> {
                try (Socket s = proxy.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder line = new StringBuilder();
                    // Reads only the request line, byte by byte, up to the newline.
                    for (int c = in.read(); c != '\n'; c = in.read()) line.append((char) c);
                    seen.add(line.toString().trim());
                    // no Content-Length: the body runs to the end of the stream
                    OutputStream out = s.getOutputStream();
                    // The socket closes when the try block ends, and that close marks the end of
                    // this body.
                    out.write("HTTP/1.0 404 Not Found\r\nServer: test\r\n\r\nno such page".getBytes());
                } catch (Exception e) {
                    seen.add(e.toString());
                }
            });
            peer.start();
            Http http = new Http();
            http.setProxy("127.0.0.1", proxy.getLocalPort());

            byte[] body = http.send(new HttpRequest("http://www.example.com:8080/page", "GET"));

            // join makes sure the peer has logged the request line before it is checked.
            peer.join();
            // Through a proxy the request line carries the full URL, host and port included, not
            // just the path.
            assertEquals("GET http://www.example.com:8080/page HTTP/1.0", seen.get(0));
            assertEquals(404, http.getStatusCode());
            assertArrayEquals("no such page".getBytes(), body);
        }
    }
}
