/*
 * Runs Telnet against a scripted loopback host and checks the bytes it sends back. host() sends
 * fixed bytes, then returns exactly the number of bytes the client sent, which are compared byte
 * by byte while the listener logs each event. The session tests cover option negotiation, quoting
 * of the byte 255 in both directions, and refusal of options never added. The rest feed
 * TelnetInputStream and the Status option from byte arrays.
 */
package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.telnet.options.Status;
import com.elrorio.inet.telnet.options.TerminalType;
import com.elrorio.inet.telnet.options.WindowSize;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class TelnetTest {
    /**
     * These are the Telnet command bytes; IAC (255) starts every command, and a data byte 255 is
     * sent as IAC IAC.
     */
    private static final int IAC = 255, WILL = 251, WONT = 252, DO = 253, DONT = 254, SB = 250, SE = 240;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private ServerSocket host;

    @After
    public void close() throws Exception {
        // shutdownNow interrupts a host that is still waiting, and closing the listener frees its
        // port.
        executor.shutdownNow();
        if (host != null) host.close();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    // the host sends its script, then returns the given number of bytes it received
    private Future<byte[]> host(final byte[] script, final int expected) throws Exception {
        host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        return executor.submit(new Callable<byte[]>() {
            public byte[] call() throws Exception {
                try (Socket s = host.accept()) {
                    // readFully fails after five seconds without data instead of blocking forever.
                    s.setSoTimeout(5000);
                    s.getOutputStream().write(script);
                    byte[] received = new byte[expected];
                    new DataInputStream(s.getInputStream()).readFully(received);
                    return received;
                }
            }
        });
    }

    private Telnet telnet() {
        Telnet telnet = new Telnet();
        telnet.setHostname("127.0.0.1");
        telnet.setPort(host.getLocalPort());
        telnet.setTimeout(5000);
        telnet.addTelnetListener(new TelnetAdapter() {
            public void connected(TelnetConnectedEvent e) { events.add("connected"); }
            public void disconnected(TelnetDisconnectedEvent e) { events.add("disconnected"); }
            public void commandReceived(TelnetCommandEvent e) { events.add("command " + e.getCommandCode()); }
            public void optionRequested(OptionRequestEvent e) {
                events.add("requested " + e.getOption().getOptionCode());
            }
            public void optionResponse(OptionResponseEvent e) {
                events.add("response " + e.getOption().getOptionCode() + " active " + e.getOption().isActive());
            }
        });
        return telnet;
    }

    @Test
    public void sessionNegotiatesTerminalTypeAndQuotesIac() throws Exception {
        // The host sends DO 24, then SB 24 1 to ask for the terminal type, then the data a, 255
        // quoted as IAC IAC, and b.
        Future<byte[]> received = host(bytes(IAC, DO, 24, IAC, SB, 24, 1, IAC, SE, 'a', IAC, IAC, 'b'), 17);
        Telnet telnet = telnet();
        telnet.addOption(new TerminalType(telnet, new String[] {"VT100"}));
        telnet.connect();

        TelnetInputStream in = telnet.getInputStream();
        assertEquals('a', in.read());
        // The quoted IAC IAC reaches the reader as a single data byte 255.
        assertEquals(255, in.read());
        assertEquals('b', in.read());
        telnet.getOutputStream().write(bytes('x', 255));

        // 17 bytes are expected: WILL 24 (3), the subnegotiation with 0 and the name VT100 (11),
        // then x and 255 doubled (3).
        assertArrayEquals(bytes(IAC, WILL, 24, IAC, SB, 24, 0, 'V', 'T', '1', '0', '0', IAC, SE, 'x', 255, 255),
            received.get(5, TimeUnit.SECONDS));
        telnet.disconnect();
        // DO and SB appear as commands 253 and 250, and the agreed option is reported active.
        assertEquals("[connected, command 253, response 24 active true, command 250, disconnected]",
            events.toString());
    }

    @Test
    public void refusesOptionsNotAddedAndSendsWindowSizeOnceAgreed() throws Exception {
        Future<byte[]> received = host(bytes(IAC, DO, 1, IAC, WILL, 3, IAC, DO, 31, 'z'), 18);
        Telnet telnet = telnet();
        telnet.addOption(new WindowSize(telnet, 300, 300));
        telnet.connect();

        assertEquals('z', telnet.getInputStream().read());

        // WILL 31 comes ahead of the replies to the host, then WONT 1 and DONT 3 refuse. After DO
        // 31 the size goes out, with 300 = 1 × 256 + 44 for both width and height, 18 bytes in
        // all.
        assertArrayEquals(bytes(IAC, WILL, 31, IAC, WONT, 1, IAC, DONT, 3, IAC, SB, 31, 1, 44, 1, 44, IAC, SE),
            received.get(5, TimeUnit.SECONDS));
        assertEquals("[connected, command 253, requested 1, command 251, requested 3, command 253, "
            + "response 31 active true]", events.toString());
    }

    @Test
    public void readBlockReturnsTheInputUpToTheEndString() throws Exception {
        TelnetInputStream in = new TelnetInputStream(null,
            new ByteArrayInputStream("login: rest".getBytes()));
        // The end string is kept in the returned block; when no end string matches, the rest of
        // the input up to end of stream is returned.
        assertEquals("login: ", in.readBlock(new String[] {": "}));
        assertEquals("rest", in.readBlock(new String[] {"$ "}));
    }

    @Test
    public void endStringsMatchOnlyWhenContiguous() throws Exception {
        TelnetInputStream in = new TelnetInputStream(null, new ByteArrayInputStream("a-b aabc-d cd".getBytes()));
        // "a-b" holds no contiguous ab, and in "aab" the match restarts at the second a before b
        // completes it.
        assertEquals("a-b aab", in.readLine(new String[] {"ab"}));
        assertEquals("c-d cd", in.readBlock(new String[] {"cd"}));
        assertEquals(-1, in.read(new byte[4]));
    }

    @Test
    public void statusReportIsReadAsCommandThenOption() throws Exception {
        Status status = new Status(null, DO);
        // After a leading 0 come pairs of command and option: WILL 24, then DO 1.
        status.readParameters(new ByteArrayInputStream(bytes(0, WILL, 24, DO, 1)));
        // Each reported option is looked up by name and carries the command it came with.
        assertEquals(WILL, ((TelnetOption) status.getParameter("TERMINAL-TYPE")).getCommand());
        assertEquals(DO, ((TelnetOption) status.getParameter("ECHO")).getCommand());
    }
}
