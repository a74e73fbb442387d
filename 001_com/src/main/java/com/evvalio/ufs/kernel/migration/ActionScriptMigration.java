/*
 * Copies an ActionScript to and from a transport document. exportItem writes the optional project
 * id, the script text and the preferred form, then passes the designer note and the entity stats
 * to their shared helpers. importItem reads these elements back onto a passed-in object, also
 * reads optional created and last-updated user and date elements, and saves the named project to
 * the repository when it is not there yet. Both methods work at the transport processor's current
 * position and end with the note and then the stats, so the two sides keep the same order.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.DateFormatUtility;
import com.evvalio.ufs.validation.ActionScript;

import java.util.Date;

public class ActionScriptMigration implements MigrationInterface {
    
   private static final String ELEMENT_PROJECT_ID = "projectID";
   private static final String ELEMENT_CREATED_USER = "createdUser";
   private static final String ELEMENT_CREATED_DATE = "createdDate";
   private static final String ELEMENT_LAST_UPDATED_USER = "lastUpdatedUser";
   private static final String ELEMENT_LAST_UPDATED_DATE = "lastUpdatedDate";
   private static final String ELEMENT_SCRIPT_TEXT = "scriptText";
   private static final String ELEMENT_PREFERRED_FORM = "preferredForm";
   
   public ActionScriptMigration() {}
   
   public void exportItem(TransportProcessor tp, UFSObject src) throws FormException {
       ActionScript actionScript = (ActionScript)src;

       // A null project id writes no element, so importItem gets null for it and leaves the
       // object's project id and the repository untouched.
       if(actionScript.getProjectId() != null)
           tp.addNewElement(ELEMENT_PROJECT_ID, actionScript.getProjectId());
       tp.addNewElement(ELEMENT_SCRIPT_TEXT, actionScript.getScriptText());
       tp.addNewElement(ELEMENT_PREFERRED_FORM, actionScript.getPreferredForm());
       
       DesignerNoteMigration.exportItem(tp, actionScript.getDesignerNote());
       EntityStatsMigration.exportItem(tp, actionScript);
       
   }

   public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException {
       ActionScript actionScript = (ActionScript)src;
       
       // The transported project id, when present, is set on the object and the project it names
       // is saved to the repository when missing.
       String projectId = tp.getValueOfOptionalElement(ELEMENT_PROJECT_ID);
       if(projectId != null){
           actionScript.setProjectId(projectId);
           Project p = new Project(projectId);
           if(!p.projectExistsInRepository(proxy))
               p.saveProject(proxy);
       }
       actionScript.setCreatedByUser(tp.getValueOfOptionalElement(ELEMENT_CREATED_USER));
       // The date strings pass through DateFormatUtility before being set; only the script text
       // below is read as required, and every other element here is optional.
       Date createdDate = DateFormatUtility.convertStringToDate(tp.getValueOfOptionalElement(ELEMENT_CREATED_DATE));        
       actionScript.setCreatedOnDate(createdDate);
       actionScript.setModifiedByUser(tp.getValueOfOptionalElement(ELEMENT_LAST_UPDATED_USER));
       Date modifiedDate = DateFormatUtility.convertStringToDate(tp.getValueOfOptionalElement(ELEMENT_LAST_UPDATED_DATE));
       actionScript.setModifiedOnDate(modifiedDate);
       actionScript.setScriptText(tp.getValueOfElement(ELEMENT_SCRIPT_TEXT));
       actionScript.setPreferredForm(tp.getValueOfOptionalElement(ELEMENT_PREFERRED_FORM));
       
       DesignerNoteMigration.importDesignerNote(actionScript, tp, tsItem);
       EntityStatsMigration.importItem(tp, tsItem, actionScript);
       
   }
   
  
}
