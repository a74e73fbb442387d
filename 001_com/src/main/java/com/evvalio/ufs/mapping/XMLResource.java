package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per-call state (protocol type, protocol string, filename prefix and processor) is held in fields
 * that each execute call overwrites, so one instance carries only the latest call's settings.
 */
public class XMLResource implements CustomResourceInterface
{


   protected XMLResourceProcessor xmlResourceProcessor;
   String protocolType;
   String protocolString;
   String fileNamePrefix;

   public static final String PROTOCOL_TYPE_FILE = "FILE";
   public static final String PROTOCOL_TYPE_URL =  "URL";
   public static final String FILENAME_SEQUENCE_PADDING = "00000";

   private static final String RES_PARAM_PROTOCOL_TYPE = "PROTOCOL_TYPE";
   private static final String RES_PARAM_PROTOCOL_STRING = "PROTOCOL_STRING";
   private static final String RES_PARAM_FILENAME_PREFIX = "FILENAME_PREFIX";   

   /**
    * This XMLResource implements the GENERIC CustomResourceInterface. It
    * supports the pre-defined commands: READ and WRITE.
    */
   public String execute(ResourceRequestInterface resourceInterface, String command) throws FormException
   {
      // Get the protocol type from the input parameters to this resource.
      // The protocol type can be "file" or "url".
      protocolType = resourceInterface.getParameterValue(RES_PARAM_PROTOCOL_TYPE).toUpperCase();
      // Get the protocol string from the input parameters to this resource.
      protocolString = resourceInterface.getParameterValue(RES_PARAM_PROTOCOL_STRING);
 
      // Any other command is ignored.
      if (command.equals("READ"))  {
         // Read the source XML.
         readXml();
         // Place the received parameters into the resource's fields
         setFormData( resourceInterface );
      } else if (command.equals("WRITE")) {
         // Get all of the form's fields
         Hashtable fields = getFormData( resourceInterface );
         // Build the output XML
         xmlResourceProcessor = new XMLResourceProcessor (resourceInterface.getFormName(), fields);
         // Write the XML resource
         writeXml( resourceInterface );
      }

      // Failures reach the caller only as FormException. The return value is "OK" for every
      // command, including unrecognised ones.
      return "OK";

   } // END execute(ResourceRequestInterface resourceInterface, String command)


   /*
   ** Gets the form data fields for a given resource resourceInterface.
   **   Null field values are stored as empty strings.
   */
   private Hashtable getFormData( ResourceRequestInterface resourceInterface ) throws FormException
   {
      // Get Output field list
      Hashtable fields = new Hashtable(resourceInterface.getFieldNames().size());
      // Null values are swapped for "" because Hashtable rejects null values with a
      // NullPointerException.
      for (Enumeration e = resourceInterface.getFieldNames().elements(); e.hasMoreElements();)
      {
         String fieldName = (String)e.nextElement();
         String fieldValue = "";
         Object ov = resourceInterface.getFieldValue(fieldName);
         if(ov != null){
            fieldValue = ov.toString();
         }
         fields.put(fieldName, fieldValue);
      }
      return fields;
   }
   
   /**
    * Reads the XML document from a file or URL into an XMLResourceProcessor.
    */
   private void readXml() throws FormException
   {

      // The type was upper-cased in execute, so "file" and "File" both match. Any other value,
      // including a misspelling, takes the URL branch.
      if (protocolType.equals( PROTOCOL_TYPE_FILE )) {
         xmlResourceProcessor = new XMLResourceProcessor(protocolString);
      } else {  // Assume it's a URL
         try {
            URL url = new URL (protocolString);
   
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            uc.setDoInput(true);
            uc.setUseCaches (true);
            uc.setRequestProperty ("Content-type", "application/x-www-form-urlencoded");
   
            InputStreamReader in = new InputStreamReader (uc.getInputStream());
            try {
               xmlResourceProcessor = new XMLResourceProcessor(new BufferedReader(in));
            } finally {
               in.close();
            }
         } catch (MalformedURLException e) {
            throw new FormException("XMLResource.readXml failed: " + e.getMessage());
         } catch (IOException e) {
            throw new FormException("XMLResource.readXml failed: " + e.getMessage());
         } catch (FormException fe) {
            throw fe;
         }
      }
   } //END readXml()

   /**
    * Populates the mapped resource fields with the values from the optional
    * XML element having the same name.
    */
   private void setFormData( ResourceRequestInterface resourceInterface ) throws FormException
   {
      for (Enumeration e = resourceInterface.getFieldNames().elements(); e.hasMoreElements();)
      {
         String fieldName = (String)e.nextElement();
         // The element is looked up for every field, but only mapped fields receive the value.
         String fieldValue = xmlResourceProcessor.getValueOfOptionalElement(fieldName);

         // Only set mapped fields.
         if (resourceInterface.isFieldMapped(fieldName))
         {
            resourceInterface.setFieldValue(fieldName, fieldValue);
         }
      }
   } //END setFormData()


   /**
    * Write the XML document to the given protocolString, based on the PROTOCOL_TYPE
    * input to this resource. The protocol type can be a "file" or "url".
    */
   private void writeXml( ResourceRequestInterface resourceInterface ) throws FormException {
      if (protocolType.equals( PROTOCOL_TYPE_FILE )) {
         // Validate the directory name.
         if (!xmlResourceProcessor.directoryExists(protocolString)) {
            throw new FormException("XMLResource.writeXml failed for: "+resourceInterface.getRequestingResourceId()+" - " + protocolString + " is not a valid directory name");
         }
         // Add a sequence on to the filename.       
         fileNamePrefix = resourceInterface.getParameterValue(RES_PARAM_FILENAME_PREFIX);
         // Only a null prefix is rejected. An empty prefix passes and produces names such as
         // "_00007.xml".
         if ( fileNamePrefix == null )
            throw new FormException("XMLResource.writeXml failed for: "+resourceInterface.getRequestingResourceId()+" - Filename is blank");
         // The sequence is incremented only after the directory and prefix checks pass, so a
         // rejected write does not use up a number.
         int nextSeq = XMLFilenameSequence.incrementSequence( resourceInterface );
         String sequenceText = Integer.toString( nextSeq );
         // This pads to five digits, so 42 becomes "00042". Math.max keeps the substring length
         // from going negative, so 123456 is used unpadded instead of throwing.
         int paddingLength = Math.max(0, FILENAME_SEQUENCE_PADDING.length() - sequenceText.length());
         String paddedSequence = FILENAME_SEQUENCE_PADDING.substring(0,paddingLength) + sequenceText;
         String fileName = fileNamePrefix + "_" + paddedSequence + ".xml";
         // The directory and file name are joined with no separator, so the protocol string must
         // end with one, e.g. "/out/" + "orders_00042.xml".
         xmlResourceProcessor.writeToFile (protocolString + fileName );
         // Return the name of the written file.         
         resourceInterface.setSystemVariable( SystemVariableType.$FILE_NAME, fileName );                 
      } else {  // Assume it's a URL
         try {
            URL url = new URL (protocolString);
   
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            uc.setDoInput(true);
            uc.setUseCaches (true);
            uc.setRequestProperty ("Content-type", "application/x-www-form-urlencoded");
   
            DataOutputStream dos = new DataOutputStream(uc.getOutputStream ());
            xmlResourceProcessor.writeToUrl (dos);
            dos.flush();
            // The request body must be written and closed before the input stream is requested.
            // Requesting the input is what completes the exchange, and an HTTP error reply then
            // surfaces as IOException.
            dos.close();
   
            // read back the server answer.
            InputStreamReader rdr = new InputStreamReader (uc.getInputStream());
            rdr.close();
         } catch (MalformedURLException e) {
            throw new FormException("XMLResource.writeXml failed: " + e.getMessage());
         } catch (IOException e) {
            throw new FormException("XMLResource.writeXml failed: " + e.getMessage());
         }
      }
   } //END writeXml()

      /*
   ** Empty implementations required by the interface.
   */
   public void fetchTable( ResourceRequestInterface resourceRequest, String tableId ) throws  FormException {;}
   public void updateTable( ResourceRequestInterface resourceRequest, String tableId ) throws  FormException {;}
   public void postUpdateTable( ResourceRequestInterface resourceRequest, String tableId ) throws  FormException {;}


   /**
    * These names must match the keys read in execute and writeXml.
    */
   public Collection getParameterNames()
   {
      ArrayList names = new ArrayList();
      names.add(RES_PARAM_PROTOCOL_TYPE);
      names.add(RES_PARAM_PROTOCOL_STRING);
      names.add(RES_PARAM_FILENAME_PREFIX);
      return names;
   }

   /**
    * These names must match the literal strings compared in execute.
    */
   public Collection getCommandNames()
   {
      ArrayList names = new ArrayList();
      names.add("READ");
      names.add("WRITE");
      return names;
   }

}
