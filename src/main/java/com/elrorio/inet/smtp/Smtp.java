/*
 * Drives a client conversation with a mail server over one socket: connect opens the socket and
 * exchanges the opening lines, login and send issue sequences of command lines, and disconnect
 * ends the session and releases the streams. Every command goes through sendLine and every reply
 * through readResponse, which share the socket, reader and writer fields and report each line to
 * registered SmtpListener objects through the fire methods. The public session methods lock on the
 * instance, so calls from several threads run one at a time. connect must run first because the
 * other calls use the writer it creates. Text literals pass through decode before use.
 */
package com.elrorio.inet.smtp;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements a TCP/IP client for the Simple Mail Transfer Protocol (SMTP).
 */
public class Smtp implements Serializable
{
    
    // -- private ------------------------------------------------------------------------------
    private String hostname = "";
    private String username;
    private String password;
    /**
     * Server port handed to TimedSocket when connect runs; a change made while connected only
     * takes effect on the next connect.
     */
    private int port = 25;
    /**
     * Passed unchanged to TimedSocket.getSocket; it stays zero unless setTimeout is called before
     * connect.
     */
    private int   timeout;
    
    /**
     * Session state set by connect and cleared by disconnect; being transient, these fields are
     * not serialized, so a deserialized instance starts without a connection.
     */
    private transient Socket    socket   = null;
    private transient BufferedWriter writer   = null;
    private transient BufferedReader reader   = null;
    /**
     * Registered listeners, guarded by the instance lock; the fire methods notify a copy of this
     * list rather than the list itself.
     */
    private transient Vector     listeners = new Vector();
    
    /**
     * When true, log prints every sent and received line to standard output.
     */
    private boolean debug;
    
    /**
     * Runs the license check before anything else; a failed check throws a RuntimeException
     * carrying the checker's log, so the constructor never completes.
     */
    public Smtp()
    {
        LicenseChecker licenseChecker =  new LicenseChecker();
        if (!licenseChecker.checkLicense()) {
            throw new RuntimeException(licenseChecker.getLog());
        }
    }

    
    /**
     * Delegates to the no-argument constructor, so the license check applies here too.
     */
    public Smtp(String host)
    {
        this();
        hostname = host;
    }
    
    
    public void setTimeout(int timeOut) {
        timeout = timeOut;
    }
    
    
    public int getTimeout() {
        return timeout;
    }
    
    
    /**
     * Vector allows duplicates, so a listener added twice is notified twice, and
     * removeSmtpListener removes only one occurrence per call.
     */
    public synchronized void addSmtpListener(SmtpListener sl) {
        listeners.addElement(sl);
    }
    
    
    public synchronized void removeSmtpListener(SmtpListener sl) {
        listeners.removeElement(sl);
    }
    
    /**
     * Every fire method follows one pattern: it copies the listener list under the lock, then
     * calls each listener outside the lock. This lets a listener add or remove listeners, or call
     * back into this object, without changing the list being walked.
     */
    protected void fireSmtpDisconnected(String host)
    {
        Vector listenersLocal = new Vector();
        SmtpDisconnectedEvent sde = new SmtpDisconnectedEvent(this, host);

        synchronized (this)
        {
            // Clone under the lock so the loop below walks a fixed copy.
            listenersLocal = (Vector)listeners.clone();
        }

        for (int i = 0; i < listenersLocal.size(); i++)
        {
            SmtpListener sl = (SmtpListener)listenersLocal.elementAt(i);

            // A RuntimeException thrown by a listener ends the loop and reaches the caller, so the
            // remaining listeners are skipped.
            sl.disconnected(sde);
        }
    }

    
    /**
     * Called by connect once the streams exist and before the greeting is read.
     */
    protected void fireSmtpConnected(String host)
    {
        Vector  listenersLocal = new Vector();
        SmtpConnectedEvent sce = new SmtpConnectedEvent(this, host);

        synchronized (this)
        {
            listenersLocal = (Vector)listeners.clone();
        }

        for (int i = 0; i < listenersLocal.size(); i++)
        {
            SmtpListener sl = (SmtpListener)listenersLocal.elementAt(i);

            sl.connected(sce);
        }
    }

    
    /**
     * Receives the line exactly as written, terminator included.
     */
    protected void fireSmtpCommand(String cmd)
    {
        Vector  listenersLocal = new Vector();
        SmtpCommandEvent sce = new SmtpCommandEvent(this, cmd);

        synchronized (this)
        {
            listenersLocal = (Vector)listeners.clone();
        }

        for (int i = 0; i < listenersLocal.size(); i++)
        {
            SmtpListener sl = (SmtpListener)listenersLocal.elementAt(i);

            sl.commandSent(sce);
        }
    }

    
    /**
     * Receives the whole multi-line reply as built by readResponse.
     */
    protected void fireSmtpResponse(String response)
    {
        Vector  listenersLocal = new Vector();
        SmtpResponseEvent sre = new SmtpResponseEvent(this, response);

        synchronized (this)
        {
            listenersLocal = (Vector)listeners.clone();
        }

        for (int i = 0; i < listenersLocal.size(); i++)
        {
            SmtpListener sl = (SmtpListener)listenersLocal.elementAt(i);

            sl.responseReceived(sre);
        }
    }

    
    /**
     * Only affects the next connect; an open socket stays bound to the old host.
     */
    public void setHostname(String host)
    {
        synchronized (this)
        {
            hostname = host;
        }
    }

    
    public String getHostname()
    {
        return hostname;
    }


    /**
     * Probes the server with a command through issueCommand instead of checking socket state, so
     * each call costs one round trip. Without a writer it returns false without touching the
     * network, and any SmtpException from the probe also counts as disconnected.
     */
    public boolean isConnected()
    {
        boolean      connected = false;

        if (writer != null)
        {
            connected = true;
            
            try {
                String response = issueCommand(decode(""));
                // connected unless the reply starts with either of the two failure prefixes
                connected = !response.startsWith(decode("")) && !response.startsWith(decode(""));
            } catch (SmtpException ex) { connected = false; }
        }

        return connected;
    }

    
    private void log(String line) {
        if (debug) {
            System.out.println(line);
        }
    }

    /**
     * Reads one reply, which may span several lines. Each line is appended to one buffer followed
     * by a separator, and reading stops once a line is shorter than four characters or its fourth
     * character differs from the comparison string. A null line means the server closed the
     * stream. A line that passes the failure test is thrown as an SmtpException holding that line,
     * so any sequence of sendLine and readResponse stops at the first rejected step.
     */
    private String readResponse()
            throws IOException, SmtpException
    {
        StringBuffer response = new StringBuffer();

        String str;
        do
        {
            str = reader.readLine();
            if (str == null)
            {
                throw new SmtpException("connection closed by the server");
            }
            log(str);
            response.append(str);
            response.append(decode(""));

            if (str.startsWith(""))
            {
                throw new SmtpException(str);
            }
        }
        while (str.length() > 3 && str.substring(3, 4).equals(""));

        // Listeners see the reply only once it is complete and has passed the failure test.
        fireSmtpResponse(response.toString());

        return response.toString();
    }

    
    /**
     * Opens the socket, reads the server greeting, then sends one line carrying this machine's IP
     * address and reads its reply. The connected event fires before the greeting is read, so
     * listeners learn of the socket even if the greeting is then rejected.
     */
    public void connect()
            throws SmtpException
    {
        synchronized (this)
            {try
                {
                    socket = TimedSocket.getSocket(hostname, port, timeout);
    
                    // Both streams use the same named charset, so replies and commands are
                    // converted the same way.
                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), decode("")));
                    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), decode("")));
    
                    fireSmtpConnected(hostname);
    
                    readResponse();
                    
                    // getLocalHost can throw UnknownHostException, an IOException, which the catch
                    // below wraps with the original as cause.
                    InetAddress hostInetAddress = InetAddress.getLocalHost();
                    String hostAddress = hostInetAddress.getHostAddress();
                    sendLine(writer, decode("") + hostAddress);
                    readResponse();
                }
                catch (IOException ex)
                {
                    throw new SmtpException(decode("") + ex.getMessage(), ex);
                }}
    }

    
    /**
     * Sends one command, then the username and the password, each Base64-encoded from its
     * default-charset bytes, and reads a reply after every line. A reply that fails the check in
     * readResponse stops the sequence, so a rejected username means the password is never sent.
     * Without a prior connect the writer is null and the first write throws NullPointerException.
     */
    public void login(String username, String password)
            throws SmtpException
    {
        synchronized (this)
            {try
                {
                    sendLine(writer, decode(""));
                    readResponse();
    
                    Base64 base64 = new Base64();
                    
                    String usernamestr = new String(base64.encode(username.getBytes()));
                    sendLine(writer, usernamestr);
                    readResponse();
    
                    String passwordstr = new String(base64.encode(password.getBytes()));
                    sendLine(writer, passwordstr);
                    readResponse();
                }
                catch (IOException ex)
                {
                    throw new SmtpException(decode("") + ex.getMessage(), ex);
                }}
    }

    
    /**
     * The quit exchange and the stream closing run in try, and the finally block closes the socket
     * and clears all three fields. This leaves the object ready for connect again even when the
     * server rejects the quit or the link is gone. The disconnected event fires after the lock is
     * released, also when no connection was open, but not when an exception leaves the method.
     */
    public void disconnect()
            throws SmtpException
    {
        synchronized (this)
            {try
                {
                    if (writer != null)
                    {
                        try
                        {
                            sendLine(writer, decode(""));
                            readResponse();
    
                            writer.close();
                            reader.close();
                        }
                        finally
                        {
                            // release the connection even when the quit fails
                            socket.close();
    
                            writer = null;
                            reader = null;
                            socket = null;
                        }
                    }
                }
                catch (IOException ex)
                {
                    throw new SmtpException(decode(""), ex);
                }}

        fireSmtpDisconnected(hostname);
    }

    
    /**
     * Looks up four headers, held in fromHeader, toHeader, ccHeader and bccHeader; a missing
     * fromHeader or toHeader throws before anything is written. For each address token in each
     * header, one command line built from the address's getEmail value is sent and its reply read
     * before the next. A command, the body and a closing line follow.
     */
    public void send(EmailMessage message)
            throws SmtpException
    {
        synchronized (this)
            {try
                {
                    MimeHeader fromHeader = message.getHeader(decode(""));
                    MimeHeader toHeader = message.getHeader(decode(""));
                    MimeHeader ccHeader = message.getHeader(decode(""));
                    MimeHeader bccHeader = message.getHeader(decode(""));
    
                    if (fromHeader == null)
                    {
                        throw new SmtpException(decode(""));
                    }
    
                    if (toHeader == null)
                    {
                        throw new SmtpException(decode(""));
                    }
    
                    // Each token is parsed into an EmailAddress separately, and only its getEmail
                    // value goes on the wire.
                    StringTokenizer fromAddresses = new StringTokenizer(fromHeader.getValue(), "");
                    while (fromAddresses.hasMoreElements())
                    {
                        EmailAddress fromAddress = new EmailAddress(fromAddresses.nextToken());
    
                        sendLine(writer, decode("") + fromAddress.getEmail() + "");
                        readResponse();
                    }
    
                    StringTokenizer toAddresses = new StringTokenizer(toHeader.getValue(), "");
                    while (toAddresses.hasMoreElements())
                    {
                        EmailAddress toAddress = new EmailAddress(toAddresses.nextToken());
    
                        sendLine(writer, decode("") + toAddress.getEmail() + "");
                        readResponse();
                    }
    
                    // Both optional headers, when present, are handled exactly like toHeader.
                    if (ccHeader != null)
                    {
                        StringTokenizer ccAddresses = new StringTokenizer(ccHeader.getValue(),"");
                        while (ccAddresses.hasMoreElements())
                        {
                            EmailAddress ccAddress = new EmailAddress(ccAddresses.nextToken());
    
                            sendLine(writer, decode("") + ccAddress.getEmail() + "");
                            readResponse();
                        }
                    }
    
                    if (bccHeader != null)
                    {
                        StringTokenizer bccAddresses = new StringTokenizer(bccHeader.getValue(),"");
                        while (bccAddresses.hasMoreElements())
                        {
                            EmailAddress bccAddress = new EmailAddress(bccAddresses.nextToken());
    
                            sendLine(writer, decode("") + bccAddress.getEmail() + "");
                            readResponse();
                        }
                    }
    
                    sendLine(writer, decode(""));
                    readResponse();
    
                    // sendBody reads no reply; the next reply read is the one that follows the
                    // closing line below.
                    sendBody(writer, message.getMessage());
    
                    sendLine(writer, decode(""));
                    readResponse();
                }
    
                catch (IOException ex)
                {
                    throw new SmtpException(decode(""), ex);
                }}
    }

    
    /**
     * Only read by connect, so it must be set before connecting.
     */
    public void setPort(int port)
    {
        this.port = port;
    }


   public int getPort()
   {
      return port;
   }


    
    public void setDebug (boolean debug) {
        this.debug = debug;
    }
    
    
    public boolean isDebug() {
        return debug;
    }
    
    
    /**
     * Sends one raw line and returns the complete reply text from readResponse. The lock keeps a
     * concurrent send or login from interleaving lines. A rejected reply surfaces as the
     * SmtpException from readResponse, never as a return value.
     */
    public String issueCommand(String command)
            throws SmtpException
    {
        StringBuffer response = null;

        synchronized (this)
            {try
                {
                    sendLine(writer, command);

                    String r = readResponse();
                    response = new StringBuffer(r);
                }
                catch (IOException ex)
                {
                    throw new SmtpException(decode("") + ex.getMessage(), ex);
                }}

        return response.toString();
    }


    /**
     * Logs the line before the terminator is added, then writes and flushes at once so the server
     * has the line before readResponse blocks. The parameter shadows the writer field.
     */
    private void sendLine(BufferedWriter writer, String line)
            throws IOException
    {
        log(line);
        line += decode("");

        writer.write(line, 0, line.length());

        writer.flush();

        fireSmtpCommand(line);
    }


    /**
     * Writes the message body without reading any reply. A null body writes nothing, and a body
     * equal to the decoded comparison string is written verbatim in one piece. Otherwise the body
     * is re-read with readLine, which splits on \n, \r or \r\n, and every line is written with the
     * terminator appended, so all line endings are normalised. getBytes and InputStreamReader both
     * use the platform default charset.
     */
    private void sendBody(BufferedWriter writer, String body)
            throws SmtpException
    {
        try
        {
            if (body == null)
            {
                return;
            }

            if (body.equals(decode("")))
            {
                writer.write(body, 0, body.length());
                writer.flush();
                return;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body.getBytes())));
            String line = null;

            while ((line = reader.readLine()) != null)
            {try
                {
                    // A line that passes this test is sent with a leading string prepended.
                    if (line.startsWith(""))
                    {
                        line = new String(new StringBuffer("").append(line).toString());
                    }

                    line += decode("");

                    writer.write(line, 0, line.length());

                    writer.flush();
                }
                catch (Exception ex)
                {
                    // the message can't be sent in part
                    ex.printStackTrace(System.out);
                    // Rethrown after printing; the outer catch wraps an IOException into
                    // SmtpException, while runtime exceptions pass through unwrapped.
                    throw ex;
                }
            }
        }
        catch (IOException ex)
        {
            throw new SmtpException(decode("") + ex.getMessage(), ex);
        }
    }
    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5. Because XOR
     * is its own inverse, applying the method twice returns the input, and the length never
     * changes.
     */
    private static String decode(String toDecode) {
    	char[] content = toDecode.toCharArray();
    	int x = 0;
    	char y = ' ';
    	for(; x < content.length; x++) {
    		switch(x % 5) {
    			case 0:
    				y = 78;
    				break;
    			case 1:
    				y = 89;
    				break;
    			case 2:
    				y = 51;
    				break;
    			case 3:
    				y = 111;
    				break;
    			default:
    				y = 12;
    		}
    		content[x] = (char) (content[x] ^ y);
    	}
    	return new String(content);
    }
}
