/*
 * Logs an XMLBeans document at runtime when the adapter gets the CALL command. execute reads the
 * document ID from the DOCUMENT property via LogAdapterProp. logDocument finds that document in
 * the request's Documents and writes it, pretty-printed, to the form debug log. Any other command
 * returns "NOT_FOUND".
 */
package com.evvalio.ufs.xmlresource.adapters.log;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class LogAdapter extends XMLBeansAdapter
{
  public String execute(String command, Documents documents) throws FormException
  {
    // command must not be null, since equals is called on it.
    if (command.equals("CALL")) {
      LogAdapterProp adapterProps = new LogAdapterProp(properties);
      String docIndex = adapterProps.getDocument();
      logDocument(docIndex, documents, null);
      return "OK";
    }
    return "NOT_FOUND";
  }

  public void logDocument(String docID, Documents documents, String preMessage)
  {
    // A missing ID gives null here, which is logged as a form error instead of being printed.
    XmlObject xmlObj = (XmlObject) documents.getDocument(docID);
    if (xmlObj == null) {
      resourceRequest.logFormError("Failed to log document " + docID + ". Not found.");
    } else {
      StringWriter writer = new StringWriter();
      // Indents by two spaces and uses aggressive namespaces, which declares prefixes once instead
      // of repeating them through the output.
      XmlOptions options = new XmlOptions();
      options.setSaveAggressiveNamespaces();
      options.setSavePrettyPrintIndent(2);
      options.setSavePrettyPrint();

      try {
        xmlObj.save(writer, options);
      } catch (IOException io) { }
      // When preMessage is given, it is logged as a separate debug line before the XML.
      if (preMessage != null) {
        resourceRequest.logFormDebug(preMessage);
      }
      resourceRequest.logFormDebug(writer.toString());
    }
  }
}
