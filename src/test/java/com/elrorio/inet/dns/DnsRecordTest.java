/*
 * Decodes A, MX, HINFO and MINFO record data out of a hand-built DNS message, then sorts MX
 * records by preference. build() writes a zeroed 12-byte header, the name mail.example.com, then
 * four records' data, noting where each record starts. decode() hands a record the whole message
 * with that offset and length, so compressed names can point back into the earlier name.
 */
package com.elrorio.inet.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.dns.record.Address;
import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.dns.record.HostInfo;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.MailExchangerComparator;
import com.elrorio.inet.dns.record.MailInfo;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;
import org.junit.Test;

public class DnsRecordTest {
    // a response: 12 header bytes, the name mail.example.com at 12 (example.com at 17), then four records' data
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    /**
     * Boundaries of the four records' data: record i spans starts[i] up to starts[i + 1].
     */
    private final int[] starts = new int[5];

    private void data(int... bytes) {
        for (int b : bytes) message.write(b);
    }

    private DnsRecord decode(DnsRecord record, int index, int type) throws Exception {
        byte[] m = message.toByteArray();
        record.init("mail.example.com", type, 1, 3600,
            new DnsInputStream(m, starts[index], starts[index + 1] - starts[index]));
        return record;
    }

    private void build() {
        data(new int[12]);
        data(4, 'm', 'a', 'i', 'l', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0);
        starts[0] = message.size();
        data(192, 0, 2, 200);
        starts[1] = message.size();
        // The preference is the two bytes 0x01 0x0a, so 1 × 256 + 10 = 266; then come the label mx
        // and a pointer (0xc0 followed by 17) to example.com.
        data(0x01, 0x0a, 2, 'm', 'x', 0xc0, 17);
        starts[2] = message.size();
        data(5, 'I', 'N', 'T', 'E', 'L', 5, 'L', 'I', 'N', 'U', 'X');
        starts[3] = message.size();
        // The MINFO data is a pointer to offset 12, giving mail.example.com, then the label err
        // and a pointer to 17, giving err.example.com.
        data(0xc0, 12, 3, 'e', 'r', 'r', 0xc0, 17);
        starts[4] = message.size();
    }

    @Test
    public void recordsDecodeFromTheirDataInTheMessage() throws Exception {
        build();
        Address a = (Address) decode(new Address(), 0, 1);
        assertArrayEquals(new byte[] {(byte) 192, 0, 2, (byte) 200}, a.getAddress());

        MailExchanger mx = (MailExchanger) decode(new MailExchanger(), 1, 15);
        assertEquals(266, mx.getPreference());
        assertEquals("mx.example.com", mx.getMX());

        HostInfo hinfo = (HostInfo) decode(new HostInfo(), 2, 13);
        assertEquals("INTEL", hinfo.getCPUInfo());
        assertEquals("LINUX", hinfo.getOSInfo());

        MailInfo minfo = (MailInfo) decode(new MailInfo(), 3, 14);
        assertEquals("mail.example.com", minfo.getResponsibleMailbox());
        assertEquals("err.example.com", minfo.getErrorMailbox());
        assertEquals(3600, minfo.getRecordTTL());
    }

    @Test(expected = EOFException.class)
    public void readingPastTheRecordDataFails() throws Exception {
        build();
        // the HINFO data cut short inside its second string
        byte[] m = message.toByteArray();
        // From starts[2], eight bytes cover 5 INTEL (6 bytes) and only 5 L (2 bytes), so reading
        // the OS string runs past the end.
        new HostInfo().init("h", 13, 1, 0, new DnsInputStream(m, starts[2], 8));
    }

    @Test
    public void exchangersSortByPreference() throws Exception {
        MailExchanger[] all = new MailExchanger[3];
        for (int i = 0; i < 3; i++) {
            message.reset();
            data(new int[12]);
            starts[0] = message.size();
            // Each record's data is a two-byte preference, 0 and then 30, 10 or 20, followed by a
            // lone 0 for the empty root name; message.reset() makes every record start at offset
            // 12.
            data(0, new int[] {30, 10, 20}[i], 0);
            starts[1] = message.size();
            all[i] = (MailExchanger) decode(new MailExchanger(), 0, 15);
        }
        Arrays.sort(all, new MailExchangerComparator());
        assertEquals(10, all[0].getPreference());
        assertEquals(20, all[1].getPreference());
        assertEquals(30, all[2].getPreference());
    }
}
