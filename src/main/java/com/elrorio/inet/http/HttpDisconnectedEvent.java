/*
 * Event for a closed connection that holds the URL both as a URL and as a string, with each
 * constructor deriving the form it was not given.
 */
package com.elrorio.inet.http;

import java.net.URL;
import java.util.EventObject;

public class HttpDisconnectedEvent extends EventObject {
  private URL url;
  private String urlString;

  public HttpDisconnectedEvent(Object source, URL url) {
    super(source);
    this.url = url;
    // Unlike the connected event, a null url is accepted and gives a null string.
    urlString = url != null ? url.toString() : null;
  }

  public HttpDisconnectedEvent(Object source, String urlString) {
    super(source);
    this.urlString = urlString;

    try {
      url = new URL(urlString);
    }
    catch (Exception e) {
      // Any failure to build the URL, a null string included, leaves url null while the string is
      // still kept.
      url = null;
    }
  }

  public URL getURL() {
    return url;
  }

  public String getURLString() {
    return urlString;
  }
}
