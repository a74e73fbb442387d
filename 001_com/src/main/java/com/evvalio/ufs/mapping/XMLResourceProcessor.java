package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.UFSXMLException;
import com.evvalio.ufs.migration.XMLProcessor;
import com.evvalio.ufs.utility.DateFormat;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Documents have a UFSDocument root with an Id attribute, followed by UFSRelease, createdDate and
 * a Data element that holds one child per form field.
 */
public class XMLResourceProcessor extends XMLProcessor implements Serializable
{

   private org.jdom.Element UFSRelease;
   private org.jdom.Element createdDate;
   
   protected static final String ROOT_ELEMENT 		    = "UFSDocument";
   private static final String   ROOT_ELEMENT_ID 		 = "Id";
   private static final String   ROOT_ELEMENT_UFSRELEASE = "UFSRelease";
   private static final String   ROOT_ELEMENT_CREATEDDATE = "createdDate";

   /*
   ** Create a XMLResourceProcessor from a BufferedReader
   */
   public XMLResourceProcessor(BufferedReader in) throws UFSXMLException, FormException {
      super(in, false);
      // Both reading constructors parse the input first and then validate it against ROOT_ELEMENT,
      // the same root name the writing constructor emits.
      validate(ROOT_ELEMENT, false);
   }
   

   /**
    * Create a XMLResourceProcessor from an XML file
    * fileName must be fully qualified pathname
    */
   public XMLResourceProcessor(String fileName) throws UFSXMLException, FormException  {
      super(fileName, false);
      validate(ROOT_ELEMENT, false);
   }

   /*
   ** Create a XMLResourceProcessor whose Data element holds the given fields.
   */
   public XMLResourceProcessor(String formId, Hashtable fields) throws UFSXMLException, FormException {
      Element root = new Element(ROOT_ELEMENT);
      root.setAttribute(ROOT_ELEMENT_ID, formId);
      // Now add the version and create date elements
      UFSRelease = root.addContent(new org.jdom.Element( ROOT_ELEMENT_UFSRELEASE )).getChild(ROOT_ELEMENT_UFSRELEASE);
      // The release text is a fixed literal written into every generated document.
      UFSRelease.setText(  "4.3.2" );
      createdDate = root.addContent(new org.jdom.Element( ROOT_ELEMENT_CREATEDDATE )).getChild(ROOT_ELEMENT_CREATEDDATE);
      createdDate.setText( DateFormat.getTodaysDate() + " " + DesignerHelper.getTime());
      // Add the data element that will support the fields...
      body = root.addContent(new org.jdom.Element( "Data" )).getChild("Data");
      // body must be assigned before addFiledValues runs, because that method appends under body.
      doc = new Document(root);

      addFiledValues(fields);
   }
   
   
   /*
   ** Add all of the resources field values to the XML
   */
   public void addFiledValues( Hashtable fields)
   {
      // Resetting to body makes each field a direct child of Data. Element order follows Hashtable
      // key order, not the form's field order.
      currentElement = body; 

      for (Enumeration e = fields.keys(); e.hasMoreElements();)
      {
         String fName = (String)e.nextElement();
         String fValue = (String)fields.get(fName);
         addNewElement(fName, fValue);
      }
         
   } //END addFiledValues()
  
 
}
