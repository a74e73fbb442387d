package com.evvalio.ufs.external;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This application is used to process XML files that make up a UFS batch, and 
 * pass the data to the UFS Batch Server. It expects the folder specified in 
 * the parameter "inDirectory" to contain batches of documents in XML format 
 * (commonly this will be a Kofax AC export). Each file is processed sequentially; 
 * if successfully sent to the UFS Batch Server, the file is moved to another 
 * folder (specified by the parameter "outDirectory"). If the parameter 
 * "sleepTIme" is specified, the application does not stop after processing the 
 * inDirectory - rather then waits before rescanning the directory, looking for 
 * new files. 
 * 
 * The main logic of this application is heavily dependant on the formatting of
 * the XML documents that describe the batch; hence, the source of this 
 * application will need to be customized for different schemas used by 
 * external applications that may produce XML descriptions of data capture 
 * batches.
 *
 **/
 
 
public class ProcessACXML {
                        
  private String inDirectory;                                           // the directory to be scanned for XML files
    private String outDirectory;                                        // the directory to which XML files are moved once processed
    private int sleepTime;                                              // amount of time to wait, in seconds, before scanning the inDirectory for new files
    private String UFSBatchServerURL;                                   // the URL of the UFS Batch Server
    private boolean runImmediately = false;                             // indicates whether the UFS need the documents to be processed immediately, or they can be queued up
    private Namespace namespace = Namespace.getNamespace("kfx","http://www.kofax.com/dtd/");    
                                                                        // Kofax XML namespace                                                                            
    private File inDir;                                                 // a File object to represent the inDirectory
    private File outDir;                                                // a File object to represent the outDirectory
 private SAXBuilder builder;                                         // sax parser used to process XML files 
 private static final String PROPERTIES_FILE = "UFS_AC_XML";         // name of the properties file
 private static final int DEFAULT_SLEEP_TIME = 0;                    // default time, in seconds, to wait before processing files in the inDirectory
 private static final int LOG_ERROR = 1;                             // used when logging an error string
 private static final int LOG_INFO = 2;                              // used when logging an informational string
 private static final String DEFAULT_SAX_DRIVER_CLASS                // default SAX driver class
                = "org.apache.xerces.parsers.SAXParser";             
    private static final String KOFAXXML = "KOFAXXML";                  // names of various XML elements
    private static final String BATCHCLASS = "BATCHCLASS";
    private static final String DOCUMENTS = "DOCUMENTS";
    private static final String DOCUMENT = "DOCUMENT";
    private static final String DOCUMENTFIELD = "DOCUMENTFIELD";
    private static final String DOCUMENTCLASSNAME = "DOCUMENTCLASSNAME";
    private static final String DOCUMENTDATA = "DOCUMENTDATA";
    private static final String BATCHSTATUS = "BATCHSTATUS";
    private static final String BATCHSTATUS_COMPLETE = "Complete";
    private static final String BATCHSTATUS_PARTIAL = "Partial";   
    private static final String ID = "ID";
    private static final String DOCID = "DOCID";
    private static final String NAME = "NAME";
    private static final String VALUE = "VALUE";
    private static final String PRIMARYFILES = "PRIMARYFILES";
    private static final String PRIMARYFILE = "PRIMARYFILE";
    private static final String FILENAME = "FILENAME";
    private static final String $SCANNED_IMAGES = "$SCANNED_IMAGES";
    private static final String BATCH_NAME = "BATCH_NAME";
 
  /**
   * Builds a UFSBatchRequest holding one Batch with one Form per DOCUMENT element. Returns null
   * when the batch status is not Complete, so the caller leaves the file in inDirectory.
   */
  private Document convertDocumentToUFS(String fileName,
                                        Document inDoc) {
    
    //  build up the document in UFS format ...

    Document outDoc = new Document(new Element("UFSBatchRequest"));
    Element root = inDoc.getRootElement();

    //  navigate down the input document to find out the name of the batch
        //  class (which matches the UFS batch name), and, if this is a Kofax
        //  AC XML document, pick up the batch status

    Element kfxxml = root.getChild(KOFAXXML,namespace);
    Element batch = kfxxml.getChild(BATCHCLASS,namespace);   
    
    String status = kfxxml.getChild(BATCHSTATUS,namespace).getText();
    
    // The status is trimmed and compared ignoring case, so " complete " passes. Any other status
    // skips the whole file and logs it, and the file is tried again on each later scan.
    if (!status.trim().equalsIgnoreCase(BATCHSTATUS_COMPLETE)) {
      logInfo("batch not processed, status is not complete, file name "+fileName);
            return(null);
    }
        
    //  build up the <Batch> element ...
        
    Element outBatch = new Element("Batch");
    // This default batch name can be replaced further down by a BATCH_NAME document field.
    outBatch.setAttribute(new Attribute("name",batch.getAttribute("NAME").getValue()));
    String cmd;
    // runImmediately picks the server command. createAndRunAsync is used only when the property
    // was exactly "true".
    if (runImmediately)
      cmd = "createAndRunAsync";
    else
      cmd = "create";
    outBatch.setAttribute(new Attribute("command",cmd));    
    outDoc.getRootElement().addContent(outBatch);
        
    // build up the forms section ...
        
    Element outForms = new Element("Forms");
    outBatch.addContent(outForms);

    // loop through the Kofax AC DOCUMENT elements, containing the form 
        // definitions and fields ...

    List docs = batch.getChild(DOCUMENTS,namespace).getChildren();
    Iterator docIterator = docs.iterator();
        
        while (docIterator.hasNext()) {
    
      Element inDocument = (Element)docIterator.next();
            // Document elements match ignoring case here, but field elements below must match
            // DOCUMENTFIELD exactly.
            if (!inDocument.getName().equalsIgnoreCase(DOCUMENT))
                  continue;
            
            // The class name ends up blanked, slashed and uppercased, so "Claim form/v2" becomes
            // form id "CLAIM_FORM_V2".
            String formId = inDocument.getAttribute(DOCUMENTCLASSNAME).getValue().
                                                                 replace(' ','_');
        Element outForm = new Element("Form");
      String UFSFormName = convertName(formId);
      
      outForm.setAttribute("id",UFSFormName);   
      outForms.addContent(outForm);
      Element outFields = new Element("Fields");
      outForm.addContent(outFields);
        
      Element inData = inDocument.getChild(DOCUMENTDATA,namespace);
      
      List      fields = inData.getChildren();
      Iterator fieldIterator = fields.iterator();
      while (fieldIterator.hasNext()) {
       Element field = (Element)fieldIterator.next();
       if (!field.getName().equals(DOCUMENTFIELD))
        continue;
       String UFSFieldName = convertName(field.getAttributeValue(NAME));
       // The comparison uses the converted name, so a field called "batch name" also overrides the
       // batch name. Such a field is never sent as a Field, and if several are present the last
       // one wins.
       if (UFSFieldName.equals(BATCH_NAME))
        
        // the batch name specified in the document overrides the batch name we
                    // identified earlier from the kofax AC batch classname
      
          outBatch.getAttribute("name").setValue(field.getAttributeValue(VALUE));
        else {
          Element outField = new Element("Field");
          outField.setAttribute(new Attribute("id",UFSFieldName));      
          Element value = new Element("Value");
          value.setText(field.getAttributeValue(VALUE));
          outField.addContent(value);
          outFields.addContent(outField);
        }
      }
            
      // identify the PRIMARYFILES element in the XML file
      
      Element primaryFiles = inDocument.getChild(PRIMARYFILES,namespace);
      // Documents without PRIMARYFILES get no image field at all.
      if (primaryFiles != null) {
  
       // the primary files element contains filenames, specified as Windows
                   // absolute paths. These need converting into filenames that the 
                    // UFS installed on a UNIX can access ...

          List imageFiles = primaryFiles.getChildren();
       // Image paths are joined with commas after backslashes become slashes. "C:\scan\a.tif" and
       // "C:\scan\b.tif" give "C:/scan/a.tif,C:/scan/b.tif", and the drive letter is kept.
       String imageNames = "";
       Iterator imageIterator = imageFiles.iterator();
       while (imageIterator.hasNext()) {
        Element image = (Element)imageIterator.next();
        String imageName = image.getAttribute(FILENAME).getValue();
        imageName = imageName.replace('\\','/');
        if (imageNames.length() == 0)
         imageNames = imageName;
        else
         imageNames += ","+imageName;
       }
       
       // add to the document a document field that identifies all the 
                   // image file names for the documents in the batch

       Element outField = new Element("Field");
       // This id is not passed through convertName and is appended after the document's own
       // fields.
       outField.setAttribute(new Attribute("id",$SCANNED_IMAGES));    
       Element value = new Element("Value");
       value.setText(imageNames);
       outField.addContent(value);
       outFields.addContent(outField);
      }
    }
        return(outDoc);
  }
  
  /* convert name into a UFS compliant form - so far this only involves
     converting to uppercase, and replacing / and blanks with underscores */
            
  private String convertName(String fieldName) {
    // Blanks and slashes become underscores, then the name is uppercased: "Date of birth" gives
    // "DATE_OF_BIRTH". Names differing only in case or in those characters map to the same id.
    return(fieldName.replace(' ','_').replace('/','_').toUpperCase());
  }
  
  /* get the document that has been read in from the file spectext, 
     return a null if the file does not exist, or is the document is 
     not a valid XML document */
     
  private Document getDocumentFromFile(String fileName) {

    File file = new File(fileName);
        // A missing path or a directory returns null without logging. Parse and read failures are
        // logged, and all of them make processFile return false.
        if (file.isFile()) {
      try {
        return(builder.build(file));
      }
     catch (JDOMException jd) {
            logError("file " + fileName + " contains an invalid XML document" 
            + " - " +jd.getMessage());
        return(null);
     }
     catch (IOException ioe) {
            logError("file " + fileName + " contains an invalid XML document" 
            + " - " +ioe.getMessage());
      return(null);
     }
    }  
   return(null);
 }
  
  // Load properties from the parameters file ...
  
  private void loadProperties() {
        
    PropertyResourceBundle setupProperties;
        
    // This looks up UFS_AC_XML.properties on the classpath. If no such bundle exists, getBundle
    // throws MissingResourceException, which is not caught here.
    setupProperties = (PropertyResourceBundle)
             PropertyResourceBundle.getBundle(PROPERTIES_FILE);
        
    try {
            
      UFSBatchServerURL = setupProperties.getString("UFSBatchServerURL");
            
    }
    catch (MissingResourceException e) {
      this.logError("parameter UFSBatchServerURL not specified");
      // UFSBatchServerURL, inDirectory and outDirectory are mandatory. Any of them missing stops
      // the program before the first scan.
      System.exit(0);
    }
    try {
          String ri = setupProperties.getString("runImmediately");
          // Any value other than "true" (trimmed, any case) leaves runImmediately false.
          if (ri.trim().toLowerCase().equals("true"))
            runImmediately = true;
    }
    catch (MissingResourceException e) {
    }
    
      try {
          inDirectory = setupProperties.getString("inDirectory");
          inDir = new File(inDirectory);
          if (!inDir.isDirectory()) {
            this.logError("directory " + inDirectory + " does not exist");
            System.exit(0);
          }
    }
    catch (MissingResourceException e) {
      this.logError("parameter inDirectory not specified");
      System.exit(0);    
    }
    try {
          outDirectory = setupProperties.getString("outDirectory");
          outDir = new File(outDirectory);
          if (!outDir.isDirectory()) {
            this.logError("directory " + outDirectory + " does not exist");
            System.exit(0);
          }
    }
    catch (MissingResourceException e) {
      this.logError("parameter outDirectory not specified");
      System.exit(0);    
    }
    String sleepParm = null;
    try {
      sleepParm = setupProperties.getString("sleepTime");
    }
    catch (MissingResourceException e) {
      sleepTime = DEFAULT_SLEEP_TIME;
    }
    if (sleepParm != null) {
      try {
       // The value is in seconds. A non-numeric value falls back to 0, which means a single pass.
       sleepTime = new Integer(sleepParm).intValue();
      }
      catch (java.lang.NumberFormatException e) {
       this.logError("sleepTime is not numeric, and has been reset to the default value of "+DEFAULT_SLEEP_TIME+" seconds");
      sleepTime = DEFAULT_SLEEP_TIME;
      }
    }
  }
  
  //  write a timestamped message to standard output ...
    
  private void log(int type,
                   String msg) {
   
   Date date = new Date();
   // Only the leading weekday, month, day and time of Date.toString() are kept. The zone and year
   // are dropped.
   String header = date.toString().substring(0,19);
   
      // An unknown type gets no label, only the timestamp.
      switch (type) {
    case LOG_ERROR:
       header += ": Error - ";   
       break;
    case LOG_INFO:
       header += ": Info  - ";   
       break;
      }
      
   System.out.println(header + msg);
  
  }
  
  private void logError(String msg) {
    log(LOG_ERROR,msg);
  }
  
  private void logInfo(String msg) {
    log(LOG_INFO,msg);
  }
  
 public static void main(String[] args) {
  ProcessACXML mi = new ProcessACXML();
  mi.start();
 }
 
 /**
  * Move the specified file from the inDirectory to the outDirectory
  */
  
  private void moveToProcessedDirectory(String fileName) {
  
   File inputFile = new File(inDir, fileName);
   File outputFile = new File(outDir, fileName);
   
   FileReader in;
   try {
         in = new FileReader(inputFile);
   }
   catch (FileNotFoundException nf) {
         logError("error moving file "+fileName +
         " - source file not found in input directory");
         return;
   }
   // The source file is deleted only after the whole copy succeeds. On any failure it stays in
   // inDirectory and is sent to the server again on the next scan.
   FileWriter out = null;
   try {
          out = new FileWriter(outputFile);
          int c;
          while ((c = in.read()) != -1) 
             out.write(c);
          in.close();
          out.close();
   }
   catch (IOException ioe) {
       logError("I/O error moving file "+fileName+" to out directory");
       try {
          in.close();
       } catch (IOException e) {
       }
       try {
          if (out != null)
             out.close();
       } catch (IOException e) {
       }
       return;
   }
   inputFile.delete();
 }
 
 private void process() {

   // list returns null when inDir cannot be read, and that scan then does nothing.
   String[] files = inDir.list(new XMLFilenameFilter());
   if (files != null) {
    for (int i = 0; i < files.length; i++) {
     String fileName = files[i];
      // A file is moved only when the server accepted it. Rejected or unreadable files remain and
      // are retried every scan.
      if (processFile(fileName)) {
       moveToProcessedDirectory(fileName);
       logInfo("file processed successfully - "+fileName);
      }
    }
   }
 }
 private boolean processFile(String fileName) {

   // A fresh parser is built for each file. Both external-entity features are switched off before
   // it parses either the input file or the server's reply.
   this.builder = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS);

   // do not resolve external entities in the input files or the server response
   this.builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
   this.builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

   Document inDoc = getDocumentFromFile(this.inDir+"/"+fileName);   
   if (inDoc == null) 
      return(false);
   
   Document outDoc = this.convertDocumentToUFS(fileName,inDoc);
   if (outDoc == null)
     return(false);
     
   // send the document to the UFS Batch Server

       try {
 
    URL url = new URL(UFSBatchServerURL);
    URLConnection uc = url.openConnection();
    uc.setDoOutput(true);
    uc.setDoInput(true);
    uc.setUseCaches(false);
    uc.setRequestProperty("Content-type","application/x-www-form-urlencoded");
    
    DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
    
   
    Format format = Format.getPrettyFormat();
    // ISO-8859-1 is written both in the XML declaration and as the byte encoding of the request
    // body.
    format.setEncoding("ISO-8859-1");

    XMLOutputter outputter = new XMLOutputter(format);
    try {
     outputter.output(outDoc,dos);
    }
    finally {
     // The request body must be complete and closed before the response is read through
     // getInputStream.
     dos.close();
    }

    InputStreamReader in = new InputStreamReader(uc.getInputStream());
    
    Document UFSresponseDoc;
    
    try {
     // The reply is read with the platform default charset. An unparsable reply counts as failure,
     // so the file stays for the next scan.
     UFSresponseDoc = this.builder.build(in);
    }
    catch (JDOMException jde) {
     this.logError("unable to read response from UFS Batch Server");
     return(false);
    }
    finally {
     try {
      in.close();
     } catch (IOException e) {
     }
    }

    return(this.responseFromUFSOK(UFSresponseDoc));
   }
   catch (MalformedURLException me) {
    logError("MalformedURLException communicating with UFS Batch Server");
    return(false);
   }
   catch (IOException ioe) {
    logError("cannot communicate with UFS Batch Server - UFS not running ?");
    return(false);
   }

 }
                
 /**
  * ensure the response document returned from the UFS Batch Server does not
  * have a UFSBatchResponse child element below its root. If it doesn't 
  * the UFS Batch Server has accepted the document
  */

  private boolean responseFromUFSOK(Document UFSResponseDoc) {
    
    // Only a direct child named UFSBatchResponse with no namespace signals an error. Any other
    // well-formed reply counts as acceptance.
    Element error = UFSResponseDoc.getRootElement().getChild("UFSBatchResponse");
    if (error != null) {
     logError("error returned from UFS - "+error.getText());
      return(false);
    }
    return(true);
 }
 
 /**
  * Arrange to process each file in the inDirectory - when initialized make 
  * sure the mandatory parameters inDirectory, outDirectory and 
  * UFSBatchServerURL have been specified; runImmediately is optional 
  */

 private void start() {
 
  this.loadProperties();

    while (true) {
     process();
     // sleepTime 0 scans once and exits. Otherwise it waits that many seconds, so 300 gives 300000
     // ms between scans, and an interrupt just starts the next scan early.
     if (sleepTime == 0)
      System.exit(0);
     else
      try {
       Thread.sleep(sleepTime*1000);
      } catch (InterruptedException ie) {
      }  
    }
 }
}
