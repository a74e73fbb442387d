/*
 * Wraps a print page action as a Swing undoable edit. Perform applies the action to every element
 * in actOn, pushes it onto the canvas's drawing undo manager, and optionally announces the new
 * print form. Undo and redo then drive that manager's last action rather than the wrapped action
 * directly. The notify flag decides whether each step broadcasts a PRINT_FORM_CHANGED change,
 * carrying the new form forward and the original form on undo.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.printing;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.printing.action.AbstractUndoablePrintPageAction;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PrintPageActionEdit extends AbstractUndoableEdit implements Edit
{

	private AbstractEditor editor;
	private DrawingCanvasInterface dci;

	private AbstractUndoablePrintPageAction edit;

	private Object srcView;

	private String newPrintForm;
	private String originalPrintForm;

	private ArrayList<?> actOn;
	private boolean notify;

	public PrintPageActionEdit(AbstractEditor editor, AbstractUndoablePrintPageAction edit, FormFunctionFrame frame, Object srcView, String newPrintForm, ArrayList<?> actOn,
			boolean notify)
	{
		this.editor = editor;
		this.dci = frame;
		this.edit = edit;
		this.srcView = srcView;
		this.newPrintForm = newPrintForm;
		// The original form is read from the frame at construction. Undo therefore announces
		// whichever form was current when this edit was built, not when perform ran.
		this.originalPrintForm = frame.getCurrentPrintFormName();
		this.actOn = actOn;
		this.notify = notify;
	}

	/**
	 * Same as the full constructor, with notify set to true.
	 */
	public PrintPageActionEdit(AbstractEditor editor, AbstractUndoablePrintPageAction edit, FormFunctionFrame frame, Object srcView, String newPrintForm, ArrayList<?> actOn)
	{
		this(editor, edit, frame, srcView, newPrintForm, actOn, true);
	}

	public Object perform() throws PerformException
	{
		for (Object obj : actOn)
		{
			edit.actOn(obj);
		}

		// An empty actOn list still pushes an undo step and, with notify set, still sends the
		// change.
		edit.pushUndo(dci.getDrawingUndoManager());

		if (notify)
		{
			Change change = new Change(srcView, Change.PRINT_FORM_CHANGED, newPrintForm);
			editor.notifyChanged(change);
		}

		return null;
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		try
		{
			// A failed redo on the drawing marks the edit undone again and is rethrown as
			// CannotRedoException. Exceptions from the notification are printed and swallowed.
			dci.getDrawingUndoManager().redoLastAction();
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
				editor.notifyChanged(change);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		try
		{
			dci.getDrawingUndoManager().undoLastAction();
		}
		catch (Exception e)
		{
			// Restores the done state that super.undo cleared, so a failed undo leaves the edit
			// still undoable.
			super.redo();
			CannotUndoException cue = new CannotUndoException();
			cue.initCause(e);
			throw cue;
		}
		try
		{
			if (notify)
			{
				Change change = new Change(srcView, Change.PRINT_FORM_CHANGED, originalPrintForm);
				editor.notifyChanged(change);
			}
		}
		catch (Exception e)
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
