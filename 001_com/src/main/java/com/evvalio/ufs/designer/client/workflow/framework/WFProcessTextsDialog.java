package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.ufs.designer.client.PageModelTextsDialog;
import com.evvalio.ufs.designer.client.componentDesign.actions.RelativeTextsEdit;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Dialog class for maintaining texts of a process model. 
 */
public class WFProcessTextsDialog extends PageModelTextsDialog
{
	/**
	 * Text changes are sent to this editor as undoable edits, so it must be set before
	 * updateRelativeTexts runs.
	 */
	private WorkflowEditor editor;
	
	/**
	 * notifyUpdate casts the page model to WFProcessModel, so pageModel must be one.
	 */
	public WFProcessTextsDialog(WorkflowEditor editor, ArrayList chosenLanguages, PageModel pageModel, boolean isReadOnly) 
	{
		super (chosenLanguages, pageModel, isReadOnly);
		
		this.editor = editor;
	}
	
	/**
	 * Perform undoable edit.
	 */
	protected void updateRelativeTexts(Vector relativeTextChanges) 
	{
		RelativeTextsEdit edit = new RelativeTextsEdit(editor, relativeTextChanges); //undoable edit
		editor.performEdit(edit);				
	}

	/**
	 * Mark that the process model has been changed by the designer.
	 */
	protected void notifyUpdate() 
	{
		((WFProcessModel)_pageModel).setChangedByDesigner(true);		
	}
	/**
	 * {@inheritDoc}
	 */	
	protected String getDialogTitle()
	{
	    return "Process texts maintenance";
	    
	}

}
