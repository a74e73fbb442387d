/*
 * Swing undoable edit for a root drawing action whose perform does nothing. Undo and redo step the
 * drawing undo manager's last action and then, if an editor exists, notify it of a change of a
 * type the subclass chooses.
 */
package com.evvalio.ufs.designer.client.drawing.action.v4;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class DrawingUndoableRootEdit extends AbstractUndoableEdit implements Edit {

	protected DrawingCanvasInterface drawingIntf;
	protected AbstractUndoableRootAction edit;
	protected AbstractEditor editor;
	
	public DrawingUndoableRootEdit(DrawingCanvasInterface drawingIntf, AbstractUndoableRootAction edit) {
		this.drawingIntf = drawingIntf;
		// The editor is read once here and may be null; when it is, undo and redo skip
		// notification.
		this.editor = drawingIntf.getEditor();
		this.edit = edit;
	}

	/**
	 * Does nothing and returns null; the drawing changes only through undo and redo.
	 */
	public Object perform() throws PerformException {
		return null;
	}

	@Override
	public void redo() throws CannotRedoException {
		// super.redo throws CannotRedoException before any drawing state changes. A failed redo on
		// the drawing is rethrown as CannotRedoException; notification exceptions are printed.
		super.redo();
		try {
			drawingIntf.getDrawingUndoManager().redoLastAction();
		} catch (Exception e) {
			super.undo();
			CannotRedoException cre = new CannotRedoException();
			cre.initCause(e);
			throw cre;
		}
		try {
			if (editor != null) {
				Change change = new Change(null, getChangeType(), drawingIntf.getCanvas());
				editor.notifyChanged(change);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		// super.undo throws CannotUndoException before the drawing is touched. A failed drawing
		// undo is reverted with super.redo, so the edit stays marked done, and is then rethrown
		// wrapped.
		super.undo();
		try {
			drawingIntf.getDrawingUndoManager().undoLastAction();
		} catch (Exception e) {
			super.redo();
			CannotUndoException cue = new CannotUndoException();
			cue.initCause(e);
			throw cue;
		}
		try {
			if (editor != null) {
				Change change = new Change(null, getChangeType(), drawingIntf.getCanvas());
				editor.notifyChanged(change);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies the Change type sent to the editor after each undo and redo.
	 */
	protected abstract int getChangeType();

	@Override
	public String toString() {
		return edit.toString();
	}
}
