package com.evvalio.ufs.licence;

import java.io.Serializable;

/**
 * A container class for details of non-loopback network interfaces expressed as ipAddresses/MAC Address/displayName.
 */
 
 public final class HostIdCandidate implements Serializable
 {
     /**
      * For adapter candidates idString equals macAddr; the single-argument constructor leaves IP,
      * MAC and description null.
      */
     private String IPAddr;
     private String desc;       
     private String macAddr;
     private String idString;     
 
     /**
      * Constructor
      */
     public HostIdCandidate(String IPAddr, String macAddr, String desc)
     {
         this.IPAddr = IPAddr;
         this.macAddr = macAddr;
         this.desc = desc;
         this.idString = macAddr;
     }
 
     /**
      * Used for non-Windows ids; getMacAddr returns null here, so compare using getIdString.
      */
     public HostIdCandidate(String idString)
     {
         this.idString = idString;
     }
 
     /**
      * @return The ip address 
      */
     public String getIPAddr()
     {
         return IPAddr;
     }
 
 
     /**
      * @return The network interface display name.
      */
     public String getDesc() 
     {
         return desc;
     }
 
     /**
      * @return The mac address.
      */
     public String getMacAddr()
     {
         return macAddr;
     }
 
 
     /**
      * @return The host id string
      */
     public String getIdString()
     {
         return idString;
     }
 }
