package com.elrorio.inet.https;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.http.Http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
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


  /** Create an SSL socket to the specified host and port, or to the
    proxy host and port when a proxy is set, perform the handshake and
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
        //create socket to proxy
        socket = (SSLSocket)socketFactory.createSocket(proxyHost, proxyPort);
      }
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
