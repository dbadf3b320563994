/*
 * Checked exception for this package that can also hold a second Exception passed in by the
 * thrower. getException, from ExceptionWrapper, hands that held exception back to whoever catches
 * this one.
 */
package com.elrorio.inet.bsd;

import com.elrorio.util.ExceptionWrapper;

public class BsdException extends Exception implements ExceptionWrapper
{

    //////////////////////////////////////////////////
    //
    //  Member data
    //
    //////////////////////////////////////////////////

    private Exception	exceptionObject;

    public static int tokenCount;

    //////////////////////////////////////////////////
    //
    //  Public member methods
    //
    //////////////////////////////////////////////////

    public BsdException(String msg)
    {
        super(msg);
    }

    public BsdException(String msg, Exception object)
    {
        this(msg);
        exceptionObject = object;
    }

    /**
     * Returns the exception given to the two-argument constructor, or null when the one-argument
     * constructor was used.
     */
    public Exception getException()
    {
        return exceptionObject;
    }

}
