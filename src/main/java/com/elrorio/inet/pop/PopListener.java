package com.elrorio.inet.pop;

import java.util.EventListener;

/**
 * PopListener
 *
 * This is an interface for a subscriber of Pop events.
 */
public interface PopListener
	extends EventListener
{
		/**
		 * Pop connection was made.
		 * 
		 * @param e PopConnectedEvent
		 */
		public void connected(PopConnectedEvent e);
		
		/**
		 * Pop connection was dropped/killed/disconnected.
		 * 
		 * @param e PopDisconnectedEvent
		 */
		public void disconnected(PopDisconnectedEvent e);
		
		/**
		 * A message was retrieved.
		 * 
		 * @param e PopMessageEvent
		 */
		public void messageRetrieved(PopMessageEvent e);
		
		/**
		 * A pop command was sent to the remote pop3 server.
		 * 
		 * @param e PopCommandEvent
		 */
		public void commandSent(PopCommandEvent e);
		
		/**
		 * A response was retrieved from the Pop server.
		 * 
		 * @param e PopResponseEvent
		 */
		public void responseReceived(PopResponseEvent e);

}
