/*
 * Holds the host name given at construction, while EventObject keeps the source; the name never
 * changes afterwards.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
      * A disconnected event.
      */
public class SmtpDisconnectedEvent extends EventObject
{
    private String host;

    public SmtpDisconnectedEvent(Object source, String host)
    {
        super(source);

        this.host = host;
    }

    public String getHost()
    {
        return host;
    }
}
