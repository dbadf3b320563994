package com.elrorio.inet.pop;

import com.elrorio.util.ExceptionWrapper;

/**
 * PopException is thrown when an error occurs while operating
 * with a remote pop3 server.  This class simply extends from
 * the base Exception class.
 * 
 */
public class PopException 
		extends Exception implements ExceptionWrapper
{
		private Exception cause;
		
		/**
		 * Basic constructor for the PopException.
		 * 
		 * @param msg String the message that will be displayed
		 */
		public PopException(String msg)
		{
			super(msg);
		}

		public PopException(String msg, Exception e) {
			this(msg);
			this.cause = e;
		}
		
		/**
		 * Get the nested exception if available.
		 * 
		 * @return Exception
		 */
		public Exception getException() {
			return(cause);
		}		
}
