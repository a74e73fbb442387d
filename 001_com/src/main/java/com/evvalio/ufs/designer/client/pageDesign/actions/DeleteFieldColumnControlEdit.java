/*
 * Removes one field column control from a page as an undoable step and, when notify is set, tells
 * the component editor about each change. Three performers are built once in the constructor: two
 * delete performers with identical arguments for perform and redo, and an add performer for undo.
 * Every path runs its performer first and only then posts a Change that carries the control
 * itself, CONTROL_DELETE after a delete and CONTROL_ADD after an undo.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldColumnControlPerfom;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldColumnControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteFieldColumnControlEdit extends AbstractUndoableEdit implements Edit
{
	private ComponentModel componentModel;
	private int pageId;

	private Object srcView;
	private FieldColumnControl sourceControl;
	
	private boolean notify;
		
	private Performer perform;
	private Performer undo;
	private Performer redo;	

	public DeleteFieldColumnControlEdit(ComponentModel componentModel, int pageId, FieldColumnControl sourceControl, Object srcView, boolean notify)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.srcView = srcView;
		this.sourceControl = sourceControl;
		this.notify = notify;
		
		addEdits();
	}
	
	private void addEdits()
	{		
		perform = new DeleteFieldColumnControlPerform(componentModel, pageId, sourceControl, null);
		// The undo performer is given only the model, page and control; its remaining arguments
		// are null and false.
		undo = new AddFieldColumnControlPerfom(componentModel, pageId, sourceControl, null, null, false);
		redo = new DeleteFieldColumnControlPerform(componentModel, pageId, sourceControl, null);
	}
	
	public Object perform()
	{
		perform.perform();
		if(notify)
		{
			Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
			componentModel.getComponentEditor().notifyChanged(change);
		}
		return null;		
	}
	
	public void redo() throws CannotRedoException
	{
	    // Runs first because it throws CannotRedoException unless this edit has been undone, which
	    // keeps the redo performer and its notification from running out of turn.
	    super.redo();
	    
	    redo.perform();
				
		if(notify)
		{
			Change change = new Change(srcView, Change.CONTROL_DELETE, sourceControl);
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}
	
	public void undo() throws CannotUndoException
	{
	    // Same check for undo: it throws unless the edit is currently done, so the add performer
	    // only runs after a delete.
	    super.undo();
	    
	    undo.perform();
		
		if(notify)
		{
			Change change = new Change(srcView, Change.CONTROL_ADD, sourceControl);
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}	
}
