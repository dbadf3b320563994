/*
 * Tests Https against a loopback SSL server that uses a self-signed certificate for localhost,
 * made once per class by keytool. Both sides use one SSLContext that holds this certificate as
 * both key and trust material, so the client trusts only this server. server() answers a single
 * connection and logs its request line into seen. The tests check a direct GET with its handshake
 * event, rejection when the URL's host name differs from the certificate's, and a GET tunnelled
 * through a CONNECT proxy that relays bytes both ways.
 */
package com.elrorio.inet.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.http.HttpRequest;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpsTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder(new File("target"));

    // trusts and serves one self-signed certificate, made out to localhost
    private static SSLContext context;

    /**
     * Server, proxy and relay threads all write to this list, so it is synchronized.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void makeCertificate() throws Exception {
        // The key store lives in a temporary folder under target, which is removed after the
        // class.
        File keys = new File(folder.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-keyalg", "RSA", "-alias", "test", "-dname", "CN=localhost",
            "-validity", "1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
            "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        // A keytool exit code other than 0 fails the whole class before any test runs.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    // an SSL server that answers one request and records its request line, or its error
    private SSLServerSocket server() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the one connection accepted.
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
            .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                InputStream in = s.getInputStream();
                StringBuilder line = new StringBuilder();
                for (int c = in.read(); c != '\n'; c = in.read()) line.append((char) c);
                seen.add(line.toString().trim());
                while (in.available() > 0) in.read();
                // The rest of the request that is already buffered has just been skipped, and the
                // reply is a fixed 200 with the six-byte body.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 6\r\n\r\nsecret".getBytes());
            } catch (Exception e) {
                // Handshake failures land here too, logged by their exception class name.
                seen.add(e.getClass().getSimpleName());
            }
        }).start();
        return server;
    }

    private Https https() {
        Https https = new Https();
        https.setSSLSocketFactory(context.getSocketFactory());
        return https;
    }

    @Test
    public void sendsThroughLoopbackSslServer() throws Exception {
        try (SSLServerSocket server = server()) {
            Https https = https();
            CountDownLatch handshake = new CountDownLatch(1);
            // Completion listeners may be called on another thread, so a latch is used rather than
            // a flag.
            https.addHandshakeCompletedListener(e -> handshake.countDown());

            byte[] body = https.send(new HttpRequest("https://localhost:" + server.getLocalPort() + "/file", "GET"));

            assertEquals("secret", new String(body));
            assertEquals(200, https.getStatusCode());
            assertEquals("[GET /file HTTP/1.0]", seen.toString());
            // Waits up to five seconds for that notification.
            assertTrue(handshake.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void refusesACertificateMadeOutToAnotherName() throws Exception {
        try (SSLServerSocket server = server()) {
            assertThrows(SSLHandshakeException.class, () -> https().send(
                new HttpRequest("https://127.0.0.1:" + server.getLocalPort() + "/file", "GET")));
        }
    }

    /**
     * The timeout stops the test if the relay or the tunnel hangs.
     */
    @Test(timeout = 20000)
    public void tunnelsThroughTheProxy() throws Exception {
        try (SSLServerSocket server = server();
             ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket client = proxy.accept()) {
                    InputStream in = client.getInputStream();
                    // Reads the proxy request headers up to the blank line that ends them.
                    StringBuilder head = new StringBuilder();
                    while (head.indexOf("\r\n\r\n") == -1) head.append((char) in.read());
                    String request = head.substring(0, head.indexOf("\r\n"));
                    seen.add(request);
                    // The CONNECT target is host:port, split into the name and the port to dial.
                    String[] target = request.split(" ")[1].split(":");
                    try (Socket origin = new Socket(target[0], Integer.parseInt(target[1]))) {
                        OutputStream out = client.getOutputStream();
                        // After this reply the client starts TLS through the same socket, straight
                        // through to the origin server.
                        out.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
                        // Client-to-origin bytes are copied on a second thread, while this thread
                        // copies the replies back.
                        Thread up = new Thread(() -> {
                            try {
                                in.transferTo(origin.getOutputStream());
                            } catch (Exception ignored) {
                            }
                        });
                        up.start();
                        origin.getInputStream().transferTo(out);
                    }
                } catch (Exception e) {
                    seen.add(e.getClass().getSimpleName());
                }
            }).start();
            Https https = https();
            https.setProxy("127.0.0.1", proxy.getLocalPort());
            String url = "https://localhost:" + server.getLocalPort() + "/file";

            byte[] body = https.send(new HttpRequest(url, "GET"));

            assertEquals("secret", new String(body));
            // The proxy logs the CONNECT line with localhost and the server's port, and the server
            // logs the GET carried inside the tunnel.
            assertEquals("[CONNECT localhost:" + server.getLocalPort() + " HTTP/1.0, GET /file HTTP/1.0]",
                seen.toString());
        }
    }
}
