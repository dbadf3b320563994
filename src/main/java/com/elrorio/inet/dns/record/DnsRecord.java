package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class is base class for various parsed DNS records.
 */
public abstract class DnsRecord implements Serializable {
   private String recordName;
   private int recordType;
   private int recordClass;
   private long ttl;
   private long receivedTime;

   public static int flagCount = 0;

   public void init(String recordName, int type, int clazz, long ttl,
                    DnsInputStream inStream) throws IOException {
         this.recordName = recordName;
         this.recordType = type;
         this.recordClass = clazz;
         this.ttl = ttl;
         this.receivedTime = System.currentTimeMillis();
         decode(inStream);
   }

   protected abstract void decode(DnsInputStream inStream) throws IOException;

   /**
    * Get the name of the DNS record.
    */
   public String getRecordName() {
      return recordName;
   }

   /**
    * Get the type of DNS record.
    */
   public int getRecordType() {
      return recordType;
   }

   /**
    * Get the class of the DNS record.
    *
    */
   public int getRecordClass() {
      return recordClass;
   }

   /**
    * Get the time-to-live of the record in seconds.
    */
   public long getRecordTTL() {
      return ttl;
   }

   /**
    * Determine the DNS record is valid or not.
    */
   public boolean isValid() {
      return ((ttl * 1000) > (System.currentTimeMillis() -
         receivedTime) ? true : false);
   }

}
