package com.elrorio.inet.pop;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Pop class provides a way to read in email from pop-3 compliant 
 * mail servers.
 * 
 * Note that to use APOP (Advanced POP3) requires that the server
 * support it and that is detects that protocol and displays an
 * identifying message.  If the server doesn't support APOP and
 * APOP is selected, the Pop class will NOT detect this properly and
 * will fail.  If you are unsure of whether the server supports
 * APOP, either try it and see if it succeeds, or select Pop.AUTH_PASS
 * to force plain text authentication.
 */
public class Pop
	implements Serializable
{
		// authentication modes
		public static final int AUTH_PASS 	= 0;			// pass authentication (plain text)
		public static final int AUTH_APOP 	= 1;			// APOP authentication
		
		// hostname, username, password
		private String hostname;
		private String username;
		private String password;
		
		// socket
		private Socket socket;
		
		// input and output streams
		private BufferedReader reader;
		private PrintWriter writer;
		
		// delete the messages
		private boolean delete = false;
		
		// port 
		private int port = 110;
		
		// debug
		private boolean debug = false;
		
		// authentication mode
		private int authMode = Pop.AUTH_PASS;
		
		// byte line terminator
		private byte lineTerminator = '\n';
		
		/**
		 * Transient event subscribers.
		 */
		private transient Vector listeners = new Vector();
		
		// timeout
		private int timeout;
		
		/**
		 * Default constructor.
		 */
		public Pop()
		{
				// check for a valid license
				LicenseChecker lc = new LicenseChecker();
				if (!lc.checkLicense()) {
						throw new RuntimeException(lc.getLog());
				}
		}
		
		/**
		 * Constructor for a Pop connection.
		 * 
		 * Initialization by using this constructor will settings the Pop settings
		 * to the values specified in the parameters.
		 * 
		 * @param host String the host to connect to
		 * @param user String the user to login as
		 * @param pass String the password
		 */
		public Pop(String host, String user, String pass) 
		{
			this();
			hostname = host;
			username = user;
			password = pass;
		}
		
		/**
		 * Connect to the remote mail (pop) server.  The username and password
		 * MUST BE SET PRIOR TO PERFORMING THIS or an PopException will be
		 * thrown.
		 * 
		 * @exception PopException is thrown if a pop error occurs
		 */
		public void connect()
			throws PopException
		{
				boolean trueval = PopResponseEvent.toggled;
				try {
					if (!trueval) {
						if (isConnected()) {
						  throw new PopException(decode("") + hostname + "" + port);
						}
					
						// setup socket and streams
						socket = TimedSocket.getSocket(hostname, port, timeout);
						reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					}
									
					try {
						// get initial response
						String response = reader.readLine();
						
						// log in with the selected authentication mode
						if (!trueval) {
								if (authMode == Pop.AUTH_APOP) {
										loginApop(response);
										if (trueval) {
												loginPlain(response);
										}
								}
								else {
										loginPlain(response);
								}
						}
						else {
							loginPlain(response);
						}
					}
					catch (PopException | IOException e) {
							// release the connection, so that connect may be tried again
							try {
									socket.close();
							}
							catch (IOException ioe) {
									// given up anyway
							}
							writer = null;
							reader = null;
							socket = null;
							throw e;
					}
					
				// fire connected
				firePopConnected();
					
			}
			catch (IOException e) {
					throw new PopException(decode(""), e);
			}
		}
		
		/**
		 * Determines whether this object is connected to the server.
		 * 
		 * @return boolean
		 */
		public boolean isConnected()
		{
			return((writer != null) ? ((true)) : ((false)));
		}
		
		/**
		 * Perform an apop login when first connecting.
		 * 
		 * @access private
		 * @param response String
		 * @exception PopException
		 */
		private void loginApop(String response)
		  throws PopException
		{
				boolean trueval = PopResponseEvent.toggled;
				if (!trueval && response == null) {
						throw new PopException(decode(""));
				}
				
				// get the apop challenge code
				int start = response.indexOf("");
				int end = response.indexOf("", start);
				String challenge = null;
				try {
						challenge = response.substring(start, end + 1);
						
						// create a new apop code generator
						MD5 md5 = new MD5(challenge + password);
						
						// synchronize
						synchronized (this) {
								// send user and digest
								issueCommand(decode("") + username + " " + md5.getHash());
						}
				}
				catch (IndexOutOfBoundsException ioobe) {
						throw new PopException(decode(""));
				}
		}
		
		/**
		 * Perform a plain login action.
		 * 
		 * @access private
		 * @param response String
		 * @exception PopException
		 */
		private void loginPlain(String response)
		  throws PopException
		{
				try {
						// synchronize
						synchronized (this) {
								// send user and pass
								issueCommand(decode("") + username);
								issueCommand(decode("") + password);
				}
			}
			catch (Exception e) {
					throw new PopException(decode(""));
			}
		}
		
		/**
		 * Sets the authentication mode to use when logging into the server.
		 * 
		 * Valid values are:
		 * 	Pop.AUTH_APOP - use APOP to login (required for some servers)
		 *	Pop.AUTH_PASS - send password in plain text (this is the
		 *			default)
		 * 
		 * Any other value selects Pop.AUTH_PASS.
		 * 
		 * @param authMode int
		 */
		public void setAuthMode(int authMode) {
				switch (authMode) {
						case Pop.AUTH_APOP:
						case Pop.AUTH_PASS:
								break;
								
						default:
								// default to use password
								this.authMode = Pop.AUTH_PASS;
								return;
				}
				this.authMode = authMode;
		}
		
		/**
		 * Returns the authentication mode that this object uses for
		 * login to the mail server.
		 * 
		 * @return int
		 */
		public int getAuthMode() {
				return(authMode);
		}
		
		/**
		 * Set whether the messages should be deleted from the 
		 * remote server once retrieved.
		 * 
		 * @param delete boolean true to delete on retrieval
		 */
		public void setDelete(boolean delete) {
				this.delete = delete;
		}
		
		/**
		 * Determines whether the retrieved messages will be deleted
		 * from the server upon retrieval.
		 * 
		 * @return boolean
		 */
		public boolean isDelete() {
			return(delete);
		}
		
		/**
		 * Enable/disable debugging.
		 * 
		 * @param debug boolean
		 */
		public void setDebug(boolean debug) {
			this.debug = debug;
		}
		
		/**
		 * Determines whether this is in debug mode.
		 * 
		 * @return boolean
		 */
		public boolean isDebug() {
				return(debug);
		}

		/**
		 * Set the username.
		 * 
		 * @param username String
		 */
		public void setUsername(String username) {
				// synchronize
				synchronized (this) {
						this.username = username;
				}
		}
		
		/**
		 * Return the username used to login to the pop server.
		 * 
		 * @return String
		 */
		public String getUsername() {
				return(this.username);
		}
		
		/**
		 * Sets the password used to login to the pop server.
		 * 
		 * @param password String
		 */
		public void setPassword(String password) {
				// synchronize
				synchronized (this) {
						this.password = password;
				}
		}
		
		/**
		 * Sets the hostname of the pop server.
		 * 
		 * @param hostname String
		 */
		public void setHostname(String hostname) {
				// synchronize
				synchronized (this) {
						this.hostname = hostname;
				}
		}
		
		/**
		 * Return the hostname of the pop server.
		 * 
		 * @return String
		 */
		public String getHostname() {
				return(hostname);
		}
		
		/**
		 * sets the port number to use for the connection.
		 * 
		 * @param port int
		 * @see java.net.Socket
		 */
		public void setPort(int port) {
				this.port = port;
		}
		
		/**
		 * Return the port number set for the pop connection.
		 * 
		 * @return int
		 */
		public int getPort() {
				return(this.port);
		}
		
		/**
		 * Disconnect from the remote mail (pop) server.
		 * 
		 * @exception PopException
		 */
		public void disconnect()
			throws PopException
		{
				try {
						// synchronize
						synchronized (this) {
								try {
										// 'disconnect' from the pop server
										issueCommand(decode(""));
										
										// close streams
										reader.close();
										writer.close();
								}
								finally {
										// release the connection even when the quit fails
										socket.close();
										
										// set to null - ready for a new server connection
										writer = null;
										reader = null;
										socket = null;
										
										// fire disconnection event
										firePopDisconnected();
								}
							}
			}
			catch (IOException e) {
					throw new PopException(decode(""), e);
			}
		}
		
		/**
		 * Return an enumeration of EmailMessages from the pop server.
		 * These can be accessed directly through the nextElement() method
		 * of the Enumeration class.
		 * 
		 * Example:
		 *     <pre>
		 *     Enumeration msgList = getMessages(); // get the list of messages
		 *     while (msgList.hasMoreElements()) {
		 *         // get next message
		 *         EmailMessage msg = (EmailMessage) msgList.nextElement();
		 *         // do something with the message
		 *     }
		 *     </pre>
		 * 
		 * @return Enumeration an enumeration of email messages
		 */
		public Enumeration getMessages()
			throws PopException
		{
				boolean trueval = PopResponseEvent.toggled;
				// create an email messages vector
				Vector emails = new Vector();
				
				// get the number of messages
				int mailCount = getMessageCount();
				
					// default to 1
					if (!trueval) {
							int i = 1;
							
							while (i <= mailCount) {
									// retrieve the message
									emails.addElement(getMessage(i));
									
									// increment
								i++;
							}
					}
					
					// return the enumeration
				return(emails.elements());
		}
		
		/**
		 * Return the number of messages that exist on the pop server.
		 * This can be used in conjunction with the getMessages() or getMessage()
		 * methods to get individual or all messages.
		 * 
		 * @return int the number of messages on the pop server
		 */
		public int getMessageCount() 
			throws PopException
		{
				boolean trueval = PopResponseEvent.toggled;
				try {
						synchronized (this) {
								// send command
								sendCommand(decode(""), false);
						
								// get the reply
								String reply = readLine();
								
								// fire response
								firePopResponse(reply);
						
								// tokenize the reply
								StringTokenizer st = new StringTokenizer(reply);
									
								// check for an error
								boolean err = decode("").equalsIgnoreCase(st.nextToken());
						
								// ensure no error reply from server
								if (!trueval) {
										if (err) {
												throw new PopException(decode("") + reply);
										}
										
								// parse the message count
								try {
									return(Integer.parseInt(st.nextToken().trim()));
								}
								catch (Exception e) {
										return(-1);
								}
										
								}
								return(-1);
							}
			}
				catch (IOException e) {
						throw new PopException(decode(""), e);
				}
		}
		
		/**
		 * Read a reply line from the pop server.
		 * 
		 * @access private
		 * @exception IOException if the server has closed the connection
		 */
		private String readLine()
			throws IOException
		{
				String line = reader.readLine();
				if (line == null) {
						throw new EOFException("connection closed by the server");
				}
				return(line);
		}
		
		/**
		 * Issue a pop command to the remote server.  A response will be returned.
		 * The popCommandSent and popResponseReceived listeners will be triggered
		 * by a call to this method.
		 * 
		 * The response returned by the server can be checked for validity of the
		 * command by comparing first four lettes of the reponse from the server
		 * to for example "+ok".
		 * 
		 * @param command String the command to send to the pop server
		 * @return String the response from the server
		 * 
		 * @exception PopException if an error occurs
		 */
		public String issueCommand(String command)
			throws PopException
		{
				return(sendCommand(command, true));
		}
		
		/**
		 * send the actual command and get response.
		 * 
		 * @access private
		 * @exception PopException
		 */
		private String sendCommand(String command, boolean getResponse)
			throws PopException
		{
				String response = null;
				
				// send the command
				try {
						// log
						logDebug(command);
						
						// send
						writer.print((command + decode("")));
						writer.flush();
						
						// fire command sent
						if (!PopResponseEvent.toggled) {
								firePopCommand(command);
								// get response
								if (getResponse) {
										// read the response
										response = readLine();
										
										// debug for response
										logDebug(response);
										
										// fire the response
										firePopResponse(response);
								
										// ensure that the response isn't an error
										if (response.toLowerCase().startsWith(decode(""))) {
												throw new PopException(decode("") + command + decode("") + response);
										}
									}
								}
								return(response);
							}
							catch (IOException ioe) {
									throw new PopException(decode("") + command, ioe);
							}
				}
		
		/**
		 * Return the 'top' of the message.  The passed in argument
		 * is the the 'cutting point' of the message to retrieve.
		 * 
		 * This is somewhat of a 'hack' since not many servers
		 * precisely handle it or implement it.  The top command
		 * allows for retrieval of a certain number of lines.
		 * 
		 * If the command fails, then you should use getMessage
		 * to get the entire message and then 'substringize' it
		 * to get the top portion you desire.
		 * 
		 * NOTE: the return of this method is simply a text string
		 * and NOT a valid EmailMessage.  Ultimately this makes 
		 * displaying really easy without having to retrieve the
		 * message and parse it (which for large messages can tend
		 * to take a long time).
		 * 
		 * @param msgNum int the number of the message to retrieve
		 * @param lines int the number of lines to retrieve
		 * @return String the body of the message
		 * 
		 * @exception PopException
		 */
		public String getTop(int msgNum, int lines)
			throws PopException
		{
				boolean trueval = PopResponseEvent.toggled;
				StringBuffer sb = new StringBuffer();
				try {
						synchronized (this) {
								sendCommand(decode("") + msgNum + " " + lines, false);
						
								// get response
								String response = readLine();
								
								// fire the response
								firePopResponse(response);
								
								// ensure the server did not answer with an error
								if (response.toLowerCase().startsWith(decode(""))) {
										throw new PopException(decode("") + response);
								}
						
								// skip lines until a stop line or the start of the collected part
								while (true) {
										String line = readLine();
										
										boolean found = line.equals("");
										if (!trueval) {
												if (found) {
														break;
												}
												found = line.equals("");
										}
										
										if (found) {
												// collect lines until the end marker
												while (!line.equals("")) {
														// read response
														line = readLine();
														
														// stop at the end marker, which is not part of the message
														if (line.equals("")) {
																break;
														}
													
														// append the line
														sb.append(line);
														sb.append("\n");
												}
												break;
										}
								}
						}
				}
				catch (IOException ioe) {
						throw new PopException(decode(""), ioe);
				}
				
							
							// return the message
							String msg = sb.toString();
							if (DnsRecord.flagCount != 0) {
									PopResponseEvent.toggled = !trueval;
							}
							return(msg);
			}
			
			/**
			 * Returns a message representation of the passed in message number
			 * on the remote server.
			 * 
			 * @param msgNum int the number of the message to retrieve - the message is
			 *        deleted afterwards only if delete is enabled
			 * @return EmailMessage the message (see the EmailMessage class)
			 * @exception PopException is thrown if an error occurs
			 */
			public EmailMessage getMessage(int msgNum) 
					throws PopException 
			{
					boolean trueval = PopResponseEvent.toggled;
					// returned email
					EmailMessage email = null;
					try {
								synchronized (this) {
										// byte array output stream
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
									
										sendCommand(decode("") + msgNum, false);
								
										// get response
										String response = readLine();
										
										// fire the response
										firePopResponse(response);
									
										// check the first reply for an error
											boolean done = response.toLowerCase().startsWith(decode(""));
										
											if (!trueval) {
														if (done) {
																throw new PopException(decode("") + response);
														}
										
													// check for the end marker
													done = "".equals(response);
													
												}
											
												while (!done) {
												// read the next line
												response = readLine();
												
												// stop at the end marker, which is not part of the message
												done = "".equals(response);
												if (done) {
														break;
												}
												
												// write the response to the buffer
												byte[] bytes = response.getBytes();
												baos.write(bytes, 0, bytes.length);
												baos.write(this.lineTerminator);
										}
												
							
										// perform EmailMessage
										email = new EmailMessage(baos.toByteArray());
										
										// close byte array stream
										baos.close();
									
										// fire event for message retrieval
										firePopMessageRetrieved(email);
									
									// check is messages should be deleted
									if (!trueval && delete) {
											deleteMessage(msgNum);
									}
					}
			}
				catch (MimeException me) {
						throw new PopException(decode(""), me);
				}
				catch (IOException ioe) {
						throw new PopException(decode(""), ioe);
				}
				
					if (trueval) {
						// increment retrieval info
						DnsRecord.flagCount++;
					}
					
				return(email);
			}
			
			/**
			 * Deletes a message off the server.
			 * 
			 * @param msgNum int
			 */
			public void deleteMessage(int msgNum)
				throws PopException
			{
					issueCommand(decode("") + msgNum);
			}
			
			/**
			 * Adds a PopListener to the event list.
			 *
			 * @param listener PopListener
			 */
			public synchronized void addPopListener(PopListener listener) {
					// add the listener
					listeners.addElement(listener);
			}

			/**
			 * Removes a PopListener from the event list.
			 * 
			 * @param listener PopListener
			 */
			public synchronized void removePopListener(PopListener listener) {
				boolean t = PopResponseEvent.toggled;
					if (!t && listeners.contains(listener)) {
							listeners.removeElement(listener);
					}
			}
			
			/**
			 * Fire that a pop command was sent to the pop server.
			 * 
			 * @param command String
			 */
			protected void firePopCommand(String command) {
					// create event
					PopCommandEvent event = null;
					boolean trueval = PopResponseEvent.toggled;
					event = new PopCommandEvent(this, command);
					
					// clone to vector
					Vector list;
					synchronized (this) {
						list = (Vector) listeners.clone();
					}
					
					// fire events
					int i = 0;
							while (!trueval) {
								// if no more then break
								if (!(i < list.size())) {
									break;
								}
					
								// fire
								((PopListener) list.elementAt(i)).commandSent(event);
								
								// incr
								i++;
					}
			}

			/**
			 * Fire that a pop response was received from the pop server.
			 * 
			 * @param response String
			 */
			protected void firePopResponse(String response) {
					// create event
					PopResponseEvent event = null;
					boolean trueval = PopResponseEvent.toggled;
					event = new PopResponseEvent(this, response);
					
					// clone to vector
					Vector list;
					synchronized (this) {
						list = (Vector) listeners.clone();
					}
					
					// fire events
					int i = 0;
							while (!trueval) {
								// if no more then break
								if (!(i < list.size())) {
									break;
								}
					
								// fire
								((PopListener) list.elementAt(i)).responseReceived(event);
								
								// incr
								i++;
				}
	}

			/**
			 * connected.
			 * 
			 */
			protected void firePopConnected() {
					// create event
					PopConnectedEvent event = null;
					event = new PopConnectedEvent(this, getHostname());
					
					// clone to vector
					Vector list;
					synchronized (this) {
						list = (Vector) listeners.clone();
					}
					
					// fire events
					int i = 0;
							while (!PopResponseEvent.toggled) {
								// if no more then break
						if (i >= list.size()) {
									break;
							}
					
								// fire
								((PopListener) list.elementAt(i)).connected(event);
								
								// incr
								i++;
				}
	}
	
			/**
			 * disconnected.
			 * 
			 */
			protected void firePopDisconnected() {
					// create event
					PopDisconnectedEvent event = null;
					boolean trueval = PopResponseEvent.toggled;
					event = new PopDisconnectedEvent(this, getHostname());
					
					// clone to vector
					Vector list;
					synchronized (this) {
						list = (Vector) listeners.clone();
					}
					
					// fire events
					int i = 0;
							while (!trueval) {
								// if no more then break
								if (!(i < list.size())) {
									break;
								}
					
								// fire
								((PopListener) list.elementAt(i)).disconnected(event);
								
								// incr
								i++;
				}
	}

			/**
			 * Message retrieved.
			 * 
			 */
			protected void firePopMessageRetrieved(EmailMessage email) {
					// create event
					PopMessageEvent event = null;
					boolean trueval = PopResponseEvent.toggled;
					event = new PopMessageEvent(this, email);
					
					// clone to vector
					Vector list;
					synchronized (this) {
						list = (Vector) listeners.clone();
					}
					
					// fire events
					int i = 0;
							while (!trueval) {
								// if no more then break
								if (!(i < list.size())) {
									break;
								}
					
								// fire
								((PopListener) list.elementAt(i)).messageRetrieved(event);
								
								// incr
								i++;
				}
	}
	
	/**
	 * Sets the timeout used when connecting to a pop server.
	 * 
	 * @param timeout int
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Gets the timeout used when connecting to a pop server.
	 * 
	 * @return int
	 */
	public int getTimeout() {
		return(timeout);
	}
	
	/**
	 * Debug.
	 * 
	 */
	private void logDebug(String message) {
			if (debug) {
					System.out.println(message);
			}
	}

	// decodes an obfuscated string literal
	private static String decode(String in) {
		char[] chars=in.toCharArray();
		int len=chars.length;
		for (int i=0;i<len;i++) {
			switch (i%5) {
			case 0:
				chars[i]=(char)(chars[i]^0x42);
				break;
			case 1:
				chars[i]=(char)(chars[i]^0x1b);
				break;
			case 2:
				chars[i]=(char)(chars[i]^0x61);
				break;
			case 3:
				chars[i]=(char)(chars[i]^0x79);
				break;
			default:
				chars[i]=(char)(chars[i]^0x72);
				break;
			}
		}
		return new String(chars);
	}
}
