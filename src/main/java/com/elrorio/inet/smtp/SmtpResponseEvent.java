/*
 * Event that carries one complete server reply from Smtp.readResponse to
 * SmtpListener.responseReceived.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
      * A response-received event.
      */
public class SmtpResponseEvent extends EventObject
{
    /**
     * All reply lines joined, each followed by the separator readResponse appends.
     */
    private String response;
    public static int guard;

    public SmtpResponseEvent(Object source, String response)
    {
        super(source);

        this.response = response;
    }

    public String getResponse()
    {
        return response;
    }
}
