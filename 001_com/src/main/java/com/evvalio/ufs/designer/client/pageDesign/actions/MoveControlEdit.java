package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class encapsulates moving a control from one container to another.
 *
 */
public class MoveControlEdit extends AbstractUndoableEdit implements Edit
{
	private ComponentModel componentModel;
	private int pageId;
	private Object srcView;
	private String description;
	private ArrayList<MoveEdit> performs = new ArrayList<MoveEdit>();
	private ArrayList<MoveEdit> redos = new ArrayList<MoveEdit>();
	private ArrayList<MoveEdit> undos = new ArrayList<MoveEdit>();

	/**
	 * All source uids must be on page pageId. Undo positions are captured here, so the edit must
	 * be built before any of its moves are performed.
	 */
	public MoveControlEdit(ComponentModel componentModel, int pageId, String[] sourceCtrl, String destinationCtrl, String beforeCtrl, Object sourceView)
	{
		this.srcView = sourceView;
		this.componentModel = componentModel;
		this.pageId = pageId;
		for (int aSourceCtrl = 0; aSourceCtrl < sourceCtrl.length; aSourceCtrl++)
		{
			PageModel model = componentModel.getPageModel(pageId);
			this.addSource(model, sourceCtrl[aSourceCtrl], destinationCtrl, beforeCtrl);
		}
		this.setDescription(sourceCtrl);
	}


	/**
	 * Add a new source control to the list.
	 * @param model the page model
	 * @param sourceCtrl the control to add
	 * @param destinationCtrl the control under which it is to be moved
	 * @param beforeCtrl the sibling in the destinationCtrl before which the new control is to be added.
	 */
	private void addSource(PageModel model, String sourceCtrl, String destinationCtrl, String beforeCtrl)
	{
		Control src = model.findControl(sourceCtrl);
		// The source must be found and must have a parent, since both are dereferenced. Its
		// current parent becomes the destination for undo.
		String undoDestCtrl = src.getParentControl().getUid();
		// The next sibling is recorded so that undo reinserts the control at the same position. A
		// null sibling gives a null before-control on undo.
		Control undoBefore = src.getNextSibling();
		String undoBeforeCtrl = undoBefore == null ? null : undoBefore.getUid();
		MoveEdit perform = new MoveEdit(sourceCtrl, destinationCtrl, beforeCtrl);
		MoveEdit undo = new MoveEdit(sourceCtrl, undoDestCtrl, undoBeforeCtrl);
		// The redo moves are the same as the perform moves, but they are kept in a separate list.
		MoveEdit redo = new MoveEdit(sourceCtrl, destinationCtrl, beforeCtrl);
		this.performs.add(perform);
		// Example: A and B are siblings and both are moved, and A's undo says "before B". Undoing
		// B first puts B back, so A can then be inserted before it.
		this.undos.add(0, undo);	// Add to beginning so that controls are moved back in reverse order
		this.redos.add(redo);
	}


	public Object perform()
	{
		// Only perform reports its source view. Undo and redo notify with a null source.
		this.doIt(this.performs, this.srcView);
		return null;
	}


	public void undo() throws CannotUndoException
	{
		// super.undo() throws CannotUndoException before any control is moved if undo is not
		// allowed.
		super.undo();
		this.doIt(this.undos, null);
	}


	public void redo() throws CannotRedoException
	{
		super.redo();
		this.doIt(this.redos, null);
	}


	/**
	 * Perform each move in the list and notify the editor of the moved controls.
	 * @param list the array of requests
	 * @param srcView optional source of the action
	 */
	private void doIt(ArrayList<MoveEdit> list, Object srcView)
	{
		Collection<DesignerControl> controls = new ArrayList<DesignerControl>(list.size());
		for (MoveEdit edit : list)
		{
			// The move is done before the designer control is looked up. The page model is fetched
			// fresh after every move.
			edit.perform();
			PageModel model = this.componentModel.getPageModel(this.pageId);
			controls.add(model.findDesignerControl(edit.sourceCtrl));
		}
		Change change = new Change(srcView, Change.CONTROL_MOVED, controls);
		this.componentModel.getComponentEditor().notifyChanged(change);
	}


	public String toString()
	{
		return this.description;
	}


	/**
	 * Set the description.
	 * @param sourceCtrl the uids of the moved controls
	 */
	private void setDescription(String[] sourceCtrl)
	{
		if (sourceCtrl.length == 1)
		{
			PageModel model = this.componentModel.getPageModel(this.pageId);
			Control src = model.findControl(sourceCtrl[0]);
			// If the control is not found, the id part is empty, e.g. "Control  moved".
			this.description = "Control " + (src != null ? src.getId() : "") + " moved";
		}
		else
			this.description = "Multiple controls moved";
	}


	private class MoveEdit
	{
		private String sourceCtrl;
		private String destinationCtrl;
		private String beforeCtrl;

		public MoveEdit(String sourceCtrl, String destinationCtrl, String beforeCtrl)
		{
			this.sourceCtrl = sourceCtrl;
			this.destinationCtrl = destinationCtrl;
			this.beforeCtrl = beforeCtrl;
		}

		public void perform()
		{
			PageModel model = MoveControlEdit.this.componentModel.getPageModel(MoveControlEdit.this.pageId);
			Control sourceControl = model.findControl(this.sourceCtrl);
			Control destinationControl = model.findControl(this.destinationCtrl);
			// A null uid, or one that is no longer found, gives a null before-control.
			Control beforeControl = this.beforeCtrl == null ? null : model.findControl(this.beforeCtrl);
			if (destinationControl != null && sourceControl != null)	// In case something has been deleted.
			{
				destinationControl.insertChildControl(sourceControl, beforeControl);
				model.controlMoved(sourceControl);
			}
		}
	}
}
