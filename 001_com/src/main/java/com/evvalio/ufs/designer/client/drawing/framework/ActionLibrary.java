/*
 * Builds the drawing toolbar's Swing actions on demand and caches one per action-type string, so
 * repeated requests return the same object. The ACTION_ name constants also serve as the keys that
 * getAction compares against and stores under. The tool-tip and icon constants are text and
 * resource paths that getAction itself does not read. Most actions are built from the canvas.
 * Copy, cut and paste are built from the canvas's read-only flag and a focus manager instead. Undo
 * and redo come from the canvas's undo manager when it has one. The enabled state of the editing
 * actions follows the canvas's read-only flag at creation time.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignBottom;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignLeft;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignMiddleHorizontally;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignMiddleVertically;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignRight;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AlignTop;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.ConfigureGrid;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Copy;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Cut;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Delete;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Group;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.OrderBringForwards;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.OrderBringToFront;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.OrderSendBackwards;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.OrderSendToBack;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Paste;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Redo;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Undo;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Ungroup;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.ZoomActualSize;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.ZoomIn;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.ZoomOut;

import java.util.HashMap;

import javax.swing.AbstractAction;

public class ActionLibrary {

	/**
	 * Each name is both the action-type key accepted by getAction and a display string, so
	 * changing the text changes the key that callers must pass.
	 */
	public static final String ACTION_CONFIGURE_GRID = "Configure grid...";
	public static final String ACTION_UNDO = "Undo";
	public static final String ACTION_REDO = "Redo";
	public static final String ACTION_CUT = "Cut";
	public static final String ACTION_COPY = "Copy";
	public static final String ACTION_PASTE = "Paste";
	public static final String ACTION_ZOOM_IN = "Zoom in";
	public static final String ACTION_ZOOM_OUT = "Zoom out";
	public static final String ACTION_ZOOM_ACTUAL_SIZE = "Actual size";
	public static final String ACTION_GROUP = "Group";
	public static final String ACTION_UNGROUP = "Ungroup";
	public static final String ACTION_BRING_TO_FRONT = "Bring to front";
	public static final String ACTION_SEND_TO_BACK = "Send to back";
	public static final String ACTION_BRING_FORWARDS = "Bring forwards";
	public static final String ACTION_SEND_BACKWARDS = "Send backwards";
	public static final String ACTION_ALIGN_LEFT = "Align left";
	public static final String ACTION_ALIGN_RIGHT = "Align right";
	public static final String ACTION_ALIGN_TOP = "Align top";
	public static final String ACTION_ALIGN_BOTTOM = "Align bottom";
	public static final String ACTION_ALIGN_MIDDLE_HORIZ = "Align centres horizontally";
	public static final String ACTION_ALIGN_MIDDLE_VERT = "Align centres vertically";
	public static final String ACTION_DELETE = "Delete";
	
	/**
	 * Tool-tip text; several values equal the matching action names.
	 */
	public static final String ACTION_CONFIGURE_GRID_TOOL_TIP = "Configure the grid";
	public static final String ACTION_UNDO_TOOL_TIP = "Undo";
	public static final String ACTION_REDO_TOOL_TIP = "Redo";
	public static final String ACTION_GROUP_TOOL_TIP = "Group";
	public static final String ACTION_UNGROUP_TOOL_TIP = "Ungroup";
	public static final String ACTION_COPY_TOOL_TIP = "Copy";
	public static final String ACTION_CUT_TOOL_TIP = "Cut";
	public static final String ACTION_PASTE_TOOL_TIP = "Paste";
	public static final String ACTION_DELETE_TOOL_TIP = "Delete";
	public static final String ACTION_ZOOM_IN_TOOL_TIP = "Zoom in";
	public static final String ACTION_ZOOM_OUT_TOOL_TIP = "Zoom out";
	public static final String ACTION_ZOOM_ACTUAL_SIZE_TOOL_TIP = "Show at actual size";
	
	
	
	/**
	 * Relative icon resource paths, all under images.
	 */
	public static final String ACTION_CONFIGURE_GRID_ICON = "images/gridicon.gif";
	public static final String ACTION_UNDO_ICON = "images/undoicon.gif"; 
	public static final String ACTION_REDO_ICON = "images/redoicon.gif";
	public static final String ACTION_GROUP_ICON = "images/groupicon.gif";
	public static final String ACTION_UNGROUP_ICON = "images/ungroupicon.gif";
	public static final String ACTION_COPY_ICON = "images/copyicon.gif";
	public static final String ACTION_CUT_ICON = "images/cuticon.gif";
	public static final String ACTION_PASTE_ICON = "images/pasteicon.gif";
	public static final String ACTION_DELETE_ICON = "images/remove.gif";
	public static final String ACTION_ZOOM_IN_ICON = "images/zoominicon.gif";
	public static final String ACTION_ZOOM_OUT_ICON = "images/zoomouticon.gif";
	public static final String ACTION_ZOOM_ACTUAL_SIZE_ICON = "images/zoomactualsizeicon.gif";
	public static final String ACTION_ALIGN_TOP_ICON = "images/aligntopicon.gif";
	public static final String ACTION_ALIGN_BOTTOM_ICON = "images/alignbottomicon.gif";
	public static final String ACTION_ALIGN_LEFT_ICON = "images/alignlefticon.gif";
	public static final String ACTION_ALIGN_RIGHT_ICON = "images/alignrighticon.gif";
	public static final String ACTION_ALIGN_MIDDLES_H_ICON = "images/alignmiddlehorizicon.gif";
	public static final String ACTION_ALIGN_MIDDLES_V_ICON = "images/alignmiddleverticon.gif";
	
	/**
	 * Maps action-type strings to their AbstractAction and holds at most one action per type for
	 * this library.
	 */
	protected HashMap _actions = new HashMap();
	protected DrawingCanvas _canvas = null;

	/**
	 * The canvas may be null, but getAction then throws for any type not already cached.
	 */
	public ActionLibrary(DrawingCanvas canvas) {
		_canvas = canvas;
	}

	/**
	 * Returns the cached action for the given type, creating and caching it on first request.
	 */
	public AbstractAction getAction(String actionType, TransferFocusManager focusManager) {
		// The cache is checked before anything else is validated, so a cached action is returned
		// whatever the other arguments are; a focus manager passed on a later call is ignored for
		// an already cached copy, cut or paste action.
		AbstractAction action = (AbstractAction) _actions.get(actionType);

		if (action != null) {
			return action;
		}


		// This check is reached only for uncached types, so a library without a canvas can never
		// build an action.
		if (_canvas == null) {
			throw new RuntimeException("No canvas set on the action library!");
		}

		// Types are matched with equals, so actionType must not be null here and must match a
		// constant exactly, including case and the trailing dots.
		if (actionType.equals(ACTION_CONFIGURE_GRID)) {
			action = new ConfigureGrid(_canvas);
			_actions.put(ACTION_CONFIGURE_GRID, action);

		} else if (actionType.equals(ACTION_UNDO)) {
			// With an undo manager, the undo action it supplies is returned and its enabled state
			// is set; without one, a standalone Undo on the canvas is built.
			UndoManager undoManager = _canvas.getUndoManager();
			if (undoManager != null) {
				action = undoManager.getUndoAction();
			} else {
				action = new Undo(_canvas);
			}
			setActionReadOnly(action);
			_actions.put(ACTION_UNDO, action);

		} else if (actionType.equals(ACTION_REDO)) {
			// Same choice as for undo, using the undo manager's redo action or a standalone Redo.
			UndoManager undoManager = _canvas.getUndoManager();
			if (undoManager != null) {
				action = undoManager.getRedoAction();
			} else {
				action = new Redo(_canvas);
			}
			setActionReadOnly(action);
			_actions.put(ACTION_REDO, action);

		} else if (actionType.equals(ACTION_COPY)) {
			// Copy, cut and paste receive the read-only flag and the focus manager instead of the
			// canvas; no other branch uses focusManager.
			action = new Copy(_canvas.isReadOnly(), focusManager);
			setActionReadOnly(action);
			_actions.put(ACTION_COPY, action);

		} else if (actionType.equals(ACTION_CUT)) {
			action = new Cut(_canvas.isReadOnly(), focusManager);
			setActionReadOnly(action);
			_actions.put(ACTION_CUT, action);

		} else if (actionType.equals(ACTION_PASTE)) {
			action = new Paste(_canvas.isReadOnly(), focusManager);
			setActionReadOnly(action);
			_actions.put(ACTION_PASTE, action);

		} else if (actionType.equals(ACTION_ZOOM_IN)) {
			// Zoom and grid configuration skip setActionReadOnly, so this method leaves their
			// enabled state as their constructors set it.
			action = new ZoomIn(_canvas);
			_actions.put(ACTION_ZOOM_IN, action);

		} else if (actionType.equals(ACTION_ZOOM_OUT)) {
			action = new ZoomOut(_canvas);
			_actions.put(ACTION_ZOOM_OUT, action);

		} else if (actionType.equals(ACTION_ZOOM_ACTUAL_SIZE)) {
			action = new ZoomActualSize(_canvas);
			_actions.put(ACTION_ZOOM_ACTUAL_SIZE, action);

		} else if (actionType.equals(ACTION_GROUP)) {
			// Every editing action from here to delete is disabled when the canvas is read-only.
			action = new Group(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_GROUP, action);

		} else if (actionType.equals(ACTION_UNGROUP)) {
			action = new Ungroup(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_UNGROUP, action);

		} else if (actionType.equals(ACTION_BRING_TO_FRONT)) {
			action = new OrderBringToFront(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_BRING_TO_FRONT, action);

		} else if (actionType.equals(ACTION_SEND_TO_BACK)) {
			action = new OrderSendToBack(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SEND_TO_BACK, action);

		} else if (actionType.equals(ACTION_BRING_FORWARDS)) {
			action = new OrderBringForwards(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_BRING_FORWARDS, action);

		} else if (actionType.equals(ACTION_SEND_BACKWARDS)) {
			action = new OrderSendBackwards(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SEND_BACKWARDS, action);

		} else if (actionType.equals(ACTION_ALIGN_LEFT)) {
			action = new AlignLeft(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_LEFT, action);

		} else if (actionType.equals(ACTION_ALIGN_RIGHT)) {
			action = new AlignRight(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_RIGHT, action);

		} else if (actionType.equals(ACTION_ALIGN_TOP)) {
			action = new AlignTop(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_TOP, action);

		} else if (actionType.equals(ACTION_ALIGN_BOTTOM)) {
			action = new AlignBottom(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_BOTTOM, action);

		} else if (actionType.equals(ACTION_ALIGN_MIDDLE_HORIZ)) {
			action = new AlignMiddleHorizontally(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_MIDDLE_HORIZ, action);

		} else if (actionType.equals(ACTION_ALIGN_MIDDLE_VERT)) {
			action = new AlignMiddleVertically(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ALIGN_MIDDLE_VERT, action);

		} else if (actionType.equals(ACTION_DELETE)) {
			action = new Delete(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_DELETE, action);
		}

		// An unrecognised type falls through every branch and returns null without caching, so the
		// lookup runs again on each call.
		return action;
	}

	/**
	 * Enables the action exactly when the canvas is not read-only. The value is fixed at creation,
	 * because getAction does not revisit cached actions if the flag changes later.
	 */
	protected void setActionReadOnly(AbstractAction action) {
		action.setEnabled(!_canvas.isReadOnly());
	}
}
