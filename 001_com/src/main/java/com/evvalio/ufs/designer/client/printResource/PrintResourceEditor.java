/*
 * Editor for a print resource that copies values from its PrintResourceView into a PrintSource and
 * imports fields from an external document. setValues writes the description, the debug flag, the
 * document path as the PDF_FILENAME parameter, and the formatting choice into the source.
 * importExternalDocument runs an import dialog, turns each selected field into a VARCHAR
 * SourceField, and passes the list to importSourceFields, which adds only new names that are not
 * blank and then sorts the source's field list.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.PrintImportField;
import com.evvalio.ufs.designer.client.PrintResourceFunctionFrame;
import com.evvalio.ufs.designer.client.printResource.actions.PrintResourceActions;
import com.evvalio.ufs.designer.client.printResource.actions.PrintResourceToolbar;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.SourceField;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PrintResourceEditor extends ResourceEditor{

	public PrintResourceEditor ( PrintResourceFunctionFrame frame) {
		super (frame) ;	
	}
	protected ResourceView buildResourceView(){
		return new PrintResourceView (this) ;
	}
	
	public String getFunctionNameSingular(){
		return "print resource" ;
	}
	public void setValues(){	
	    PrintResourceView printView = (PrintResourceView)resourceView ;	    
	    getSource().setSourceDescription (printView.getDescription()) ;
	    getSource().setDebug (printView.isDebug()) ;
	    getSource().setParameterValue("PDF_FILENAME", printView.getDocumentPath());
	    // The negation is needed because formatting uses regional language unless the view's
	    // suppress option is checked.
	    PrintSource.doFormatting (getSource(), !printView.suppressRegionalLanguage() ) ;
	    
	}
	public boolean validate(){
		return (((PrintResourceView)resourceView).validatePanels());
	}
	public PrintSource getSource(){
		return (PrintSource)super.getSource() ;
	}
	public DefaultEditorActions initActions() {
        return new PrintResourceActions(this);
    }
	protected DesignerToolBar makeToolbar(){
         return new PrintResourceToolbar(this);
	}
	public void importExternalDocument(){
		PrintResourceImportDialog importDialog = new PrintResourceImportDialog();
		String result = importDialog.showModal();
		// Only the IMPORT_CMD result goes on; any other result leaves the source unchanged.
		if(StringUtil.areStringsEqual(result, "IMPORT_CMD")){
			Vector<PrintImportField> importFields = importDialog.getSelectedFields();
			String importName = importDialog.getImportFrom();
			// Without an import name nothing is imported, even if fields were selected.
			if(!StringUtil.isStringNullOrEmpty(importName)){
				PrintResourceView printView = (PrintResourceView)resourceView ;	   
			    printView.setDocumentPath(importName);
			    Vector<SourceField> v = new Vector<SourceField>(importFields.size());
			    Enumeration<PrintImportField> e = importFields.elements();
			    while(e.hasMoreElements()){
			    	PrintImportField pif = e.nextElement();
					SourceField sf = new SourceField (getSource()) ;					
					sf.setSourceFieldId (pif.getFieldName()) ; 
					// Each imported field is typed VARCHAR whatever its field type in the dialog,
					// and takes the length from the dialog.
					sf.setSourceFieldType ("VARCHAR") ; 
					sf.setSourceFieldLength (pif.getLength()) ;
					v.add(sf);
			    }
			    importSourceFields(v);
				// The refresh and the modified flag happen whenever the import name is set, even
				// if every field was skipped.
				printView.fireDataChanged();
				this.setModified(true);
			}
		}
		
	}
	
	 private void importSourceFields (Vector<SourceField> fields){
	        Hashtable<String, SourceField>existingFields = source.getSourceFieldsById ();
	        Enumeration<SourceField>e = fields.elements();
	        while (e.hasMoreElements()){
	            SourceField sf = e.nextElement () ;
	            // A name is skipped if the map already holds it as given or in upper case: with
	            // CUSTNO present, custNo is skipped.
	            if (!existingFields.containsKey(sf.getSourceFieldId()) &&
	                !existingFields.containsKey(sf.getSourceFieldId().toUpperCase ())) {
	                if (validateImportedFieldName(sf.getSourceFieldId())) {
	                    // Because the name is added to the map as well as the list, a repeated
	                    // name later in the same batch is also skipped.
	                    existingFields.put (sf.getSourceFieldId(), sf) ;
	                    getSource().getSourceFields().add (sf) ;
	                }
	            }
	        }
	        // Sorts the whole list using SourceField's own ordering once the additions are done.
	        Collections.sort (source.getSourceFields()) ;
	    }
	 /**
	  * Rejects only a zero-length name, after showing an error on the applet desktop; nothing is
	  * trimmed, so a name made of spaces passes.
	  */
	 private boolean validateImportedFieldName(String name) {
	        if (name.length() == 0) { //a blank name
	            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name cannot be blank");
	            return false;
	        } else
	            return true;
	    }

}
