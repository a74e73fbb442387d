package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.ufs.designer.client.drawing.action.ActionStack;
import com.evvalio.ufs.designer.client.drawing.action.NoActionException;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Redo;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Undo;

import java.util.EmptyStackException;

/**
 * Manages the undo and redo stacks of a drawing canvas and keeps
 * the undo/redo toolbar actions enabled accordingly.
 */

public class UndoManager {

	// undo/redo stacks
	private ActionStack _undoStack = new ActionStack();
	private ActionStack _redoStack = new ActionStack();

	// undo/redo toolbars
	private Undo _undoToolbarAction = null;
	private Redo _redoToolbarAction = null;

	// the canvas the actions apply to
	private DrawingCanvas _canvas;

	/**
	 * Constructor with argument for the drawing canvas
	 */
	public UndoManager(DrawingCanvas canvas) {

		// save the argument
		_canvas = canvas;

		// instantiate the undo and redo toolbar actions
		_undoToolbarAction = new Undo(_canvas);
		// Both buttons start disabled because both stacks start empty.
		_undoToolbarAction.setEnabled(false);

		_redoToolbarAction = new Redo(_canvas);
		_redoToolbarAction.setEnabled(false);
	}

	/**
	 * Push an undoable action onto the undo stack
	 */
	public void pushUndoAction(Undoable undoAction) {
		pushUndoAction(undoAction, false);
	}

	/**
	 * Push an undoable action onto the undo stack and bypass the redo stack.
	 *
	 *  This is intended for actions which are programtically carried out.
	 */
	public void pushUndoActionProgramatic(Undoable undoAction) {
		pushUndoAction(undoAction, true);
	}

	/**
	 * Push an undoable action onto the undo stack.
	 *
	 * @param programatic - under normal operation this will be false (so the redo stack is cleard).
	 */
	private void pushUndoAction(Undoable undoAction, boolean programatic) {
		// A null action pushes nothing, but the function is still marked changed below.
		if (undoAction != null) {
			// don't flush redo stack on a programatic action
			if (!programatic) {
				// A new user action discards the redo history. Programmatic pushes keep it.
				clearRedoStack();
			}

			// Do action consolidation.
			// If this action wants to try and consolidate with
			// the preceding action then ask undoAction what to do
			// with the preceding action.
			try {
				// On an empty undo stack the EmptyStackException caught below ends consolidation,
				// and the action is pushed as it is.
				Undoable topAction = (Undoable) _undoStack.peek();

				if (undoAction.supportsConsolidationWith(topAction)) {
					// pull off the preceding action, consolidate then place the new consolidated action onto the stack
					_undoStack.pop();
					// The consolidated action replaces both the popped action and the new one, so
					// a single undo reverts them together.
					undoAction = undoAction.getConsolidatedAction(topAction);
				}
			} catch (EmptyStackException ese) {
			}

			_undoStack.push(undoAction);
			_undoToolbarAction.setEnabled(true);
		}

		_canvas.getFunction().setChanged(true);
		debugDump();
	}

	/**
	 * Pop the action, do undo on its victims, and move on to your redo list.
	 */
	public void undoLastAction() throws NoActionException {
		try {
			// The first step gives its redo entry an unset chain flag and later steps set it. Redo
			// then pops the chained entries first and stops at the unset one, replaying the whole
			// group.
			Undoable action = undoSingleAction(false);
			if (action.isChainNextUndoable()) {
				do {
					action = undoSingleAction(true);
				} while (action.isChainNextUndoable());
			}

			_canvas.getFunction().setChanged(true);
			debugDump();
		} catch (EmptyStackException ese) {
			// This covers both an empty stack and a chain that runs out partway. Steps already
			// undone stay undone.
			throw new NoActionException();
		}
	}

	/**
	 * Perform 1 single main undo action
	 */
	private Undoable undoSingleAction(boolean setChainForRedoAction) {
		Undoable action = (Undoable) _undoStack.pop();
		action.actOnVictims();
		// The undo button is disabled as soon as the last entry leaves the stack.
		if (_undoStack.isEmpty()) {
			_undoToolbarAction.setEnabled(false);
		}
		Undoable redoAction = action.getRedoAction();
		redoAction.setChainNextUndoable(setChainForRedoAction);
		_redoStack.push(redoAction);
		_redoToolbarAction.setEnabled(true);

		// The canvas selection is moved to the elements this step touched.
		_canvas.selectAfterCompoundAction(action.getSelectionElements());

		return action;
	}

	/**
	 * Pop the redo action, and do its victims.
	 */
	public void redoLastAction() throws NoActionException {
		debugDump();
		try {

			Undoable action = redoSingleAction(false);
			if (action.isChainNextUndoable()) {
				do {
					action = redoSingleAction(true);
				} while (action.isChainNextUndoable());
			}

			_canvas.getFunction().setChanged(true);
			debugDump();
		} catch (EmptyStackException ese) {
			throw new NoActionException();
		}
	}

	/**
	 * Do a single redo action and add to undo stack
	 */
	public void pushRedo(Undoable action) {
		// Acts on the given action itself rather than popping the redo stack. Its undo entry
		// starts a new group with the chain flag unset.
		try {
			action.actOnVictims();
			if (_redoStack.isEmpty()) {
				_redoToolbarAction.setEnabled(false);
			}

			Undoable undoAction = action.getUndoAction();
			undoAction.setChainNextUndoable(false);
			_undoStack.push(undoAction);
			_undoToolbarAction.setEnabled(true);

			_canvas.selectAfterCompoundAction(action.getSelectionElements());

			if (action.isChainNextUndoable()) {
				do {
					action = redoSingleAction(true);
				} while (action.isChainNextUndoable());
			}
		} catch (EmptyStackException ese) {
			// An EmptyStackException from a chained redo is only printed and is not passed to the
			// caller.
			ese.printStackTrace();
		}
	}

	/**
	 * Perform 1 single main redo action
	 */
	private Undoable redoSingleAction(boolean setChainForUndoAction) {
		Undoable action = (Undoable) _redoStack.pop();
		action.actOnVictims();
		if (_redoStack.isEmpty()) {
			_redoToolbarAction.setEnabled(false);
		}
		Undoable undoAction = action.getUndoAction();
		// The same chain rule as undoSingleAction, applied in the other direction.
		undoAction.setChainNextUndoable(setChainForUndoAction);
		_undoStack.push(undoAction);
		_undoToolbarAction.setEnabled(true);

		_canvas.selectAfterCompoundAction(action.getSelectionElements());

		return action;
	}

	public Undo getUndoAction() {
		return _undoToolbarAction;
	}

	public Redo getRedoAction() {
		return _redoToolbarAction;
	}

	//
	// debugging
	//

	public String toString() {
		StringBuffer str = new StringBuffer();

		str.append("=== UNDO STACK ==============\n");
		str.append(_undoStack.toString());

		str.append("\n=== REDO STACK ==============\n");
		str.append(_redoStack.toString());

		return str.toString();
	}

	private void debugDump() {
	}

	/**
	 * call this to clear the undo and redo stacks
	 */
	public void clear() {
		// Clears both stacks and disables both buttons. The changed flag is left as it is.
		clearUndoStack();
		clearRedoStack();
	}

	/**
	 * Clear out the redo stack (ie: destroy all of the actions on the redo stack)
	 * and disable the redo toolbar button.
	 */
	private void clearRedoStack() {
		_redoStack.clear();
		_redoToolbarAction.setEnabled(false);
	}

	/**
	 * Clear out the undo stack (ie: destroy all of the actions on the undo stack)
	 * and disable the undo toolbar button.
	 */
	private void clearUndoStack() {
		_undoStack.clear();
		_undoToolbarAction.setEnabled(false);
	}
}
