package com.evvalio.ufs.designer.client.pageDesign.actions.printing;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.printing.action.AbstractUndoablePrintFormAction;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that applies a print form action and notifies the component editor of the change.
 */
public class PrintingFormActionEdit extends AbstractUndoableEdit implements Edit
{
	private ComponentModel model;
	
	private AbstractUndoablePrintFormAction edit;

	/** the view in which we need to set the printing form */
	private Object srcView;
	
	/** the new printing form */
	private String newPrintForm;
	
	/** the original printing form - used to distribute the message back to the view */
	private String originalPrintForm;
	
	/** the object that is affected by the undoable. */
	private Object actOn; 

	private FormFunctionFrame frame;	
	private boolean forceUndoAfterAction;
	private boolean notify;
		
	/**
	 * frame supplies both the print form name captured here and the drawing undo manager used by
	 * perform, redo and undo.
	 */
	public PrintingFormActionEdit(ComponentModel model, AbstractUndoablePrintFormAction edit, FormFunctionFrame frame, Object srcView, String newPrintForm, Object actOn, boolean forceUndoAfterAction, boolean notify)
	{
		this.model = model;
		this.edit = edit;
		this.srcView = srcView;
		this.newPrintForm = newPrintForm;
		this.originalPrintForm = frame.getCurrentPrintFormName(); 
		this.actOn = actOn;			
		this.frame = frame;		
		this.forceUndoAfterAction = forceUndoAfterAction;
		this.notify = notify;
	}
	
	public PrintingFormActionEdit(ComponentModel model, AbstractUndoablePrintFormAction edit, FormFunctionFrame frame, Object srcView, String newPrintForm, Object actOn, boolean forceUndoAfterAction)
	{
		// Notification is on by default.
		this(model, edit, frame, srcView, newPrintForm, actOn, forceUndoAfterAction, true);
	}
	
	/** perform the Undoable on the objects of interest, and notify it of a change */
	public Object perform() throws PerformException
	{
		edit.actOn(actOn);

		// Without forceUndoAfterAction nothing is pushed onto the drawing undo manager. Redo and
		// undo still call redoLastAction and undoLastAction on it.
		if (forceUndoAfterAction)
		{
			edit.pushUndo(frame.getDrawingUndoManager());
		}

		if (notify)
		{
			Change change = new Change(srcView, Change.PRINT_FORM_CHANGED, newPrintForm);
			// The component editor is fetched from the model at each notification; this edit does
			// not hold it.
			model.getComponentEditor().notifyChanged(change);
		}
		
		return null;
	}
	
	@Override
	public void redo() throws CannotRedoException
	{
		// super.redo throws CannotRedoException before the drawing undo manager is touched if this
		// edit cannot be redone.
		super.redo();
		try
		{
			// A failed redo on the drawing marks the edit undone again and is rethrown as
			// CannotRedoException. Exceptions from the notification are printed and swallowed.
			frame.getDrawingUndoManager().redoLastAction();
		}
		catch (Exception e)
		{
			super.undo();
			CannotRedoException cre = new CannotRedoException();
			cre.initCause(e);
			throw cre;
		}
		try
		{
			if (notify)
			{
				Change change = new Change(srcView, Change.PRINT_FORM_CHANGED, newPrintForm);
				model.getComponentEditor().notifyChanged(change);
			}
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}

	@Override
	public void undo() throws CannotUndoException
	{
		// super.undo throws CannotUndoException first if this edit cannot be undone.
		super.undo();
		try
		{
			frame.getDrawingUndoManager().undoLastAction();
		}
		catch (Exception e)
		{
			super.redo();
			CannotUndoException cue = new CannotUndoException();
			cue.initCause(e);
			throw cue;
		}
		try
		{
			if (notify)
			{
				// Undo reports originalPrintForm rather than newPrintForm.
				Change change = new Change(srcView, Change.PRINT_FORM_CHANGED, originalPrintForm);
				model.getComponentEditor().notifyChanged(change);
			}
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString()
	{
		return edit.toString();
	}
}
