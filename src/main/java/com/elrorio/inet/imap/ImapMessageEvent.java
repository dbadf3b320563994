/*
 * Event holding an EmailMessage reference that is set at construction; getMessage returns that
 * same reference, not a copy.
 */
package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;
import java.util.EventObject;

public class ImapMessageEvent extends EventObject {
	private EmailMessage message;

	public ImapMessageEvent(Object source, EmailMessage message) {
		super(source);
		this.message = message;
	}

	public EmailMessage getMessage() {
		return this.message;
	}
}
