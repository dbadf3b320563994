/*
 * Runs a telnet client session over a socket obtained from TimedSocket. connect opens the socket,
 * wraps its streams in TelnetInputStream and TelnetOutputStream, sends IAC with each added
 * option's command and code, and then notifies listeners. commandRead takes a command code and
 * reads the option code or subnegotiation bytes that follow it from the stream under the
 * TelnetInputStream. It records the host's answer on a matching option, refuses options that were
 * never added, and passes subnegotiation data to the option it names. Listeners are notified from
 * copies of the list, so a listener can add or remove listeners during a callback.
 */
package com.elrorio.inet.telnet;

import com.elrorio.inet.util.TimedSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Vector;

/**
 * The Telnet client opens a session with a telnet host, negotiates the
 * options added to it and gives the streams to read from and write to the
 * host.
 * <pre>
 * Telnet telnet = new Telnet();
 * telnet.setHostname("host.example");
 * telnet.addOption(new TerminalType(telnet, new String[] { "VT100" }));
 * telnet.connect();
 * String prompt = telnet.getInputStream().readLine(new String[] { "$ " });
 * telnet.getOutputStream().write("ls\r\n".getBytes());
 * telnet.disconnect();
 * </pre>
 */
public class Telnet implements Serializable
{
	/**
	 * Telnet protocol bytes: IAC marks a command, WILL/WONT/DO/DONT negotiate an option, and SB
	 * and SE enclose subnegotiation data.
	 */
	public static final int IAC = 255;
	public static final int WILL = 251;
	public static final int WONT = 252;
	public static final int DO = 253;
	public static final int DONT = 254;
	public static final int SB = 250;
	public static final int SE = 240;

	/**
	 * Option names by option code, null where there is none.
	 */
	public static String[] OPTION_MAP = new String[256];

	/**
	 * Only these codes get names; every other entry stays null.
	 */
	static
	{
		OPTION_MAP[0] = "BINARY";
		OPTION_MAP[1] = "ECHO";
		OPTION_MAP[3] = "SUPPRESS-GO-AHEAD";
		OPTION_MAP[5] = "STATUS";
		OPTION_MAP[6] = "TIMING-MARK";
		OPTION_MAP[18] = "LOGOUT";
		OPTION_MAP[24] = "TERMINAL-TYPE";
		OPTION_MAP[31] = "NAWS";
		OPTION_MAP[32] = "TERMINAL-SPEED";
		OPTION_MAP[33] = "TOGGLE-FLOW-CONTROL";
	}

	/**
	 * Defaults are an empty host name, port 23 and a timeout of 0, which is passed unchanged to
	 * TimedSocket.
	 */
	private String hostname = "";
	private int port = 23;
	private int timeout = 0;
	/**
	 * Options are serialized with the session, but listeners and connection state are transient,
	 * so after deserialization listeners is null and connect must run again before the streams
	 * exist.
	 */
	private Vector options = new Vector();
	private transient Vector listeners = new Vector();
	private transient Socket socket;
	private transient TelnetInputStream inputStream;
	private transient TelnetOutputStream outputStream;

	/**
	 * Connect to the host, then offer or ask for each option added.
	 */
	public void connect() throws IOException
	{
		// Each call replaces the socket and both streams; the stream getters return null until the
		// first connect.
		socket = TimedSocket.getSocket(hostname, port, timeout);
		inputStream = new TelnetInputStream(this, socket.getInputStream());
		outputStream = new TelnetOutputStream(socket.getOutputStream());
		// Options are offered from a snapshot taken here, so one added later is never offered,
		// though findOption still matches it when the host answers.
		TelnetOption[] opts = getOptions();
		for (int i = 0; i < opts.length; i++)
		{
			sendCommand(opts[i].getCommand(), opts[i].getOptionCode());
		}
		// Listeners hear of the connection only after every option command has been written.
		fireConnected();
	}

	/**
	 * Close the session.
	 */
	public void disconnect() throws IOException
	{
		// If close throws, fireDisconnected is skipped.
		socket.close();
		fireDisconnected();
	}

	public TelnetInputStream getInputStream()
	{
		return inputStream;
	}

	public TelnetOutputStream getOutputStream()
	{
		return outputStream;
	}

	public void addOption(TelnetOption option)
	{
		options.addElement(option);
	}

	public TelnetOption[] getOptions()
	{
		// The copy is made under the Vector's own lock, which addElement also takes, so size and
		// copyInto see the same contents.
		TelnetOption[] result;
		synchronized (options)
		{
			result = new TelnetOption[options.size()];
			options.copyInto(result);
		}
		return result;
	}

	/**
	 * Handle a command read after IAC by the TelnetInputStream.
	 * 
	 * @param command
	 *            the command code
	 */
	public void commandRead(int command) throws IOException
	{
		// Listeners see every command before it is handled.
		fireCommandReceived(command);
		InputStream in = inputStream.getStream();
		// The range 251..254 covers WILL, WONT, DO and DONT, and the next byte is the option code.
		// For example, IAC DO 24 with an option for code 24 added stores 253 as that option's
		// serverCommand; with no such option, the reply is IAC WONT 24.
		if (command >= WILL && command <= DONT)
		{
			int code = in.read();
			TelnetOption option = findOption(code);
			if (option != null)
			{
				// The answer is stored before completed() runs, so the option can check isActive()
				// there.
				option.serverCommand = command;
				option.completed();
				fireOptionResponse(option);
			}
			else
			{
				// Options that were never added are refused: DO gets WONT and WILL gets DONT,
				// while WONT and DONT get no reply.
				fireOptionRequested(new TelnetOption(this, code, command));
				if (command == DO)
					sendCommand(WONT, code);
				else if (command == WILL)
					sendCommand(DONT, code);
			}
		}
		else if (command == SB)
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int c;
			// Collects bytes until an IAC is followed by anything other than IAC, usually SE, or
			// the stream ends; a doubled IAC stands for one data byte. For example, 24 1 IAC IAC
			// IAC SE yields 24 1 255.
			while ((c = in.read()) != -1)
			{
				if (c == IAC)
				{
					c = in.read();
					if (c != IAC)
						break;
				}
				data.write(c);
			}
			byte[] bytes = data.toByteArray();
			// The first byte names the option, and the remaining bytes go to its readParameters;
			// options without the subnegotiation flag ignore the data.
			TelnetOption option = bytes.length > 0 ? findOption(bytes[0] & 0xff) : null;
			if (option != null && option.subnegotiation)
			{
				option.readParameters(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
				// A first parameter byte of 1 is answered by sending this side's own
				// subnegotiation for the option.
				if (bytes.length > 1 && bytes[1] == 1)
					forwardSub(option);
			}
		}
	}

	/**
	 * Send the subnegotiation of an option: IAC SB code, its parameters,
	 * IAC SE. A failure to write is printed, as options call it from
	 * completed().
	 */
	public void forwardSub(TelnetOption option)
	{
		// Builds the whole frame in memory so it goes out in one twrite. For code 24 the frame is
		// IAC SB 24, the option's parameters, then IAC SE.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(IAC);
		data.write(SB);
		data.write(option.getOptionCode());
		try
		{
			option.writeParameters(data);
			data.write(IAC);
			data.write(SE);
			outputStream.twrite(data.toByteArray());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void sendCommand(int command, int code) throws IOException
	{
		// Writes three bytes; for example, WONT for code 1 writes 255 252 1.
		outputStream.twrite(new byte[] { (byte) IAC, (byte) command, (byte) code });
	}

	private TelnetOption findOption(int code)
	{
		// Searches a snapshot in insertion order, so if two options share a code, the one added
		// first wins.
		TelnetOption[] opts = getOptions();
		for (int i = 0; i < opts.length; i++)
		{
			if (opts[i].getOptionCode() == code)
				return opts[i];
		}
		return null;
	}

	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}

	public String getHostname()
	{
		return hostname;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getPort()
	{
		return port;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public synchronized void addTelnetListener(TelnetListener l)
	{
		listeners.addElement(l);
	}

	public synchronized void removeTelnetListener(TelnetListener l)
	{
		listeners.removeElement(l);
	}

	// copy of the listener list in case anyone adds/removes listeners
	private synchronized Vector targets()
	{
		return (Vector) listeners.clone();
	}

	/**
	 * Each fire method builds one event and passes it to each listener in the order they were
	 * added; an exception from a listener stops delivery to the rest and reaches the caller.
	 */
	protected void fireConnected()
	{
		TelnetConnectedEvent event = new TelnetConnectedEvent(this, hostname);
		Vector targets = targets();
		for (int i = 0; i < targets.size(); i++)
			((TelnetListener) targets.elementAt(i)).connected(event);
	}

	protected void fireDisconnected()
	{
		TelnetDisconnectedEvent event = new TelnetDisconnectedEvent(this, hostname);
		Vector targets = targets();
		for (int i = 0; i < targets.size(); i++)
			((TelnetListener) targets.elementAt(i)).disconnected(event);
	}

	protected void fireCommandReceived(int command)
	{
		TelnetCommandEvent event = new TelnetCommandEvent(this, command);
		Vector targets = targets();
		for (int i = 0; i < targets.size(); i++)
			((TelnetListener) targets.elementAt(i)).commandReceived(event);
	}

	protected void fireOptionRequested(TelnetOption option)
	{
		OptionRequestEvent event = new OptionRequestEvent(this, option);
		Vector targets = targets();
		for (int i = 0; i < targets.size(); i++)
			((TelnetListener) targets.elementAt(i)).optionRequested(event);
	}

	protected void fireOptionResponse(TelnetOption option)
	{
		OptionResponseEvent event = new OptionResponseEvent(this, option);
		Vector targets = targets();
		for (int i = 0; i < targets.size(); i++)
			((TelnetListener) targets.elementAt(i)).optionResponse(event);
	}
}
