/*
 * Holds the parameters of one DNS query: the name server, the domain, the record type and class, a
 * timeout and a query id. The constructors chain from four arguments down to two, and each adds
 * one field over the defaults. The id is fixed when the instance is created, from a counter shared
 * by all instances.
 */
package com.elrorio.inet.dns;

import java.io.Serializable;

/**
 * Represents a DNS query.
 * <P>
 * A query consists of the name server to make the query against, the
 * domain name to query for, and the type of request.
 * </P>
 */
public class DnsRequest implements Serializable{

   private String nameserver;
   private int recordType = 255; // all records
   private String domain;
   private int classType = 1; //internet
   /**
    * Each new instance pre-increments the shared counter and keeps the remainder modulo 65536, so
    * the first request gets 1 and the 65536th gets 0, which keeps ids within 16 bits.
    */
   private int queryId = (++queryCounter%65536);
   /**
    * No constructor sets this, so it stays 0 until setTimeout is called.
    */
   private int timeout;
   private static int queryCounter;


   public DnsRequest(String nameserver, String domainName) {
      this.nameserver = nameserver;
      this.domain = domainName;
   }

   public DnsRequest(String nameserver, String domainName, int recordType) {
      this(nameserver, domainName);
      this.recordType = recordType;
   }

   public DnsRequest(String nameserver, String domainName, int recordType, int classType){
      this(nameserver, domainName, recordType);
      this.classType = classType;
   }

   public String getNameserver() {
      return nameserver;
   }

   public void setNameserver(String newNameserver) {
      synchronized (this) {
         nameserver = newNameserver;
      }
   }

   public int getRecordType() {
      return recordType;
   }

   public void setRecordType(int recordType) {
     this.recordType = recordType;
   }

   public int getClassType() {
      return classType;
   }

   public void setClassType(int classType) {
     this.classType = classType;
   }


   public String getDomain() {
      return domain;
   }

   public void setDomain(String domainName) {
      synchronized (this) {
         domain = domainName;
      }
   }


   public int getQueryId() {
      return queryId;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public int getTimeout() {
      return timeout;
   }

}
