/*
 * Holds the command text given at construction, while EventObject keeps the source; the text never
 * changes afterwards.
 */
package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
      * A command-sent event.
      */
public class SmtpCommandEvent extends EventObject
{
    private String command;

    public SmtpCommandEvent(Object source, String command)
    {
        super(source);

        this.command = command;
    }

    public String getCommand()
    {
        return command;
    }
}
