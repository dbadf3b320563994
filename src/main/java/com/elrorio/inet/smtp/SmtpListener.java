package com.elrorio.inet.smtp;

import java.util.EventListener;

/**
      * Listener to the events of an Smtp session.
      */
public interface SmtpListener extends EventListener
{
    /**
     * One method per session event; implementers must provide all four.
     */
    public void connected(SmtpConnectedEvent e);

    public void disconnected(SmtpDisconnectedEvent e);

    public void commandSent(SmtpCommandEvent e);

    public void responseReceived(SmtpResponseEvent e);
}
