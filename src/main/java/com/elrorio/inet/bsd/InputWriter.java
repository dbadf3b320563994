package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class InputWriter extends Thread
{
    InputStream	input = null;
    OutputStream output = null;
    Vector	listeners = null;

    public InputWriter(InputStream in, OutputStream out, Vector v)
    {
        input = in;
        output = out;
        listeners = v;
    }
    
    public void run()
    {
        long total = 0;
        try
        {
            // copy the input byte by byte until end of stream or interruption
            int singleByte = 0;
            while ( !Thread.interrupted() && ( singleByte = input.read() ) != -1 )
            {
                total++;
                output.write(singleByte);
                output.flush();
                fireBytesTransmitted(total, 1);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected void fireBytesTransmitted(long totalBytes, int bytesCount)
    {
        Vector targets = new Vector();
        BsdBytesTransmittedEvent bte = new BsdBytesTransmittedEvent(this, totalBytes, bytesCount);
        // make a copy of the listener list in case
        // anyone adds/removes listeners
        synchronized(this)
        {
            targets = (Vector)listeners.clone();
        }
        
        // walk through the listener list and
        // call the bytesTransmitted method in each
        
        for ( int i = 0; i < targets.size(); i++ )
        {
            BsdListener target = (BsdListener)targets.elementAt(i);
            target.bytesTransmitted(bte);
        }
    }
}
