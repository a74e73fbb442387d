package com.evvalio.ufs.licence;

import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;

/**
 * Main class for extracting and secure the identity of the host that the Ebase server is
 * running on.
 */
final class GetHostId
{
   boolean _debug;
   /**
    * Constructor
    *
    * @param debug True of debug mode.
    */
   public GetHostId(boolean debug)
   {
      _debug = debug;
   }

   /**
    * Main entry point. When run from a command line all this method will do is
    * call getEncryptedHostId and output the result. Intend to system test that
    * the system is working correctly rather than for normal usage.
    *
    * @param args java command line arguments.
    */
   public static void main(String[] args)
   {
      GetHostId gh;

      // Debug output is on only when the debug system property equals true, ignoring case; absent
      // or any other value leaves it off.
      if(System.getProperty("debug") != null && System.getProperty("debug").equalsIgnoreCase("true"))
      {
         gh = new GetHostId(true);
      }
      else
      {
         gh = new GetHostId(false);
      }
      try
      {
         System.out.println("Ebase licence string: " + gh.getEncryptedHostId());
      }
      catch(HostIdException e)
      {
         System.out.println("Error identifying host: " + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Returns an encrypted string that uniquely identifies the host.
    *
    * @return An encrypted string that uniquely identifies the host.
    * @throws HostIdException if a host string cannot be obtained.
    */
   private String getEncryptedHostId() throws HostIdException
   {
      HostId host = new HostId(_debug);
      String selectedId = host.getHostId();
      if(_debug){
        System.out.println("Unencrypted host id: " + selectedId);
      }
      // The result is upper-cased; HostId.decryptHostId lower-cases before decrypting, so the two
      // must stay in step.
      return encrypt(selectedId).toUpperCase();
   }

   /**
    * Encrypt a string using a key assembled from selected characters of a fixed string.
    * Note that if running using Java prior to version 1.4, the Java security
    * JAR files need to be downloaded and installed locally.
    *
    * @param inValue The string to be encrypted
    * @return The encrypted string
    * @throws HostIdException
    */
   String encrypt(String inValue) throws HostIdException
   {
       // The key is picked from fixed positions of this string and must stay identical to the key
       // in HostId.decryptHostId, or existing host ids will no longer decrypt.
       String key = "UGD758FVGKS85JF75JD8440KNXYQP06".substring(6,7)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(19,20)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(8,9)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(10,11)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(29,30)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(22,23)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(15,16)+
               "UGD758FVGKS85JF75JD8440KNXYQP06".substring(2,3);
      UFSEncryption encrypt = new UFSEncryption(5, key);
      try
      {         
         return encrypt.encryptStringToString(inValue);
      }
      catch(FormSecurityException fse)
      {
         throw new HostIdException(fse.getMessage());
      }
      catch (Throwable t)
      {
         // Any other failure is reported with a fixed message; the original message is only
         // printed to standard output.
         System.out.println(t.getMessage());
         throw new HostIdException("Encryption error, possibly using Java version prior to 1.4 "+
             "and security jars are missing");
      }
   }
}
