/*
 * Listener with one callback per event type: bytes transmitted and bytes received.
 */
package com.elrorio.inet.bsd;

import java.util.EventListener;

public interface BsdListener extends EventListener
{
    public void bytesTransmitted(BsdBytesTransmittedEvent e);

    public void bytesReceived(BsdBytesReceivedEvent e);
}
