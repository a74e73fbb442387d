/*
 * Wraps a primitive drawing action as a Swing undoable edit. perform applies the action to every
 * element in the list and may push it onto the drawing undo manager, while undo and redo call that
 * manager's undoLastAction and redoLastAction. Those calls act on the manager's most recent entry
 * rather than on this edit, so the Swing edit history and the drawing undo manager must stay in
 * step. After a successful undo or redo, the editor is told of a change whose type the subclass
 * supplies.
 */
package com.evvalio.ufs.designer.client.drawing.action.v4;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoable;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class DrawingPrimitiveActionEdit extends AbstractUndoableEdit implements Edit {

	protected AbstractEditor editor;
	protected DrawingCanvasInterface dci;
	protected PrimitiveTypeAction edit;
	protected ArrayList<DrawingElement> actOn;
	
	/**
	 * The editor is taken from the canvas interface here, so dci must not be null.
	 */
	public DrawingPrimitiveActionEdit(boolean forceUndoPushAction, DrawingCanvasInterface dci, ArrayList<DrawingElement> actOn, PrimitiveTypeAction edit) {
		this.forceUndoPushAction = forceUndoPushAction;
		this.dci = dci;
		this.actOn = actOn;
		this.edit = edit;
		editor = dci.getEditor();
	}

	/**
	 * Shorter form with forceUndoPushAction false, so perform never pushes to the drawing undo
	 * manager.
	 */
	public DrawingPrimitiveActionEdit(final PrimitiveTypeAction edit, DrawingCanvasInterface dci, ArrayList<DrawingElement> actOn) {
		this(false, dci, actOn, edit);
	}

	protected boolean forceUndoPushAction; 
	public Object perform() throws PerformException {
		// actOn must be non-null; an empty list applies the action to nothing.
		for (Iterator<DrawingElement> iterator = actOn.iterator(); iterator.hasNext();) {
			DrawingElement de = iterator.next();
			de.doAction(edit);
		}

		// When this flag is set, edit must be an AbstractUndoable or the cast throws
		// ClassCastException.
		if (forceUndoPushAction) {
			((AbstractUndoable)edit).pushUndo(dci.getDrawingUndoManager());
		}

		return null;
	}

	@Override
	public void redo() throws CannotRedoException {
		// super.redo throws CannotRedoException before the drawing is touched. A failed redo on
		// the drawing marks the edit undone again and is rethrown as CannotRedoException;
		// notification exceptions are printed.
		super.redo();
		try {
			dci.getDrawingUndoManager().redoLastAction();
		} catch (Exception e) {
			super.undo();
			CannotRedoException cre = new CannotRedoException();
			cre.initCause(e);
			throw cre;
		}
		try {
			// The change type comes from the subclass, so each edit reports its own kind of
			// change.
			Change change = new Change(null, getChangeType(), dci.getCanvas());
			editor.notifyChanged(change);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract int getChangeType();
	
	@Override
	public void undo() throws CannotUndoException {
		// super.undo throws CannotUndoException before the drawing is touched. A failed undo on
		// the drawing marks the edit done again and is rethrown as CannotUndoException;
		// notification exceptions are printed.
		super.undo();
		try {
			dci.getDrawingUndoManager().undoLastAction();
		} catch (Exception e) {
			super.redo();
			CannotUndoException cue = new CannotUndoException();
			cue.initCause(e);
			throw cue;
		}
		try {
			Change change = new Change(null, getChangeType(), dci.getCanvas());
			editor.notifyChanged(change);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return edit.toString();
	}
}
