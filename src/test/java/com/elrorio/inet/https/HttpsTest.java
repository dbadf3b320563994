package com.elrorio.inet.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.http.HttpRequest;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));

    @Test
    public void sendsThroughLoopbackSslServer() throws Exception {
        File keys = new File(folder.getRoot(), "keys.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-keyalg", "RSA", "-alias", "test", "-dname", "CN=localhost",
            "-validity", "1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
            "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        final List<String> seen = new ArrayList<String>();
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread peer = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder line = new StringBuilder();
                    for (int c = in.read(); c != '\n'; c = in.read()) line.append((char) c);
                    seen.add(line.toString().trim());
                    while (in.available() > 0) in.read();
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 6\r\n\r\nsecret".getBytes());
                } catch (Exception e) {
                    seen.add(e.toString());
                }
            });
            peer.start();
            Https https = new Https();
            https.setSSLSocketFactory(context.getSocketFactory());
            CountDownLatch handshake = new CountDownLatch(1);
            https.addHandshakeCompletedListener(e -> handshake.countDown());

            byte[] body = https.send(new HttpRequest("https://127.0.0.1:" + server.getLocalPort() + "/file", "GET"));

            peer.join();
            assertEquals("secret", new String(body));
            assertEquals(200, https.getStatusCode());
            assertEquals("[GET /file HTTP/1.0]", seen.toString());
            assertTrue(handshake.await(5, TimeUnit.SECONDS));
        }
    }
}
