package com.evvalio.common.gui.dnd;

import com.evvalio.common.gui.treetable.TreeTable;
import com.evvalio.common.gui.treetable.TreeTableModel;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;

/**
 *
 * DragAndDropTreeTable
 *
 * This class provides functionality to turn a standard
 * treetable into a drag object.
 *
 */

public abstract class DragAndDropTreeTable extends TreeTable implements DragGestureListener, DragSourceListener, DropTargetListener {

	// Main drag objects
	protected DragSource dragSource;
	private String dragType;

	// Constructor for class
	//---------------------------------------------------------------
	public DragAndDropTreeTable(TreeTableModel treeTableModel, String dragType, boolean initialise, Object params) {
		// The superclass constructor runs before dragType and dragSource are set, so anything it
		// triggers, such as updateUI, must not rely on them.
		super(treeTableModel, initialise, params);

		this.dragType = dragType;
		dragSource = DragSource.getDefaultDragSource();
		// This table is both the drag component and its gesture listener. Copy and move gestures
		// both start a drag.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);

		//  Remove lines
		removeLines();
	}

	// These methods are defined to aid in turning a treetable into a drag object
	//---------------------------------------------------------------
	public void dragGestureRecognized(DragGestureEvent e) {

	// Only start a drag when the table is not being edited
	//---------------------------------------------------------------
		if (!isEditing()) {

	// Start the drag action with the relevent dragtype
	//---------------------------------------------------------------
			StringSelection type = new StringSelection(dragType);
			// The transferable holds only the drag type string, not the dragged rows, so a drop
			// target can only tell what is dragged from that string.
			e.startDrag(DragSource.DefaultCopyDrop, type, this);
		}

	}

	// Remove lines when allowing component to be redrawn
	//---------------------------------------------------------------
	@Override
	public void updateUI() {
		// super.updateUI reinstalls look and feel settings, so removeLines runs after it to take
		// the lines away again.
		super.updateUI();
		removeLines();
	}

}
