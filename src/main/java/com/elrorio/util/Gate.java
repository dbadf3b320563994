package com.elrorio.util;

/**
 * Gate interface. <br>
 * A Gate is acquired by a thread before it uses a shared resource and
 * released when it is done, so that multiple threads within the same
 * address space can access the same data in turn. <br>
 **/
public interface Gate {
   /** Method used to block or wait on a thread, waiting for the Gate to
       become available for a single run through, and will block other
       traffic until complete. **/
   public void acquire();

   /** Method used to indicate the acquirer has finished with the resource.**/
   public void release();
}
