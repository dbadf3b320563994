package com.elrorio.inet.pop;

/**
 * Pop adapter.
 * 
 */
public class PopAdapter
	implements PopListener
{
		/**
		 * Connected.
		 * 
		 * @param event PopConnectedEvent
		 */
		public void connected(PopConnectedEvent event) { }

		/**
		 * Disconnected.
		 * 
		 * @param event PopDisconnectedEvent
		 */
		public void disconnected(PopDisconnectedEvent event) { }

		/**
		 * Message retrieved.
		 * 
		 * @param event PopMessageEvent
		 */
		public void messageRetrieved(PopMessageEvent event) { }

		/**
		 * Command sent.
		 * 
		 * @param event PopCommandEvent
		 */
		public void commandSent(PopCommandEvent event) { }

		/**
		 * Response received.
		 * 
		 * @param event PopResponseEvent
		 */
		public void responseReceived(PopResponseEvent event) { }
}
