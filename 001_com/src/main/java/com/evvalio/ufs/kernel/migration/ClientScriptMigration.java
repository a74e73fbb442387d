/*
 * Copies a ClientScript's text, content type, charset and last-modified time to and from a
 * transport document, followed by its designer note and entity stats through the shared helpers.
 * Import reads each of the four values as a required element and sets it on the passed-in object.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.validation.ClientScript;

import java.sql.Timestamp;

public class ClientScriptMigration   implements MigrationInterface {
    
   private static final String ELEMENT_CLIENT_SCRIPT_TEXT = "clientScriptText";
   private static final String ELEMENT_CONTENT_TYPE = "contentType";
   private static final String ELEMENT_CHARSET = "charset";
   private static final String ELEMENT_LAST_MODIFIED = "lastModified";
   
   public ClientScriptMigration() {}
   
   public void exportItem(TransportProcessor tp, UFSObject src) throws FormException {
       ClientScript clientScript = (ClientScript)src;

       tp.addNewElement(ELEMENT_CLIENT_SCRIPT_TEXT, clientScript.getScriptText());
       tp.addNewElement(ELEMENT_CONTENT_TYPE, clientScript.getContentType());
       tp.addNewElement(ELEMENT_CHARSET, clientScript.getCharset());
       // The last-modified time is written in its string form, which importItem parses back as a
       // long.
       tp.addNewElement(ELEMENT_LAST_MODIFIED, String.valueOf(clientScript.getLastModifiedTime()));
       
       DesignerNoteMigration.exportItem(tp, clientScript.getDesignerNote());
       EntityStatsMigration.exportItem(tp, clientScript);
       
   }

   public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException {
       ClientScript clientScript = (ClientScript)src;
       
       clientScript.setScriptText(tp.getValueOfElement(ELEMENT_CLIENT_SCRIPT_TEXT));
       clientScript.setContentType(tp.getValueOfElement(ELEMENT_CONTENT_TYPE));
       clientScript.setCharset(tp.getValueOfElement(ELEMENT_CHARSET));
       
       // The text must be a decimal long, which the Timestamp constructor takes as milliseconds
       // since the epoch; for example, 1500 gives a Timestamp 1.5 seconds after the epoch.
       // Non-numeric text makes Long.valueOf throw NumberFormatException.
       clientScript.setLastModifiedTime(new Timestamp(Long.valueOf(tp.getValueOfElement(ELEMENT_LAST_MODIFIED)).longValue()));
       
       DesignerNoteMigration.importDesignerNote(clientScript, tp, tsItem);
       EntityStatsMigration.importItem(tp, tsItem, clientScript);
   }
  
}
