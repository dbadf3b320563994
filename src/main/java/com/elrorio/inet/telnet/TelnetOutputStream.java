package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The TelnetOutputStream is used to write text to host. Bytes with value 255
 * are doubled on output.
 */
public class TelnetOutputStream extends OutputStream
{

	OutputStream stream = null;

	/**
	 * Constructor
	 * 
	 * @param out
	 *            output stream into which written all data
	 */
	public TelnetOutputStream(OutputStream out)
	{
		stream = out;
	}

	/**
	 * Get output stream
	 * 
	 * @return raw data output stream
	 */
	public OutputStream getStream()
	{
		return stream;
	}

	public void write(int b) throws IOException
	{
		if (b == Telnet.IAC)
			stream.write(b); // IAC must be quoted in raw output stream
		stream.write(b);
	}

	public void write(byte[] buffer) throws IOException
	{
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int offset, int length) throws IOException
	{
		for (int i = offset; i < offset + length; i++)
			write(buffer[i] & 0xff);
	}

	/**
	 * Print string on host followed by a fixed suffix and flush
	 * 
	 * @param s
	 *            string to be output
	 * @exception IOException
	 *                if error occurs during writing operation
	 */
	public void println(String s) throws IOException
	{
		write((s + decodeString("")).getBytes());
		flush();
	}

	/**
	 * Write data straightforward to underlying stream.
	 * 
	 * @throws IOException
	 */
	public void twrite(int ch) throws IOException
	{
		stream.write(ch);
	}

	/**
	 * Write data straightforward to underlying stream.
	 * 
	 * @throws IOException
	 */
	public void twrite(byte buffer[]) throws IOException
	{
		stream.write(buffer);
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
				xor = 41;
				break;

			case 1:
				xor = 112;
				break;

			case 2:
				xor = 94;
				break;

			case 3:
				xor = 17;
				break;

			default:
				xor = 1;
				break;
			}

			c[i] = (char) (c[i] ^ (char) xor);
		}

		return new String(c);
	}
}
