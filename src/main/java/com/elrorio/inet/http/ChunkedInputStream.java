/*
 * Decodes an HTTP chunked body from the wrapped stream. Each read first checks the bytes left in
 * the current chunk; when none are left it calls readChunkHeader, which parses the next size line
 * through readLine and then passes on at most that many bytes. A zero-size chunk makes
 * readChunkHeader call readFooters, whose creation of footerNames is the done flag that isDone
 * tests. From then on read returns -1, and getFooter, getFooters and getContentLength return real
 * results instead of null or -1.
 */
package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

class ChunkedInputStream extends FilterInputStream {
  private DataInputStream reader;
  /**
   * Running sum of every parsed chunk size; it is reported only after the final chunk.
   */
  private int contentLength;
  private byte singleByte[] = new byte[1];
  /**
   * Bytes of the current chunk not yet handed out; 0 means the next read must parse a chunk header
   * first.
   */
  private int chunkRemaining = 0;
  /**
   * Stays null until the terminating chunk's footers have been read, so non-null means the body is
   * finished.
   */
  private Vector footerNames = null;
  private Vector footerValues = null;
  private static final String lineTerminator = new String(decode(""));

  public ChunkedInputStream(InputStream in) {
    super(new DataInputStream(in));
    // Typed handle on the DataInputStream that the superclass stored in this.in, used for all raw
    // reads.
    reader = (DataInputStream)this.in;
    contentLength = 0;
  }

  public int read() throws IOException {
    // Goes through the array read so chunk accounting lives in one place; the 0xff mask turns a
    // byte such as 0xff into 255 rather than -1, so it can't be taken for end of stream.
    int n = read(singleByte, 0, 1);

    if (n == -1) {
      return -1;
    }
    return singleByte[0] & 0xff;
  }

  public int read(byte buffer[], int offset, int length) 
        throws IOException {

    if (chunkRemaining == 0) {
      // the body is done once the footers have been read
      if (isDone()) {
        return -1;
      }
      readChunkHeader();
      // A zero size here means the footers were just consumed, so this call already reports end of
      // body.
      if (chunkRemaining == 0) {
        return -1;
      } else {
        // Clamps the request to the chunk so bytes of the next size line never come back as data;
        // with 5 left and length 100, at most 5 bytes are read.
        length = Math.min(chunkRemaining, length);
      }
    } else {
      length = Math.min(chunkRemaining, length);
    }

    int n = reader.read(buffer, offset, length);
    
    // Only the bytes actually delivered are subtracted, so a short read leaves the rest of the
    // chunk for the next call.
    if (n != -1) chunkRemaining -= n;

    return n;
  }

  private void readChunkHeader() throws IOException {
    String header = readLine();

    // skip empty lines before the chunk size line
    while (header != null && header.length() == 0) {
      header = readLine();
    }

    // the stream ended before the zero-size chunk
    if (header == null) {
      throw new EOFException();
    }

    // a chunk extension follows the size after a semicolon
    if (header.indexOf(';') != -1) {
      // For example "1a;name=x" is cut to "1a", then trimmed and parsed as hex, giving 26 bytes.
      header = header.substring(0, header.indexOf(';'));
    }

    header = header.trim();

    try {
      chunkRemaining = Integer.parseInt(header,16);
    } catch (NumberFormatException e) {
      // A size that is not valid hex fails the read with an IOException.
      throw new IOException(decode(""));
    }

    contentLength += chunkRemaining;

    // a zero-size chunk ends the body and is followed by the footers
    if (chunkRemaining == 0) {
      readFooters();
    }
  }

  private void readFooters() throws IOException {
    footerNames = new Vector();
    footerValues = new Vector();
    
    while (true) {
      String header = readLine();
      
      // A blank line ends the footer block, and end of stream here ends it too instead of raising
      // an error.
      if (header == null || header.length() == 0) {
        return;
      }
      
      int colon = header.indexOf(':');
      
      // Footer lines without a colon are dropped.
      if (colon != -1) {
        String name = header.substring(0,colon).toLowerCase().trim();
        String value = header.substring(colon+1).trim();
        // Names are kept lower-case so getFooter's lower-cased lookup ignores case; with a
        // duplicate name both entries are kept and indexOf finds the first.
        footerNames.addElement(name.toLowerCase());
        footerValues.addElement(value);
      }
    }
  }
  
  public String getFooter(String name) {
    // Before the final chunk footerNames is null, so null is returned instead of searching it.
    if (!isDone()) {
      return null;
    }

    int index = footerNames.indexOf(name.toLowerCase());
        
    if (index == -1) return null;

    return (String)footerValues.elementAt(index);
  }
  
  public Enumeration getFooters() {
    if (isDone()) {
      return footerNames.elements();
    } 

    return null;
  }

  public int getContentLength() {
    if (isDone()) {
      return contentLength;
    } 

    return -1;
  }
  
  public boolean isDone() {
    return (footerNames != null);
  }

  private String readLine() throws IOException {
    StringBuffer line = new StringBuffer();
    // Number of terminator characters matched so far at the end of the input read.
    int lineTermPos = 0;
    
    // read until the whole line terminator has been matched or the stream ends
    while (lineTermPos != lineTerminator.length()) {
      int ch = reader.read();
      if (ch == -1) {
        // at the end of the stream there is no line left
        if (line.length() == 0 && lineTermPos == 0) {
          return null;
        }
        // A last line cut off by end of stream is returned without its terminator.
        break;
      }
      
      if (ch == lineTerminator.charAt(lineTermPos)) {
        lineTermPos++;
        continue;
      }
      
      // a partial terminator match was ordinary data after all
      if (lineTermPos > 0) {
        line.append(lineTerminator.substring(0,lineTermPos));
        lineTermPos = 0;
      }

      line.append((char)ch);
    }
    
    return line.toString();
  }

  /**
   * XORs each character with a repeating five-character key, so applying it twice gives back the
   * input.
   */
  private static String decode(String s) {
    char c[] = s.toCharArray();
    
    for (int i = 0, l =  c.length; i < l; i++)
      c[i] ^= "kftc2".charAt(i % 5);
        
    return new String(c);
  } 

}
