/*
 * Holds the host name given at construction, while EventObject keeps the source; the name never
 * changes afterwards.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
      * A connected event.
      */
public class SmtpConnectedEvent extends EventObject
{
    private String host;

    public SmtpConnectedEvent(Object source, String host)
    {
        super(source);

        this.host = host;
    }

    public String getHost()
    {
        return host;
    }
}
