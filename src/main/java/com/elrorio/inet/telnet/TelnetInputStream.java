package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The TelnetInputStream is used to read commands stripped from the raw input.
 */
public class TelnetInputStream extends InputStream
{

	BufferedInputStream source = null;
	int lastByte = -1;
	Telnet telnet = null;

	/**
	 * 
	 * Constructor
	 * 
	 * @param telnet
	 *            is a pointer to Telnet which is used to trigger corresponding
	 *            TelnetEvents.
	 * @param in
	 *            input stream
	 */
	public TelnetInputStream(Telnet telnet, InputStream in)
	{
		this.telnet = telnet;
		this.source = new BufferedInputStream(in);
	}

	/**
	 * Get input stream used to read raw data
	 * 
	 * @return raw data stream
	 */
	public InputStream getStream()
	{
		return source;
	}

	/**
	 * Read single byte
	 * 
	 * @return a byte in the stream or -1 if at end of the stream.
	 */
	public int read() throws IOException
	{
		int c = tread();
		// IAC starts a command unless it is doubled
		if (c == Telnet.IAC)
		{
			c = source.read();
			if (c == Telnet.IAC)
				return Telnet.IAC;
			telnet.commandRead(c);
			return read();
		}
		return c;
	}

	/**
	 * Internal reading single byte method
	 * 
	 * @return a byte in the stream or -1 if at end of the stream.
	 */
	public int tread() throws IOException
	{
		int c;

		c = source.read();
		// a NUL byte following CR is skipped
		if (lastByte == '\r' && c == 0)
		{
			lastByte = c;
			c = source.read();
		}

		lastByte = c;
		return c;
	}

	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 * Read number of bytes from the stream.
	 * 
	 * @return number of the bytes really read, or -1 if at end of the stream
	 * @param b
	 *            byte array to store read bytes
	 * @param off
	 *            offset in the byte array to start placing new bytes
	 * @param len
	 *            maximum number of bytes to read
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		for (int i = off; i < off + len; i++)
		{
			int n = read();
			if (n == -1)
				return i == off ? -1 : i - off;
			b[i] = (byte) n;
		}
		return len;
	}

	/**
	 * @inheritDoc @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		return source.markSupported();
	}

	/**
	 * @inheritDoc @see java.io.InputStream#skip()
	 */
	public synchronized long skip(long n) throws IOException
	{
		return source.skip(n);
	}

	/**
	 * @inheritDoc @see java.io.InputStream#mark()
	 */
	public synchronized void mark(int readLimit)
	{
		source.mark(readLimit);
	}

	/**
	 * Get number of bytes available in the stream to read.
	 * 
	 * @return number of available bytes
	 */
	public int available() throws IOException
	{
		return source.available();
	}

	/**
	 * Read all available bytes from the input
	 */
	public void flush() throws IOException
	{
		while (available() > 0)
		{
			read();
		}
	}

	/**
	 * @inheritDoc @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException
	{
		source.reset();
	}

	/**
	 * Reads all characters from input until any of specified strings received.
	 * 
	 * @param endStrings
	 *            array of strings upon end of which reading stops and method
	 *            returns
	 * @return read characters without CR and LF characters
	 * @exception IOException
	 *                if error occurs during reading or the stream ends
	 */
	public String readLine(String[] endStrings) throws IOException
	{
		StringBuffer result = new StringBuffer();
		int[] indexes = new int[endStrings.length];
		for (int i = 0; i < indexes.length; i++)
		{
			indexes[i] = 0;
		}
		reading: while (true)
		{
			for (int i = 0; i < indexes.length; i++)
				if (indexes[i] == endStrings[i].length())
					break reading;

			int c = read();
			if (c == -1)
				throw new IOException(decodeString(""));

			for (int i = 0; i < indexes.length; i++)
			{
				char es = endStrings[i].charAt(indexes[i]);
				if (c == es)
					(indexes[i])++;
				else // a partial match that breaks off starts again
					indexes[i] = (c == endStrings[i].charAt(0)) ? 1 : 0;
			}
			if (c == '\n')
				continue reading;
			if (c != '\r')
				result.append((char) c);
		}
		return result.toString();
	}

	/**
	 * Reads available input until any of specified strings received or no more
	 * input is available
	 */
	public String readBlock(String[] endStrings) throws IOException
	{
		StringBuffer result = new StringBuffer();
		int[] indexes = new int[endStrings.length];
		for (int i = 0; i < indexes.length; i++)
		{
			indexes[i] = 0;
		}
		reading: while (true)
		{
			for (int i = 0; i < indexes.length; i++)
				if (indexes[i] == endStrings[i].length())
					break reading;

			if (available() < 1)
				break reading;

			int c = read();
			if (c == -1)
				throw new IOException(decodeString(""));
			result.append((char) c);

			for (int i = 0; i < indexes.length; i++)
			{
				char es = endStrings[i].charAt(indexes[i]);
				if (c == es)
					(indexes[i])++;
				else // a partial match that breaks off starts again
					indexes[i] = (c == endStrings[i].charAt(0)) ? 1 : 0;
			}
		}
		return result.toString();
	}

	private static String decodeString(String s)
	{
		char[] c = s.toCharArray();
		int length = c.length;

		for (int i = 0; i < length; i++)
		{
			int xor;

			switch (i % 5)
			{
			case 0:
				xor = 36;
				break;

			case 1:
				xor = 80;
				break;

			case 2:
				xor = 5;
				break;

			case 3:
				xor = 1;
				break;

			default:
				xor = 51;
				break;
			}

			c[i] = (char) (c[i] ^ (char) xor);
		}

		return new String(c);
	}
}
