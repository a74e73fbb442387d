package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class encapsulates updating the ufsComponent with the selected controls from the system clipboard
 *
 */
public class PasteControlsEdit extends AbstractUndoableEdit implements Edit
{
	private Object srcView;
	private boolean notifyChange;
	private ComponentModel componentModel;
	private FormFragment clipboardFragment;
	private PasteOptions pasteOptions;
	private FormFragmentPasteStatus pasteFragmentStatus;
	private String pasteParentUid;
	private EbaseCompoundEdit undoEdit;


	/**
	 * With notifyChange false, no editor change notices are sent, but every page model still gets
	 * allControlsChanged.
	 */
	public PasteControlsEdit(ComponentModel componentModel, FormFragment formFragment, PasteOptions pasteOptions, String pasteParentUid, Object srcView, boolean notifyChange)
	{
		this.srcView = srcView;
		this.notifyChange = notifyChange;
		this.componentModel = componentModel;
		this.clipboardFragment = formFragment;
		this.pasteParentUid = pasteParentUid;
		this.pasteOptions = pasteOptions;
	}


	/**
	 * Perform the action.
	 * @throws PerformException if something goes wrong that the user needs to know about
	 */
	public Object perform() throws PerformException
	{
		return this.pasteFragment();
	}


	public void undo() throws CannotUndoException
	{
		// The delete edit is rebuilt on every undo from the status recorded by the paste. redo()
		// depends on undoEdit having been set here by the last undo.
		this.undoEdit = this.generateDeleteEdit(this.pasteFragmentStatus);
		this.undoEdit.perform();
		super.undo();

		if (this.notifyChange)
		{
			// Every element must be a Control for toArray into Control[], otherwise an
			// ArrayStoreException is thrown.
			Collection controlsAdded = this.pasteFragmentStatus.getNewControlsAdded();
			Change change = new Change(this.srcView, Change.UNDO_CONTROLS_PASTED, (Control[]) controlsAdded.toArray(new Control[controlsAdded.size()]));
			this.componentModel.getComponentEditor().notifyChanged(change);
		}
	}


	/**
	 * Create an edit that deletes the linked components, fields and controls added by this paste edit
	 * @param pasteFragmentStatus the paste status allowing discovery of the objects to delete
	 * @return the compound edit which when perform()ed, will delete the things added in a single paste.
	 */
	private EbaseCompoundEdit generateDeleteEdit(FormFragmentPasteStatus pasteFragmentStatus)
	{
		EbaseCompoundEdit undoEdit = new EbaseCompoundEdit();
		Edit deleteComponentsEdit = pasteFragmentStatus.createComponentsDeleteEdit(this.componentModel, this.srcView);
		// A component delete edit is only added when one exists and is significant. It always goes
		// first in the compound.
		if (deleteComponentsEdit != null && deleteComponentsEdit.isSignificant())
			undoEdit.addEdit(deleteComponentsEdit);	// Put the component delete edit first.

		Edit deleteControlsEdit = pasteFragmentStatus.createNonLinkedControlsDeleteEdit(this.componentModel, this.srcView);
		if (deleteControlsEdit != null)
			undoEdit.addEdit(deleteControlsEdit);	// Delete any control added

		Edit deleteFieldsEdit = pasteFragmentStatus.createNonLinkedFieldsDeleteEdit(this.componentModel, this.srcView, false);
		if (deleteFieldsEdit != null)
			undoEdit.addEdit(deleteFieldsEdit);
		return undoEdit;
	}


	/**
	 * Redo this edit - called if an undo/redo is performed
	 * @throws CannotRedoException
	 */
	public void redo() throws CannotRedoException
	{
		// The paste is not repeated. pasteFragmentStatus from the first paste is reused, so the
		// same uids are notified.
		this.undoEdit.undo();    // Roll forward by undoing the undo!
		super.redo();

		PasteControlsEdit.this.notifyAfterPaste(this.componentModel, this.srcView, this.pasteFragmentStatus.getNewUIdsAdded());
	}

    /**
     * Paste the clipboard fragment under the paste parent control.
     */
    public Object pasteFragment()
    {
    	// Each paste attaches a fresh clone, so the clipboard fragment is left unchanged and can
    	// be pasted again.
    	FormFragment pastedFrag = this.clipboardFragment.cloneIt();
		pastedFrag.changeAllAttachLocations(this.pasteParentUid, null);	// Pasted frag attaches to the paste parent control
		this.pasteFragmentStatus = pastedFrag.attachToComponent(this.componentModel.getComponent(), this.pasteOptions);
		// Runtime objects are updated before any page model or editor is notified.
		CopyPasteHelper.updateRuntimeObjects(this.componentModel, this.pasteFragmentStatus);

		notifyAfterPaste(this.componentModel, this.srcView, this.pasteFragmentStatus.getNewUIdsAdded());
		// The paste status is returned to the caller and also kept for undo and redo.
		return this.pasteFragmentStatus;
    }

    /**
     * Notify all relevant control models when controls have been pasted.
     * @param componentModel the component model
     * @param srcView the source of the paste
     * @param ctrlUids the uids of the pasted controls
     */
    private void notifyAfterPaste(ComponentModel componentModel, Object srcView, Collection<String> ctrlUids)
    {
		// Every page model is refreshed, not only the current one, whether or not notifyChange is
		// set.
		PageModel[] pageModels = componentModel.getAllPageModels();	// notify All Control Changed - this updates the model structure
		for (PageModel model: pageModels)
			model.allControlsChanged();
		if (this.notifyChange)
		{
			// A HashSet collapses duplicate designer controls. Uids are resolved only against the
			// current page model.
			Collection<DesignerControl> dcs = new HashSet<DesignerControl>();
			for (String uid: ctrlUids)
			{
				dcs.add(componentModel.getCurrentPageModel().findDesignerControl(uid));
			}
			Change change = new Change(srcView, Change.CONTROLS_PASTED, dcs);
			componentModel.getComponentEditor().notifyChanged(change);
		}
    }

	public String toString()
	{
		return "Control(s) pasted";
	}


}
