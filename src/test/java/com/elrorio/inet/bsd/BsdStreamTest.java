/*
 * Checks the two stream copiers and how they report to listeners. The copier that writes an input
 * stream out reports each byte sent, and the copier that reads into an output stream reports
 * received blocks. The reader also ends quietly on a reset connection. Each copier runs as a
 * thread and is joined before the assertions, so every listener event has been recorded by then.
 */
package com.elrorio.inet.bsd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import org.junit.Test;

public class BsdStreamTest {
    @Test
    public void copiersReportTheirByteTotals() throws Exception {
        final StringBuilder events = new StringBuilder();
        Vector listeners = new Vector();
        listeners.addElement(new BsdListener() {
            public void bytesTransmitted(BsdBytesTransmittedEvent e) {
                // Each event is logged as its running total, a slash, then the bytes in that one
                // event.
                events.append("t").append(e.getTotalBytes()).append('/').append(e.getBytesCount()).append(' ');
            }

            public void bytesReceived(BsdBytesReceivedEvent e) {
                events.append("r").append(e.getTotalBytes()).append('/').append(e.getBytesCount()).append(' ');
            }
        });
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        InputWriter writer = new InputWriter(new ByteArrayInputStream("abc".getBytes()), sent, listeners);
        writer.start();
        writer.join();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        OutputReader reader = new OutputReader(new ByteArrayInputStream("hello".getBytes()), received, listeners);
        reader.start();
        reader.join();

        assertEquals("abc", sent.toString());
        assertEquals("hello", received.toString());
        // The writer sends "abc" one byte at a time, with totals 1, 2 and 3, while the reader
        // takes "hello" as one 5-byte block.
        assertEquals("t1/1 t2/1 t3/1 r5/5 ", events.toString());
    }

    @Test
    public void readerEndsItsOwnThreadWhenTheConnectionIsReset() {
        // The stub's read() throws at once, so only read(byte[]) can deliver the single 'x' before
        // the reset.
        InputStream reset = new InputStream() {
            private boolean sent;

            public int read() throws IOException {
                throw new IOException("Connection reset");
            }

            public int read(byte[] b) throws IOException {
                if (sent) throw new IOException("Connection reset");
                sent = true;
                b[0] = 'x';
                return 1;
            }
        };
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // run() is called on the test thread, and it is expected to return normally while keeping
        // the byte read before the reset.
        new OutputReader(reset, received, new Vector()).run();
        assertEquals("x", received.toString());
    }
}
