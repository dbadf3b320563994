/*
 * Immutable event holding two values fixed at construction, a long total and an int count of bytes
 * transmitted, both returned unchanged by their getters.
 */
package com.elrorio.inet.bsd;

import java.util.EventObject;

public class BsdBytesTransmittedEvent extends EventObject
{
    private long totalBytes;
    private int bytesCount;

    public BsdBytesTransmittedEvent(Object source, long totalBytes, int bytesCount)
    {
        super(source);
        this.totalBytes = totalBytes;
        this.bytesCount = bytesCount;
    }

    public long getTotalBytes()
    {
        return totalBytes;
    }

    public int getBytesCount()
    {
        return bytesCount;
    }
}
