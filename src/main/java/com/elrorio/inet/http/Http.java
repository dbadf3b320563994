package com.elrorio.inet.http;

import com.elrorio.inet.util.TimedSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Http client retrieves documents from a remote HTTP server, or sends
 * form data to it, with the HTTP/1.0 protocol.
 * <pre>
 * Http http = new Http();
 * byte[] page = http.send(new HttpRequest("http://host.example/", "GET"));
 * int status = http.getStatusCode();
 * </pre>
 * The request goes straight to the host of its URL, or to a proxy when one
 * is set with <code>setProxy</code>.
 */
public class Http implements Serializable {
    /**
     * The request being sent.
     */
    protected HttpRequest request;

    /**
     * The connection to the server or to the proxy.
     */
    protected transient Socket socket;

    /**
     * The streams of the connection.
     */
    protected transient InputStream inputStream;
    protected transient OutputStream outputStream;

    /**
     * The proxy, used when <code>proxySet</code> is true.
     */
    protected boolean proxySet = false;
    protected String proxyHost;
    protected int proxyPort;

    /**
     * Transient, so listeners are not serialized along with the client.
     */
    private transient Vector httpListeners = new Vector();
    private int timeout = 0;
    private int statusCode;

    /**
     * Creates a new Http client.
     */
    public Http() {
    }

    /**
     * Creates a new Http client with a request for the URL.
     * @param url URL of the request.
     */
    public Http(String url) {
        request = new HttpRequest(url);
    }

    /**
     * Opens a plain socket to the host and port of the request URL, or to
     * the proxy when one is set, and gets a handle on its streams.
     */
    protected void connect() throws IOException, MalformedURLException {
        synchronized (this) {
            URL url = new URL(request.getURL());
            int port = url.getPort();
            // -1 means the URL names no port, so the HTTP default 80 is used.
            if (port == -1) {
                port = 80;
            }

            if (!proxySet) {
                socket = TimedSocket.getSocket(url.getHost(), port, timeout);
            } else {
                // With a proxy, only proxyHost and proxyPort are dialed; the URL's host and port
                // go into the request head instead.
                socket = TimedSocket.getSocket(proxyHost, proxyPort, timeout);
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        }
    }

    /**
     * Sends the request and reads the response.
     * @param req the request to send.
     * @return the body of the response.
     * @throws IOException when the server can't be reached or the
     * connection fails.
     */
    public byte[] send(HttpRequest req) throws IOException {
        synchronized (this) {
            request = req;
        }
        String urlString = request.getURL();
        // connect() reads the request field, so it must be assigned before this call.
        connect();
        // If connect() throws, neither the connected nor the disconnected event fires.
        fireHttpConnected(urlString);
        try {
            writeRequest();
            return readResponse(urlString);
        } finally {
            // Runs even when writing or reading fails, so the socket is closed and the
            // disconnected event fires on every path after connecting.
            socket.close();
            fireHttpDisconnected(urlString);
        }
    }

    /**
     * Gets the status code of the last response.
     * @return the status code, such as 200.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sends all requests through the proxy, or straight to the server when
     * the host is null.
     * @param host proxy host name.
     * @param port proxy port.
     */
    public void setProxy(String host, int port) {
        synchronized (this) {
            proxyHost = host;
            proxyPort = port;
            // A null host turns proxying off; the port is kept but not used.
            proxySet = (host != null);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public synchronized void addHttpListener(HttpListener l) {
        httpListeners.addElement(l);
    }

    public synchronized void removeHttpListener(HttpListener l) {
        httpListeners.removeElement(l);
    }

    /**
     * Builds an HTTP/1.0 head in ISO-8859-1: for GET the data goes in the query, for POST in the
     * body with a Content-Length.
     */
    private void writeRequest() throws IOException {
        URL url = new URL(request.getURL());
        String method = request.getMethod();
        boolean post = method.equals("POST");
        String data = request.getRequestData();

        String path = url.getPath();
        if (path.length() == 0) {
            path = "/";
        }
        StringBuffer head = new StringBuffer(method).append(' ');
        // a proxy gets the whole URL; a tunnel through it, only the path
        if (proxySet && url.getProtocol().equals("http")) {
            head.append(url.getProtocol()).append("://")
                .append(url.getAuthority());
        }
        head.append(path);
        // getRequestData() must not return null, since its length is read for every method.
        if (!post && data.length() > 0) {
            head.append('?').append(data);
        }
        head.append(" HTTP/1.0\r\n");

        head.append("Host: ").append(url.getHost());
        // The Host header names the port only when the URL gives one.
        if (url.getPort() != -1) {
            head.append(':').append(url.getPort());
        }
        head.append("\r\n");

        Enumeration e = request.getHeaders();
        while (e.hasMoreElements()) {
            HttpHeader h = (HttpHeader) e.nextElement();
            head.append(h.getHeaderName()).append(": ")
                .append(h.getHeaderValue()).append("\r\n");
        }
        e = request.getCookies();
        while (e.hasMoreElements()) {
            HttpCookie c = (HttpCookie) e.nextElement();
            head.append("Cookie: ").append(c.getName()).append('=')
                .append(c.getValue()).append("\r\n");
        }

        // Each ISO-8859-1 character becomes one byte, so body.length equals the character count
        // used for Content-Length.
        byte[] body = data.getBytes("ISO-8859-1");
        if (post) {
            head.append("Content-Length: ").append(body.length).append("\r\n");
        }
        head.append("\r\n");

        outputStream.write(head.toString().getBytes("ISO-8859-1"));
        if (post) {
            outputStream.write(body);
        }
        outputStream.flush();
    }

    private byte[] readResponse(String urlString) throws IOException {
        // The code sits between the first and second spaces: "HTTP/1.0 404 Not Found" gives 404,
        // "HTTP/1.0 200" gives 200.
        String status = readLine();
        int start = status.indexOf(' ');
        int end = status.indexOf(' ', start + 1);
        try {
            statusCode = Integer.parseInt(
                status.substring(start + 1, end == -1 ? status.length() : end));
        } catch (RuntimeException ex) {
            throw new IOException("bad status line: " + status);
        }

        long contentLength = -1;
        boolean chunked = false;
        // The head ends at the first empty line; at end of stream readLine also returns "", which
        // ends the loop too.
        for (String line = readLine(); line.length() > 0; line = readLine()) {
            int colon = line.indexOf(':');
            // Lines without a colon are skipped and reach no listener.
            if (colon == -1) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            HttpHeader header;
            if (name.equalsIgnoreCase("Set-Cookie")) {
                header = new HttpCookie(value);
            } else {
                header = new HttpHeader(name, value);
            }
            if (name.equalsIgnoreCase("Content-Length")) {
                contentLength = Long.parseLong(value);
            } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                // Only the last Transfer-Encoding header counts.
                chunked = value.equalsIgnoreCase("chunked");
            }
            fireHttpResponseHeader(header);
        }

        InputStream in = chunked ? new ChunkedInputStream(inputStream) : inputStream;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        long total = 0;
        // Without Content-Length the body runs to end of stream; with one, at most that many bytes
        // are read, and a shorter stream returns what arrived.
        while (contentLength == -1 || total < contentLength) {
            int max = buffer.length;
            if (contentLength != -1) {
                // max never exceeds the bytes left, so nothing past Content-Length is consumed.
                max = (int) Math.min(max, contentLength - total);
            }
            int n = in.read(buffer, 0, max);
            if (n == -1) {
                break;
            }
            body.write(buffer, 0, n);
            total += n;
            fireHttpProgress(urlString,
                contentLength > 0 ? (int) (total * 100 / contentLength) : -1, total);
        }
        return body.toByteArray();
    }

    // reads a header line up to LF, without its CR LF
    private String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int ch;
        // One byte at a time, so nothing after the line's LF is consumed from the body; each byte
        // maps to one char.
        while ((ch = inputStream.read()) != -1 && ch != '\n') {
            if (ch != '\r') {
                line.append((char) ch);
            }
        }
        return line.toString();
    }

    // copy of the listener list in case anyone adds/removes listeners
    private synchronized Vector targets() {
        return (Vector) httpListeners.clone();
    }

    protected void fireHttpConnected(String url) {
        HttpConnectedEvent evt = new HttpConnectedEvent(this, url);
        Vector targets = targets();
        for (int i = 0; i < targets.size(); i++) {
            ((HttpListener) targets.elementAt(i)).connected(evt);
        }
    }

    protected void fireHttpDisconnected(String url) {
        HttpDisconnectedEvent evt = new HttpDisconnectedEvent(this, url);
        Vector targets = targets();
        for (int i = 0; i < targets.size(); i++) {
            ((HttpListener) targets.elementAt(i)).disconnected(evt);
        }
    }

    protected void fireHttpResponseHeader(HttpHeader header) {
        HttpResponseHeaderEvent evt = new HttpResponseHeaderEvent(this, header);
        Vector targets = targets();
        for (int i = 0; i < targets.size(); i++) {
            ((HttpListener) targets.elementAt(i)).responseHeader(evt);
        }
    }

    protected void fireHttpProgress(String url, int percent, long bytes) {
        HttpProgressEvent evt = new HttpProgressEvent(this, url, null, percent, bytes);
        Vector targets = targets();
        for (int i = 0; i < targets.size(); i++) {
            ((HttpListener) targets.elementAt(i)).progress(evt);
        }
    }
}
