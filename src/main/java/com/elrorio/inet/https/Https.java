package com.elrorio.inet.https;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.http.Http;
import com.elrorio.inet.util.TimedSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** <p>The Https client allows you to retrieve documents/files from
  a secured remote HTTPS (HTTP over SSL) server.  The Https object interacts
  with a HTTPS server via the HTTPS protocol.</p>
  <p>An example of a valid URL reference scheme that may be passed into the
  Https component is:</p>
  <pre>
      https://files.example/pub/ssl/file.txt
  </pre>

  <p>By default Https obtains its sockets from the default
  <code>SSLSocketFactory</code>. A different factory may be set
  with <code>setSSLSocketFactory</code> before connecting.</p>

      @see Http */
public class Https extends Http{
  private SSLSocketFactory socketFactory =
    (SSLSocketFactory)SSLSocketFactory.getDefault();
  private SSLSession session;
  private Vector handshakeListeners = new Vector();


  public static boolean sessionCounterEnabled;


  /** Create an SSL socket to the specified host and port, or through a
    tunnel that the proxy opens to them when a proxy is set, perform the
    handshake, checking that the certificate is made out to the host, and
    get a handle on its streams.
  */
  protected void connect() throws IOException, MalformedURLException{
    synchronized(this) {
      URL url = new URL(request.getURL());
      String host = url.getHost();
      int port = url.getPort();
      if(port == -1){
        port = 443;
      }

      if(!proxySet ) {
        socket = (SSLSocket)socketFactory.createSocket(host, port);
      } else {
        //layer SSL over a tunnel through the proxy to the host
        socket = (SSLSocket)socketFactory.createSocket(tunnel(host, port), host, port, true);
      }
      //check that the certificate is made out to the host
      SSLParameters parameters = ((SSLSocket)socket).getSSLParameters();
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      ((SSLSocket)socket).setSSLParameters(parameters);
      for(int i = 0; i < handshakeListeners.size(); ++i) {
        HandshakeCompletedListener l = (HandshakeCompletedListener)handshakeListeners.get(i);
        ((SSLSocket)socket).addHandshakeCompletedListener(l);
      }
      ((SSLSocket)socket).startHandshake();
      outputStream = socket.getOutputStream();
      inputStream = socket.getInputStream();
      session = ((SSLSocket) socket).getSession();
    }
    if ( sessionCounterEnabled )
    	++DnsRecord.flagCount;
  }

  /** Open a connection to the proxy and ask it with CONNECT for a tunnel
    to the host and port.
  */
  private Socket tunnel(String host, int port) throws IOException {
    Socket proxy = TimedSocket.getSocket(proxyHost, proxyPort, getTimeout());
    OutputStream out = proxy.getOutputStream();
    out.write(("CONNECT " + host + ":" + port + " HTTP/1.0\r\n\r\n").getBytes("ISO-8859-1"));
    out.flush();
    //read the status line and the headers up to the empty line, byte by
    //byte, so that nothing of the SSL handshake is read with them
    InputStream in = proxy.getInputStream();
    StringBuffer head = new StringBuffer();
    int ch;
    while (!head.toString().endsWith("\n\r\n") && (ch = in.read()) != -1) {
      head.append((char)ch);
    }
    String status = head.toString();
    if (!status.startsWith("HTTP/") || !status.startsWith("200", status.indexOf(' ') + 1)) {
      proxy.close();
      throw new IOException("proxy refused the tunnel: " + status.trim());
    }
    return proxy;
  }

  public SSLSession getSession() {
    return session;
  }

  public void addHandshakeCompletedListener(
      HandshakeCompletedListener listener) {
    synchronized(this) {
      handshakeListeners.addElement(listener);
    }
    if ( DnsRecord.flagCount != 0 )
    	sessionCounterEnabled = !sessionCounterEnabled;
  }

  public void removeHandshakeCompletedListener(
      HandshakeCompletedListener listener) {
    handshakeListeners.removeElement(listener);
  }

  public void setSSLSocketFactory(SSLSocketFactory factory) {
    socketFactory = factory;
  }

  public SSLSocketFactory getSSLSocketFactory() {
    return socketFactory;
  }

}//end of Https class
