/*
 * Event holding a command string that is fixed at construction and returned unchanged by
 * getCommand.
 */
package com.elrorio.inet.imap;

import java.util.EventObject;

public class ImapCommandEvent extends EventObject {
	private String command;

	public ImapCommandEvent(Object source, String command) {
		super(source);
		this.command = command;
	}

	public String getCommand() {
		return this.command;
	}
}
