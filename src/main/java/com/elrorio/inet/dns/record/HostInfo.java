package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Contains host information of specified domain name
 *
 * <P>
 * Host information contains CPU Info and OS Info of the specified host.
 * </P>
 */
public class HostInfo extends DnsRecord {

    private String cpuInfo;
    private String osInfo;


    protected void decode(DnsInputStream inStream) throws IOException {
       this.cpuInfo = inStream.readString();
       this.osInfo = inStream.readString();
    }

    /**
     * Get the CPU Information
     */
    public String getCPUInfo() {
       return cpuInfo;
    }

    /**
     * Get the OS Information
     */
    public String getOSInfo() {
       return osInfo;
    }


   public String toString() {
       StringBuffer hostInfo = new StringBuffer();
       hostInfo.append(getRecordName());
       hostInfo.append(decodeString(""));
       hostInfo.append(osInfo);
       hostInfo.append(decodeString(""));
       hostInfo.append(cpuInfo);

       return hostInfo.toString();
    }

    /**
     * Unscrambles a string constant with a repeating XOR key.
     */
    private static String decodeString(String s) {
       char[] chars = s.toCharArray();
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
             case 0:
                key = 5;
                break;
             case 1:
                key = 84;
                break;
             case 2:
                key = 54;
                break;
             case 3:
                key = 18;
                break;
             default:
                key = 72;
                break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       return new String(chars);
    }


}
