/*
 * Adds the import-document action to the standard resource actions for a print resource editor,
 * exposed as a public field for the toolbar.
 */
package com.evvalio.ufs.designer.client.printResource.actions;

import com.evvalio.ufs.designer.client.printResource.PrintResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceActions;

public class PrintResourceActions extends ResourceActions{
	
	public ImportDocumentAction importAction;

	public PrintResourceActions(PrintResourceEditor editor) {
		super(editor);
		
		importAction = new ImportDocumentAction(editor);
	}
}
