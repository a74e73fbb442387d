package com.evvalio.ufs.licence;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uniquely identifies the host. For windows systems this is currently expressed as a mac address.
 * For machine types that do not have a mac address we need to find a suitable alternative.
 */
final class HostId
{
   private static final String WINDOWS = "WINDOWS";
   private static final String LINUX = "LINUX";
   private static final String AIX = "AIX";
   private static final String SUNOS = "SUNOS";
   private static final String SOLARIS = "SOLARIS";
   private static final String HP = "HP";
   private static final String MAC = "MAC";
   private static final String NETWARE = "NETWARE";
   private static final String WINDOWS_COMMAND = "ipconfig /all";
   private static final String LINUX_COMMAND = "/sbin/ifconfig eth0";
   private static final String SOLARIS_COMMAND = "hostid";
   private static final String AIX_COMMAND = "uname -m";
   private static final String HPUX_COMMAND = "uname -i";
   private static final String HWADDR = "HWaddr";
   private static final String ETHER = " ether";

   private boolean _debug;
   /**
    * Holds the last command chosen, used only in the security exception message.
    */
   private String os_command;

   /**
    * Constructor
    *
    * @param debug true if in debug mode.
    */
   public HostId(boolean debug)
   {
      _debug = debug;
   }

   /**
    * Calculate a unique string to identify the host.
    *
    * @return A string that uniquely identifies the host.
    * @throws HostIdException
    */
   public String getHostId() throws HostIdException
   {
      // Every branch yields exactly one entry in single mode or throws, so index 0 always exists;
      // on Windows it can hold null if console input ends without a valid choice.
      List candidateHostIds = getCandidateHostIds(true);
      return (String) candidateHostIds.get(0);
   }

   /**
    * Find out the possible host ids for this server
    * @param singleHostIdRequired if true then a single host id is selected, asking the user when there are several
    * @return List of host id strings
    * @throws HostIdException if there is a problem with the host id
    */
   public List getCandidateHostIds(boolean singleHostIdRequired) throws HostIdException
   {
      ArrayList candidateHostIds = new ArrayList();

      String os = System.getProperty("os.name");
      debug("Operating system: " + os);

      // Placeholder for the error message; the Windows branch never replaces it.
      os_command = "???";
      if(os != null)
      {
         try
         {      
         os = os.toUpperCase().trim();
         // Windows is tested first, so a name containing WINDOWS never reaches the later checks.
         // AIX, HP and MAC match only as prefixes, the rest anywhere in the name.
         if(os.indexOf(WINDOWS) != -1)
         {
            candidateHostIds.addAll(getWindowsHostId(singleHostIdRequired));
            return candidateHostIds;
         }
         if(os.indexOf(LINUX) != -1)
         {
            candidateHostIds.add(getLinuxHostId());
            return candidateHostIds;
         }
         if(os.indexOf(SOLARIS) != -1 || os.indexOf(SUNOS) != -1)
         {
            candidateHostIds.add(getSolarisHostId());
            return candidateHostIds;
         }
         if(os.startsWith(AIX))
         {
            candidateHostIds.add(getAIXHostId());
            return candidateHostIds;
         }
         if(os.startsWith(HP))
         {
            candidateHostIds.add(getHPUXHostId());
            return candidateHostIds;
         }
         if(os.startsWith(MAC))
         {
            candidateHostIds.add(getMACHostId());
            return candidateHostIds;
         }
         if(os.indexOf(NETWARE) != -1)
         {
            candidateHostIds.add(getNetwareHostId());
            return candidateHostIds;
         }
            throw new HostIdException("Unable to determine host type - type not recognised: " + os);
         }
         catch(SecurityException se)
         {
            String msg = "Java security exception issuing command " + os_command + " - " + se.getMessage() + " - modify security policy file and try again";
            se.printStackTrace();
            throw new HostIdException(msg);
         }
     }
      // Reached only when os.name is null.
      throw new HostIdException("Unable to determine host type - property os.name has no value");
   }

   /**
    * Retrieve the mac address by running the windows ipconfig /all command.
    *
    * @return Unencrypted mac address of the windows network card.
    * @throws HostIdException
    */
   private List getWindowsHostId(boolean singleHostIdRequired) throws HostIdException
   {
      ArrayList hostIds = new ArrayList();
      String selectedId;
      List candidateIds = getWindowsCandidateInetAddresses();
      // One adapter is used directly; several prompt the user on the console.
      if (singleHostIdRequired)
      {
         switch(candidateIds.size())
         {
            case 0 : throw new HostIdException("System does not contain any active network cards");
            case 1 : selectedId = ((HostIdCandidate)candidateIds.get(0)).getMacAddr();
                     break;
            default: selectedId = getUserSpecifiedIPAddress(candidateIds);
         }     
         hostIds.add(selectedId);
      }
      else
      {
          // Returns every candidate's MAC address, in interface order, without prompting.
          switch(candidateIds.size())
          {
              case 0 : throw new HostIdException("System does not contain any active network cards");
              default: Iterator iter = candidateIds.iterator();
                       while (iter.hasNext()) {
                           HostIdCandidate cand = (HostIdCandidate)iter.next();
                           hostIds.add(cand.getMacAddr());
                       }
                       break;
          }
      }
      return hostIds;
   }

    /**
     * Parse from the output of running ipconfig /all for the mac address for the supplied ipAddress
     * @param ipConfigResponse the output to be parsed
     * @param targetIPAddress the windows card IP address
     * @return the mac address for the found card, or null if none is found
     * @throws HostIdException when the supplied config output is invalid or cannot be parsed
     */
    private String windowsParseMacAddress(String ipConfigResponse, String targetIPAddress) throws HostIdException
    {
       // Remembers the last MAC-shaped value seen after a colon and returns it when a line ends
       // with the target IP, so the physical address line must come before that adapter's IP line.
       StringTokenizer tokenizer = new StringTokenizer(ipConfigResponse, "\n");
       String lastMacAddress = null;

       while(tokenizer.hasMoreTokens())
       {
          String line = tokenizer.nextToken().trim();
          if(!StringUtil.isStringNullOrEmpty(line)){
            debug(line);
          }
          // Also matches an address followed by (Preferred).
          String check = targetIPAddress + "(Preferred)";
          if(line.endsWith(targetIPAddress) || line.endsWith(check))
          {
             // An IP line reached before any MAC line is ignored and scanning goes on.
             if(lastMacAddress != null)
             {
                return lastMacAddress;
             }
          }
         int macAddressPosition = line.indexOf(":");
         // Lines with no colon, or a colon in first position, carry no value.
         if(macAddressPosition <= 0)
             continue;
          // For example "Physical Address. . . : 00-1A-2B-3C-4D-5E" gives "00-1A-2B-3C-4D-5E".
          String macAddressCandidate = line.substring(macAddressPosition + 1).trim();
         if(windowsIsMacAddress(macAddressCandidate)) {
            lastMacAddress = macAddressCandidate;
         }
       }
       // Null tells the caller to skip this IP address.
       return null;
    }

   /**
    * Executes the ipconfig command and collects the response as a string.
    *
    * @return Response from ipconfig command as a string.
    * @throws IOException  if an error occurs running the command.
    */
   private String windowsRunIpConfigCommand() throws IOException
   {
      debug("Issuing command: " + WINDOWS_COMMAND);
      // Only standard output is read, one byte per character, so only single-byte text comes
      // through unchanged.
      Process p = Runtime.getRuntime().exec(WINDOWS_COMMAND);
      InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
      StringBuffer buffer = new StringBuffer();
      while(true)
      {
         int c = stdoutStream.read();
         if(c == -1)
         {
            break;
         }
         buffer.append((char) c);

         }
      String outputText = buffer.toString();
      stdoutStream.close();
      return outputText;
   }

    private static final boolean windowsIsMacAddress(String macAddressCandidate)
    {
        // Only the dash-separated six-pair form matches; colon-separated addresses are rejected.
        String regex = "[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}-[0-9a-fA-F]{2}";
        Pattern macPattern = Pattern.compile(regex);
        Matcher m = macPattern.matcher(macAddressCandidate);
        return m.matches();
    }

   /**
    * One candidate per non-loopback dotted IPv4 address that ipconfig ties to a MAC; ipconfig runs
    * once for each such address.
    */
   public List<HostIdCandidate> getWindowsCandidateInetAddresses() throws HostIdException
   {
      ArrayList<HostIdCandidate> candidates = new ArrayList<HostIdCandidate>();
      Enumeration netInterfaces = null;
      try {
         netInterfaces = NetworkInterface.getNetworkInterfaces();
      } catch (SocketException e) {
         e.printStackTrace();
         throw new HostIdException(e.getMessage());
      }
      while(netInterfaces.hasMoreElements()){
           NetworkInterface ni = (NetworkInterface) netInterfaces.nextElement();
           Enumeration enm = ni.getInetAddresses();
           while (enm.hasMoreElements()){
              InetAddress ip = (InetAddress) enm.nextElement();
              if(!ip.isLoopbackAddress()){
                 String ipAddr = ip.getHostAddress();
                 // IPv6 addresses fail the dotted-quad check and are skipped.
                 if(! isValidIPAddress(ipAddr))
                 {
                     continue;
                 }
                 String macAddr;
                 try {
                     macAddr  = windowsParseMacAddress(windowsRunIpConfigCommand(), ipAddr);
                 } catch (IOException e) {
                     e.printStackTrace();
                     throw new HostIdException(e.getMessage());
                 }
                 if(macAddr == null)
                 {
                     continue;
                 }
                 macAddr = removeSpecialCharactersFromMacAddress(macAddr);
                 String displayName = ni.getDisplayName();
                 candidates.add(new HostIdCandidate(ipAddr, macAddr, displayName));
              }
           }
        }
     return candidates;
   }

   /**
    * Executes the linux command to retrieve the mac address.
    *
    * @return Linux operating system MAC address.
    * @throws HostIdException
    */
   private String getLinuxHostId() throws HostIdException
   {
      // If no line contains HWaddr the address stays empty and
      // removeSpecialCharactersFromMacAddress throws.
      String address = "";
      try
      {
         os_command = LINUX_COMMAND;
         debug("Issuing command: " + os_command);
         Process p = Runtime.getRuntime().exec(LINUX_COMMAND);
         BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
         boolean nullResponse = true;
         String line;
         while((line = br.readLine()) != null)
         {
            nullResponse = false;
          debug(line);
            String label = HWADDR;
            int offset = line.indexOf(HWADDR);
            // Newer ifconfig prints the address as "ether 00:1a:2b:3c:4d:5e  txqueuelen ...".
            if(offset <= 0)
            {
               label = ETHER;
               offset = line.indexOf(ETHER);
            }
          // The label at the very start of a line is not accepted.
          if(offset > 0)
          {
             // Skips the label and one following space and keeps the address up to the next
             // blank: "eth0 ... HWaddr 00:1A:2B:3C:4D:5E" yields "00:1A:2B:3C:4D:5E".
             address = line.substring(label.length() + 1 + offset).trim().split("\\s+")[0];
             break;
          }
         }
         br.close();
         // Only catches empty output; output without HWaddr fails later in the length check.
         if(nullResponse)
         {
            throw new HostIdException("Error executing command "  + os_command + " - no response received");
         }
      }
      catch(IOException e)
      {
         String msg = "Unable to issue command " + LINUX_COMMAND + " - " + e.getMessage();
         e.printStackTrace();
         throw new HostIdException(msg);
      }
      return removeSpecialCharactersFromMacAddress(address.trim());
   }

   /**
    * Executes the solaris hostid command to retrieve the host id.
    *
    * @return Solaris operating system host id.
    * @throws HostIdException
    */
   private String getSolarisHostId() throws HostIdException
   {
      String address = "";

      try
      {
         os_command = SOLARIS_COMMAND;
         debug("Issuing command: " + os_command);
         Process p = Runtime.getRuntime().exec(SOLARIS_COMMAND);
         BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
         boolean nullResponse = true;
         String line;
         // Only the first output line is used as the id; no output throws.
         if((line = br.readLine()) != null)
         {
            nullResponse = false;
          debug(line);
            address = line.trim();
         }
         br.close();
         if(nullResponse)
         {
            throw new HostIdException("Error executing command " + os_command + " - no response received");
         }
      }
      catch(IOException e)
      {
         String msg = "Unable to issue command " + SOLARIS_COMMAND + " - " + e.getMessage();
         e.printStackTrace();
         throw new HostIdException(msg);
      }
      return address;
   }

   /**
    * Executes the AIX uname command to retrieve the machine id.
    *
    * @return AIX operating system machine id.
    * @throws HostIdException
    */
   private String getAIXHostId() throws HostIdException
   {
      String address = "";

      try
      {
         os_command = AIX_COMMAND;
         debug("Issuing command: " + os_command);
         Process p = Runtime.getRuntime().exec(AIX_COMMAND);
         BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
         boolean nullResponse = true;
         String line;

         // Only the first output line is used as the id.
         if((line = br.readLine()) != null)
         {
            nullResponse = false;
          debug(line);
            address = line.trim();
         }
         br.close();
         if(nullResponse)
         {
            throw new HostIdException("Error executing command " + os_command + " - no response received");
         }
      }
      catch(IOException e)
      {
         String msg = "Unable to issue command " + AIX_COMMAND + " - " + e.getMessage();
         e.printStackTrace();
         throw new HostIdException(msg);
      }
      return address;
   }

   /**
    * Executes the HPUX uname command to retrieve the machine id.
    *
    * @return HPUX operating system machine id.
    * @throws HostIdException
    */
   private String getHPUXHostId() throws HostIdException
   {
      String address = "";

      try
      {
         os_command = HPUX_COMMAND;
         debug("Issuing command: " + os_command);
         Process p = Runtime.getRuntime().exec(HPUX_COMMAND);
         BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
         boolean nullResponse = true;
         String line;

         // Only the first output line is used as the id.
         if((line = br.readLine()) != null)
         {
            nullResponse = false;
          debug(line);
            address = line.trim();
         }
         br.close();
         if(nullResponse)
         {
            throw new HostIdException("Error executing command " + os_command + " - no response received");
         }
      }
      catch(IOException e)
      {
         String msg = "Unable to issue command " + HPUX_COMMAND + " - " + e.getMessage();
         e.printStackTrace();
         throw new HostIdException(msg);
      }
      return address;
   }

   /**
    * Currently returns an blank address
    *
    * @return An blank address
    * @throws HostIdException
    */
   private String getMACHostId() throws HostIdException
   {
      return "";
   }

   /**
    * Gets the name of the current host.
    *
    * @return The netware host name.
    * @throws HostIdException
    */
   private String getNetwareHostId() throws HostIdException
   {
      try
      {
         InetAddress addr = InetAddress.getLocalHost();
         // The id is the local host name, so it follows any rename of the host.
         return addr.getHostName();
      }
      catch(UnknownHostException e)
      {
         String msg = "Cannot determine netware host: " + e.getMessage();
         e.printStackTrace();
         throw new HostIdException(msg);
      }
   }

   /**
    * Remove the delimiters from the supplied mac address.
    *
    * @param address
    * @return The mac address with delimiters removed.
    * @throws HostIdException
    */
   private String removeSpecialCharactersFromMacAddress(String address) throws HostIdException
   {
      String addr = address.toUpperCase();

      // Keeps the pairs at 0-1, 3-4, 6-7, 9-10, 12-13 and 15-16, whatever the separator;
      // "00-1a-2b-3c-4d-5e" becomes "001A2B3C4D5E". Anything after position 17 is dropped and
      // shorter input throws.
      if(addr.length() >= 17)
      {
         return addr.substring(0, 2)
            + addr.substring(3, 5)
            + addr.substring(6, 8)
            + addr.substring(9, 11)
            + addr.substring(12, 14)
            + addr.substring(15, 17);
      }
      throw new HostIdException("Unable to determine host id - address string too short: " + address);
   }

   /**
    * Decrypt a previously encrypted host id string.
    *
    * @param encryptedHostId Encrypted host id string to be decrypted.
    * @return The actual host id
    * @throws LicenceException
    */
   static String decryptHostId(String encryptedHostId) throws LicenceException
   {
       // Must stay identical to the key in GetHostId.encrypt.
       String key = "UGD758FVGKS85JF75JD8440KNXYQP06".substring(6,7)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(19,20)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(8,9)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(10,11)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(29,30)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(22,23)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(15,16)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(2,3);
      UFSEncryption crypt = new UFSEncryption(5, key);

      try
      {
         // Lower-cased because encrypted ids are produced upper-cased.
         return crypt.decryptStringToString(encryptedHostId.toLowerCase());
      }
      catch(FormSecurityException e)
      {
         throw new LicenceException("Unable to decrypt hostid string - " + e.getMessage());
      }
      catch(Exception e){
          e.printStackTrace();
          throw new LicenceException("Host id parameter invalid");
      }
   }

   /**
    * Log message in the case of debug mode.
    *
    * @param msg Message to be logged.
    */
   private void debug(String msg)
   {
      if(_debug){
         ELogger.log(NoLevel.NO_LEVEL, msg, false);
      }
   }

    private boolean isValidIPAddress(String ipAddressCandidate){
        String regex = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b";
        Pattern ipPattern = Pattern.compile(regex);
        Matcher m = ipPattern.matcher(ipAddressCandidate);
        return m.matches();
    }

    /**
     * Choices are numbered from 1. Non-numeric or out-of-range lines are ignored and reading goes
     * on; end of input returns null.
     */
    private String getUserSpecifiedIPAddress(List ipAddresses) throws HostIdException
    {
        System.out.println("\nMore than one network adapter has been detected. Please select a permanent adapter from the \n" +
                "following list. Note that the selected adapter must be active when the Ebase Server is started.\n"+
                "\nEnter the number corresponding with your selection and press the Return key:");
        Iterator iter = ipAddresses.iterator();
        int i = 1;
        while (iter.hasNext()) {
            HostIdCandidate ipc = (HostIdCandidate)iter.next();
            System.out.println("  " + i + ". " + ipc.getDesc() + " / " + ipc.getIPAddr());
            i++;
        }
        System.out.println("  ");
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(isr);
        String s = null;
        try {
        while((s = br.readLine()) != null){
            try{
                int j = Integer.valueOf(s).intValue();
                if(j > 0 && j <= ipAddresses.size()) {
                    return ((HostIdCandidate)ipAddresses.get(j - 1)).getMacAddr();
                }
            } catch (NumberFormatException nfe) {
            }
        }
        return null;
        } catch (IOException ioe) {
            throw new HostIdException("I/O Error reading keyboard response");
        }
    }


}
