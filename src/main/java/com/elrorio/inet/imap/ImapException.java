package com.elrorio.inet.imap;

import com.elrorio.util.ExceptionWrapper;

/** <p>When an exceptional condition arises during an imap session,
    one of these will be thrown.

 <p>To retrieve the original cause of the exception when available,
    call <code>getException</code>. */

public class ImapException extends Exception implements ExceptionWrapper {
  private Exception cause;  

  public ImapException(String msg) {
    super(msg);
  }
  
  public ImapException(String msg, Exception cause) {
    this(msg);
    this.cause = cause;
  }

  /**
  Returns the original <tt>Exception</tt> that caused
  the current exception.  
  @return Exception original cause of the exception, or null if not
  known or inapplicable.*/
  public Exception getException() {
    return this.cause;
  }
}
