/*
 * Event for an established connection that holds the URL in two forms, as a URL and as a string,
 * with each constructor deriving whichever form it was not given.
 */
package com.elrorio.inet.http;

import java.net.URL;
import java.util.EventObject;

public class HttpConnectedEvent extends EventObject {
  private URL url;
  private String urlString;

  public HttpConnectedEvent(Object source, URL url) {
    super(source);
    this.url = url;
    // Calls toString directly, so this constructor needs a non-null url.
    urlString = url.toString();
  }

  public HttpConnectedEvent(Object source, String urlString) {
    super(source);
    this.urlString = urlString;

    try {
      url = new URL(urlString);
    }
    catch (Exception e) {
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
