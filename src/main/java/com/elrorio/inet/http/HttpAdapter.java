/*
 * Gives empty bodies for the four listener callbacks, so a subclass overrides only the events it
 * handles.
 */
package com.elrorio.inet.http;

public class HttpAdapter implements HttpListener {
  public void connected(HttpConnectedEvent evt) {}

  public void disconnected(HttpDisconnectedEvent evt) {}

  public void responseHeader(HttpResponseHeaderEvent evt) {}

  public void progress(HttpProgressEvent evt) {}
}
