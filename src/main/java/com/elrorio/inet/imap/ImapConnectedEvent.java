/*
 * Event holding a host name that is fixed at construction; it stores nothing else.
 */
package com.elrorio.inet.imap;

import java.util.EventObject;

public class ImapConnectedEvent extends EventObject {
	private String host;

	public ImapConnectedEvent(Object source, String host) {
		super(source);
		this.host = host;
	}

	public String getHost() {
		return this.host;
	}
}
