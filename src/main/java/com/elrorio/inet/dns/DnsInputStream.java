package com.elrorio.inet.dns;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the data of one resource record inside a whole DNS message.
 * <P>
 * The stream covers only the record's own data, while compressed domain
 * names may point back anywhere into the message.
 * </P>
 */
public class DnsInputStream extends ByteArrayInputStream {

   /**
    * @param message the whole DNS message
    * @param offset  where the record's data starts in the message
    * @param length  the length of the record's data
    */
   public DnsInputStream(byte[] message, int offset, int length) {
      // pos starts at offset and count ends the record, so available() stays within the record
      // while buf still holds the whole message for pointers.
      super(message, offset, length);
   }

   /**
    * Reads one unsigned byte.
    */
   public int readByte() throws IOException {
      int b = read();
      if (b == -1) {
         throw new EOFException();
      }
      return b;
   }

   /**
    * Reads an unsigned 16 bit number, high byte first.
    */
   public int readShort() throws IOException {
      // Java evaluates the left read first, so the first byte is the high one: 0x01 0x02 gives
      // 258.
      return (readByte() << 8) | readByte();
   }

   /**
    * Reads a character-string: a length byte and that many characters.
    */
   public String readString() throws IOException {
      int length = readByte();
      // Checked against available() so the string never reads past the record's end.
      if (length > available()) {
         throw new EOFException();
      }
      String s = new String(buf, pos, length, "ISO-8859-1");
      skip(length);
      return s;
   }

   /**
    * Reads a domain name, its labels joined with dots, following compression
    * pointers back into the message.
    */
   public String readDomainName() throws IOException {
      StringBuffer name = new StringBuffer();
      int length;
      while ((length = readByte()) != 0) {
         // Top two bits set mark a pointer whose 14-bit offset is the low 6 bits plus the next
         // byte, e.g. 0xC0 0x0C points to 12; a pointer ends the name.
         if ((length & 0xc0) == 0xc0) {
            readPointedName(((length & 0x3f) << 8) | readByte(), name);
            break;
         }
         if (length > available()) {
            throw new EOFException();
         }
         appendLabel(name, pos, length);
         skip(length);
      }
      return name.toString();
   }

   // reads the labels that start at a pointer's offset in the message
   private void readPointedName(int offset, StringBuffer name)
         throws IOException {
      // Reads buf directly, so pointed labels may lie outside this record; a label running past
      // the message throws EOFException.
      while (offset < buf.length) {
         int length = buf[offset] & 0xff;
         if (length == 0) {
            return;
         }
         if ((length & 0xc0) == 0xc0) {
            if (offset + 1 >= buf.length) {
               break;
            }
            readPointedName(((length & 0x3f) << 8) | (buf[offset + 1] & 0xff), name);
            return;
         }
         if (offset + 1 + length > buf.length) {
            break;
         }
         appendLabel(name, offset + 1, length);
         offset += 1 + length;
      }
      throw new EOFException();
   }

   private void appendLabel(StringBuffer name, int offset, int length)
         throws IOException {
      // Dots go only between labels, so a name with no labels stays empty.
      if (name.length() > 0) {
         name.append('.');
      }
      name.append(new String(buf, offset, length, "ISO-8859-1"));
   }
}
