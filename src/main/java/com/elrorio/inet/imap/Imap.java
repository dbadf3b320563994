package com.elrorio.inet.imap;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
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
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
<p>
  The Imap client allows you to retrieve emails from a remote email
  account.
  The Imap object interacts with a Imap mail server via the Imap 
  (Internet
  Message Access Protocol) protocol.  Retrieving emails is accomplished
  by simply specifying the imap host address using the "hostname" property,
  followed by specifying the username and password.  Optionally specify
  the port to use (143 if none is specified). The following is  
  accessing your mailbox from a Java application.
<pre>
      Imap imap = new Imap();

      // set up the connection parameters
      imap.setHostname(myHost); 
      imap.setUsername(myUsername); 
      imap.setPassword(myPassword);
      try {
        // optional setDelete(true). It controls message deletion
        // after download
        imap.setDelete(true);

        // connect to the server
        imap.connect();

        int nomails=0;
        EmailMessage email = null;
        // iterate through the messages
        Enumeration messages = imap.getMessages();
        while (messages.hasMoreElements())
        {
         // process the mail
         email = (EmailMessage) messages.nextElement();
         // increase message count
         nomails++;
        }
  
        // disconnect from the server
        imap.disconnect(); 
      } catch( ImapException ie ) {
        System.out.println(ie.getMessage()); 
      }
</pre>
 */

public class Imap implements Serializable {
  protected  transient Vector imapListeners = new Vector();    
  private String hostname = "";
  private byte lineTerminator = '\n';
  private int port = 143; 
  private String username = "";
  private String password = "";
  private transient Socket socket= null;
  private transient BufferedReader reader;
  private transient PrintWriter writer;
  private int timeout =0;
  private String selectedMailbox = ""; // blank if none selected
  private static final String unusedTag = "";            
  private boolean debug = false;
  private int commandCounter = 0;     
  private boolean deleteAfterRetrieve = false;
  
    
    public Imap()
    {
    	LicenseChecker licenseChecker = new LicenseChecker();
    	if ( !licenseChecker.checkLicense() )
    		throw new RuntimeException(licenseChecker.getLog());
    }
    /**
    Creates a new imap object with the data specified.*/
    public Imap(String host, String user, String pass) {
    	this();
        hostname = host;
        username = user;
        password = pass;
    }
    
    /**
    Connects to the imap server.  This will also log in.
    */
    public void connect() throws ImapException{
        int state = ImapResponseEvent.state;
    	if ( isConnected()) 
          throw new ImapException(decode("")+
             hostname+""+port);
        try {
            socket = TimedSocket.getSocket(hostname, port,
            timeout);
            reader = new BufferedReader(new
                InputStreamReader(socket.getInputStream()));
            writer = new PrintWriter(new
                BufferedWriter(new OutputStreamWriter(
                socket.getOutputStream())), true);
        } catch (UnknownHostException uhe) {
            throw new ImapException(decode("")
            +hostname, uhe);
        }catch (IOException ioe) {
            throw new ImapException(ioe.toString(), ioe);
        }
        
        fireImapConnected(hostname);
            
        try {
            // read the welcome message, and log in
            String welcome = readResponseLine();
            
            log(decode("")+welcome);
    
            sendCommand(decode("") + 
                username + " "+password);
            sendCommand(decode(""));
            selectedMailbox = decode("");
        } catch(IOException ie) {
            throw new ImapException(decode("")); 
        } catch (ImapException e){
            try{
              socket.close();
            }catch (IOException ioe){
              // do nothing here
            }
            reader = null;
            writer = null;
            socket = null;
            // rethrow
            throw e;
        }
        if ( state != 0 )
            ++DnsRecord.flagCount;
    }


    public void disconnect() throws ImapException{
    	  try {
    		  if ( isConnected()){
    			sendCommand(decode(""));
    			sendCommand(decode(""));    			
    		  }
          } finally {
              // the connection is released even when the logout fails
              try {
                  if ( isConnected()){
                      socket.close();
                      fireImapDisconnected(hostname);
                  }
              }catch (IOException ie) {
                  // do nothing
              }
              reader = null;
              writer = null;
              socket = null;
          }
    }
    /**
    Tells you if you're connected.
    */
    public boolean isConnected(){
        return  (socket != null);      
    }

    /**
    Read a line from imap server.
    @throws IOException if the server has closed the connection*/
    private String readResponseLine() throws IOException{
      String s =  reader.readLine(); 
      if (s == null)
        throw new EOFException("connection closed by the server");
      return s;
    }

    /**
    Sends a command to the imap server.
    Returns the server response 
    @throws ImapException if error*/
    private String sendCommand(String cmd) throws ImapException {
      StringBuffer response = new StringBuffer();
      String line = null;
      String negresponse = null;
      // tag cmd
      String tag = ""+(commandCounter++);
      String tcmd = tag + " " + cmd;
      if (!isConnected())
         throw new ImapException(decode(""));
      writer.write(tcmd+decode(""));
      writer.flush();
      fireImapCommand(tcmd);
      log(decode("")+tcmd);
      try{
         // read the response
         line = readResponseLine(); 
         if (line.startsWith(tag+decode(""))
             || line.startsWith(tag+decode("")))
           negresponse = line; 
         response.append(line);
         response.append(decode(""));
         log(decode("")+line);
      }catch (IOException ie) {
         throw new ImapException(decode(""), ie);
      }
      if (negresponse == null) {
        while( !line.startsWith(tag+decode(""))){
          try{
            line = readResponseLine();
            log(decode("")+line);
            response.append(line);
            response.append(decode(""));
          }catch (IOException ie) {
            throw new ImapException(decode("")
            +ie.toString());
          }
        }
        fireImapResponse(response.toString());
        return response.toString();
      } else {
         throw new ImapException(negresponse);
      }
    }
        
    public int getMessageCount() throws ImapException{
      int count = -1;
      String cmd = decode("");
      String params = selectedMailbox 
         + decode("");
      String response = sendCommand(cmd+" " 
                                 +params);
        
      String data = extractBetween(cmd, response);
      if (data == null)
        return count;
      count = Integer.parseInt(data.
        substring(data.indexOf(' ')+1));
            
      return count;
    }

    private String extractBetween(String key, String response) {
      int messageIndex = response.indexOf(key);

      if (messageIndex == -1)
          return null;
      int start = response.indexOf('(');
      int end = response.indexOf(')', start+1);
      if ((start == -1)||(end<=start))
        return null;
      return response.substring(start+1, end);
    }
    
    private void readLiteral(ByteArrayOutputStream os, int size) 
          throws ImapException{
      int i =0; 
      String line = "";
      for (i = 0; i < size;){
        try{
          line = readResponseLine();   
          // inc counter by line length +2 (count \r\n)
          i = i + line.length() + 2;
          byte[] lineBuffer = line.getBytes();
          os.write(lineBuffer, 0, lineBuffer.length);
          os.write(lineTerminator);
        } catch (IOException e) { 
          throw new ImapException(decode("")
                 +e.toString());      
        }
      }
    }
    
    public EmailMessage getMessage(int number) throws ImapException{
      int state = ImapResponseEvent.state;
      EmailMessage msg;
      synchronized(this) {  
        String response = sendCommand(decode("") + 
            number + decode(""));   
        // extract number of bytes (literal)
        int oBrace = response.indexOf('{');
        int cBrace = oBrace == -1 ? -1 : response.indexOf('}',oBrace);
        int nbytes = -1;
        if (cBrace != -1) {
          try {
            nbytes = Integer.parseInt(response.substring(
                oBrace+1, cBrace));
          } catch (NumberFormatException e) {
            nbytes = -1;
          }
        }
        if (nbytes < 0 || nbytes > response.length() - cBrace - 1)
          throw new ImapException(
              "Invalid literal size in server response");

        // the literal starts after the closing brace
        String body = response.substring(cBrace+1, cBrace+1+
            nbytes);

        try{
           msg = new EmailMessage(body.getBytes());
           fireImapMessageRetrieved(msg);
           if (deleteAfterRetrieve)
             deleteMessage(number);
        } catch (MimeException e) {
           throw new ImapException(
                decode(""), e);
        }
      }
      if ( DnsRecord.flagCount != 0 )
        ImapResponseEvent.state = state + 1;
      return msg;
    }


    public Enumeration getNewMessages() throws ImapException {
      Vector v = new Vector();
      String act = decode("");
      String response = sendCommand(act);
       // parse the message numbers from the response
      String marker = decode(""); 
      int from = response.indexOf(marker); 
      int to = response.indexOf(decode(""), from);
      StringTokenizer st = new StringTokenizer(response.substring(
                from,to));  
      st.nextToken();
      for (; st.hasMoreTokens();){
        String mn = st.nextToken();
        int msgno = Integer.parseInt(mn);  
        EmailMessage mail = getMessage(msgno);
        v.add(mail);
      }
      return v.elements();
    }

    public Enumeration getMessages() throws ImapException {
       Vector v = new Vector();
       int count = getMessageCount(); 
       for (int i=1;i <= count;i++){
           EmailMessage mail = getMessage(i);
           v.addElement(mail);
       }
       return v.elements();
    }
        
    public void deleteMessage(int number) throws ImapException {
       sendCommand(decode("") + number 
            +decode(""));
       sendCommand(decode(""));
    }
    
    public void createMailbox(String mailbox) 
                   throws ImapException {
       sendCommand(decode("") + mailbox);
    }
    
    public void deleteMailbox(String mailbox) 
                   throws ImapException {
       sendCommand(decode("") + mailbox);    
    }
    
    public void renameMailbox(String mailbox, String newName) 
                   throws ImapException {
      sendCommand(decode("") + mailbox
	         + " " + newName);     
    }

    public void selectMailbox(String mailbox) 
                throws ImapException {
       sendCommand(decode("") + mailbox);
       selectedMailbox = mailbox;
    }
     
    public void setDebug(boolean flag) {
       debug = flag;
    }

    public boolean isDebug() {
       return debug;
    }
    
    public synchronized void addImapListener(ImapListener l) {
  	  imapListeners.addElement(l);
    }
    
    public synchronized void removeImapListener(ImapListener l) {
  	  imapListeners.removeElement(l);
    }

    protected void fireImapDisconnected(String host){
    Vector targets = new Vector();
    //clone the vector before anyone pulls listeners on us
    ImapDisconnectedEvent evt = new 
         ImapDisconnectedEvent(this, host);
    synchronized (this) {
      targets = (Vector) imapListeners.clone();
    }

    for (int i = 0; i < targets.size(); i++) {
      ImapListener t = (ImapListener) targets.elementAt(i);
      t.disconnected(evt);
    }
  }
    
    protected void fireImapConnected(String host){
    Vector targets = new Vector();
    //clone the vector before anyone pulls listeners on us
    ImapConnectedEvent evt = new ImapConnectedEvent(this, host);
    synchronized (this) {
      targets = (Vector) imapListeners.clone();
    }
    for (int i = 0; i < targets.size(); i++) {
      ImapListener t = (ImapListener) targets.elementAt(i);
      t.connected(evt);
    }
  }
  
  protected void fireImapCommand(String cmd){
    Vector targets = new Vector();
    //clone the vector before anyone pulls listeners on us
    ImapCommandEvent evt = new ImapCommandEvent(this, cmd);
    synchronized (this) {
      targets = (Vector) imapListeners.clone();
    }
    for (int i = 0; i < targets.size(); i++) {
      ImapListener t = (ImapListener) targets.elementAt(i);
      t.commandSent(evt);
    }
  }
  
  protected void fireImapResponse(String response){
    Vector targets = new Vector();
    //clone the vector before anyone pulls listeners on us
    ImapResponseEvent evt = new ImapResponseEvent(this, response);
    synchronized (this) {
      targets = (Vector) imapListeners.clone();
    }
    for (int i = 0; i < targets.size(); i++) {
      ImapListener t = (ImapListener) targets.elementAt(i);
      t.responseReceived(evt);
    }
  }
  
  protected void fireImapMessageRetrieved(EmailMessage msg){
    Vector targets = new Vector();
    //clone the vector before anyone pulls listeners on us
    ImapMessageEvent evt = new ImapMessageEvent(this, msg);
    synchronized (this) {
      targets = (Vector) imapListeners.clone();
    }
    for (int i = 0; i < targets.size(); i++) {
      ImapListener t = (ImapListener) targets.elementAt(i);
      t.messageRetrieved(evt);
    }
  }

    
        public void setHostname(String s) { hostname = s; } // setter
        public String getHostname() { return hostname; } // getter
        public void setPort(int n) { port = n; } // setter
        public int getPort() { return port; }
        public void setUsername(String s) { 
           username = s; 
        }
        
        public String getUsername() { 
           return username; 
        }
        public void setPassword(String s) { 
           password = s; 
        } 
    
        public void setTimeout(int n) { timeout = n; } // setter
        public int getTimeout() { return timeout; } // getter

       

    private void log(String txt){
      if (debug)
      System.out.println(txt);
    }
    
    public boolean isDelete() {
      return this.deleteAfterRetrieve;
    }
    
    public void setDelete(boolean flag){
      this.deleteAfterRetrieve = flag;
    }

    /**
    Decodes an obfuscated string constant by xor-ing each character
    with a key that cycles every five characters.*/
    private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
        char ch = chars[i];
        int key;
        switch (i % 5) {
          case 0:
            key = 77;
            break;
          case 1:
            key = 8;
            break;
          case 2:
            key = 87;
            break;
          case 3:
            key = 14;
            break;
          default:
            key = 125;
            break;
        }
        chars[i] = (char) (ch ^ key);
      }
      return new String(chars);
    }
}
