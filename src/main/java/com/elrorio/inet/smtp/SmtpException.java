/*
 * Checked exception for SMTP failures that can keep the underlying exception and expose it through
 * getException, as ExceptionWrapper requires.
 */
package com.elrorio.inet.smtp;

import com.elrorio.util.ExceptionWrapper;

public class SmtpException extends Exception
   implements ExceptionWrapper
{
   /**
    * Held only in this field and not passed to Throwable, so getCause stays null.
    */
   private Exception cause;

   public SmtpException (String message, Exception cause) {
      this(message);

      this.cause = cause;
   }


   public SmtpException (String message) {
      super (message);
   }

   public Exception getException() {
      return cause;
   }
   
}
