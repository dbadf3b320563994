package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class OutputReader extends Thread
{
    InputStream	input		= null;
    OutputStream output		= null;
    Vector		listeners	= null;
    int         bytesRead;
    int         singleByte;
    byte[]     	buffer		= new byte[1024];

    long totalBytes = 0;

    public OutputReader(InputStream in, OutputStream out, Vector v)
    {
        input		= in;
        output		= out;
        listeners	= v;
    }

    public void run()
    {
        try
        {
            while ( ( bytesRead = input.read(buffer) ) != -1 )
            {
                totalBytes += bytesRead;
                // an empty read falls back to reading a single byte
                if ( bytesRead == 0 )
                {
                    singleByte = input.read();
                    if ( singleByte < 0 )
                    {
                        break;
                    }
                    totalBytes++;
                    fireBytesReceived(totalBytes, 1);
                    output.write(singleByte);
                }
                else
                {
                    fireBytesReceived(totalBytes, bytesRead);
                    output.write(buffer, 0, bytesRead);
                }
                output.flush();
            }
        }
        catch (IOException e)
        {
            // the session is over; only this copy thread ends
            e.printStackTrace();
        }
    }

    protected void fireBytesReceived(long totalBytes, int bytesCount)
    {
        Vector targets = new Vector();
        BsdBytesReceivedEvent bre = new BsdBytesReceivedEvent(this, totalBytes, bytesCount);
        // make a copy of the listener list in case
        // anyone adds/removes listeners
        synchronized(this)
        {
            targets = (Vector)listeners.clone();
        }
        // walk through the listener list and
        // call the bytesReceived method in each
        for ( int i = 0; i < targets.size(); i++ )
        {
            BsdListener target = (BsdListener)targets.elementAt(i);
            target.bytesReceived(bre);
        }
    }
}
