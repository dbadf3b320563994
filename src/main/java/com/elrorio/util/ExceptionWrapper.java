package com.elrorio.util;

/**
 * ExceptionWrapper interface. <br>
 * Implemented by the exceptions that carry a nested exception, the
 * original cause of the error.<br>
 **/
public interface ExceptionWrapper {
   /** Returns the nested exception, or null when there is none. **/
   public Exception getException();
}
