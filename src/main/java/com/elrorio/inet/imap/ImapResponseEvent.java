/*
 * Carries the text of every line read for one tagged Imap command, up to its completion line, and
 * delivers it to listeners through responseReceived.
 */
package com.elrorio.inet.imap;

import java.util.EventObject;

public class ImapResponseEvent extends EventObject {
	private String response;
	public static int state;
    
    
    public ImapResponseEvent(Object source, String  response) {
		super(source);
		this.response = response;
	}
	
          public String getResponse() {
		return this.response;
	}
}
