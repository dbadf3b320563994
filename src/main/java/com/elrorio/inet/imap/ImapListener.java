/*
 * Callbacks that Imap calls on a copy of its listener list: connected once the socket opens,
 * commandSent after each tagged command is written, responseReceived when its tagged reply
 * completes, then messageRetrieved and disconnected.
 */
package com.elrorio.inet.imap;

import java.util.EventListener;

public interface ImapListener extends EventListener {  
  public void connected(ImapConnectedEvent evt);
  public void disconnected(ImapDisconnectedEvent evt);
  public void messageRetrieved(ImapMessageEvent evt);
  public void commandSent(ImapCommandEvent evt);
  public void responseReceived(ImapResponseEvent evt);
}
