package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeletePageEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.SwitchPageEdit;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

/**
 * This class encapsulates updating the ufsComponent with the selected pages from the system clipboard
 *
 */
public class PastePagesEdit extends AbstractUndoableEdit implements Edit
{
	private Object srcView;
	private ComponentModel componentModel;
	private FormFragment clipboardFragment;
	private FormFragmentPasteStatus pasteFragmentStatus;
	private Page targetPage;
	private PasteOptions pasteOptions;
	private EbaseCompoundEdit undoEdit;
	private SwitchPageEdit switchPageEdit;

	/**
	 * Construct a PastePagesEdit
	 * @param componentModel the component model
	 * @param formFragment the form fragment to be pasted
	 * @param pasteOptions options which direct the pasting
	 * @param targetPage the page used as the paste target
	 * @param srcView the view requesting the edit
	 */
	public PastePagesEdit(ComponentModel componentModel, FormFragment formFragment, PasteOptions pasteOptions, Page targetPage, Object srcView)
	{
		this.srcView = srcView;
		this.componentModel = componentModel;
		this.clipboardFragment = formFragment;
		this.targetPage = targetPage;
		this.pasteOptions = pasteOptions;
	}


	/**
	 * Perform the action.
	 */
	public Object perform()
	{
		return this.pasteFragment();
	}

	public void undo()
	{
		// super.undo() is called first, so nothing is deleted when undo is not allowed.
		super.undo();
		this.undoEdit = new EbaseCompoundEdit();

		// Delete Components pasted first
		Edit deleteComponentsEdit = this.pasteFragmentStatus.createComponentsDeleteEdit(this.componentModel, this.srcView);
		if (deleteComponentsEdit != null && deleteComponentsEdit.isSignificant())	// method can return null or not significant
			undoEdit.addEdit(deleteComponentsEdit);	// Put the component delete edit first.

		// Delete Fields pasted for pages
		Collection<FormField> fields = this.getNonLinkedFieldsAdded();
		if (fields.size() > 0)	// We might only have components added!
		{
			// Fields owned by linked components were filtered out above and are not part of this
			// delete.
			EbaseCompoundEdit fieldsEdit = FieldUtility.createDeleteEdit(
											this.componentModel.getEditor(),
											fields.toArray(new FormField[fields.size()]),
											null,
											this.componentModel.getComponent(),
											this.srcView,
											false,
											true);
			undoEdit.addEdit(fieldsEdit);
		}

		// Delete Pages pasted in reverse order.
		ArrayList<Page> pages = this.pasteFragmentStatus.getNewPagesAdded();
		// A copy is reversed so that the status list keeps paste order for redo and notification.
		// Example: P1, P2, P3 pasted are deleted as P3, P2, P1.
		ArrayList<Page> reversedPages = new ArrayList<Page>(pages);
		Collections.reverse(reversedPages);
		for(Page page : reversedPages)
		{
			if (!page.isLinkedComponent())	// Skip pages belonging to linked components
				undoEdit.addEdit(new DeletePageEdit(this.componentModel, page, this.srcView, false));
		}

		// And perform it all as a compound
		undoEdit.perform();
		// The notice lists every pasted page in paste order, including pages that were skipped
		// because they belong to linked components.
		Change change = new Change(this.srcView, Change.UNDO_PAGES_PASTED, pages.toArray(new Page[pages.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);

		this.switchPageEdit.undo();		// Switch back to the original page
	}


	public void redo() throws CannotRedoException
	{
		// super.redo() is called first, so nothing is restored when redo is not allowed.
		super.redo();
		this.undoEdit.undo();	// Roll forward by undoing the undo!
		ArrayList<Page> pages = this.pasteFragmentStatus.getNewPagesAdded();
		Change change = new Change(this.srcView, Change.PAGES_PASTED, pages.toArray(new Page[pages.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);
		this.switchPageEdit.redo();		// Switch to the newly pasted page
	}


    /**
     * Paste the specified fragment to the component
     */
    public Object pasteFragment()
    {
    	FormFragment pastedFragment = this.clipboardFragment.cloneIt();
		// The target page directs where the pasted pages are placed.
		pastedFragment.setPasteTarget(this.targetPage);
		this.pasteFragmentStatus = pastedFragment.attachToComponent(this.componentModel.getComponent(), this.pasteOptions);
		CopyPasteHelper.updateRuntimeObjects(componentModel, this.pasteFragmentStatus);
		Collection<Page> pages = this.pasteFragmentStatus.getNewPagesAdded();
		Change change = new Change(this.srcView, Change.PAGES_PASTED, pages.toArray(new Page[pages.size()]));
		this.componentModel.getComponentEditor().notifyChanged(change);
		// At least one page must have been added, otherwise next() throws NoSuchElementException.
		// switchPageEdit is only created here, so undo and redo require a prior perform.
		this.switchPageEdit = new SwitchPageEdit(this.componentModel, pages.iterator().next().getPageId(), this.targetPage.getPageId());	// Switch to first page added.
		this.switchPageEdit.perform();
		return this.pasteFragmentStatus;
    }

	public String toString()
	{
		return "Page(s) pasted";
	}

	/**
	 * Get a collection of the fields pasted that are not owned by linked components
	 * @return the sub collection of all fields pasted that are not owned by linked components
	 */
	private Collection<FormField> getNonLinkedFieldsAdded()
	{
		// A new list is built, so the status collection itself is left unchanged.
		Collection<FormField> nonLinkedFields = new ArrayList<FormField>();
		for (FormField field : this.pasteFragmentStatus.getNewFieldsAdded())
		{
			if (!field.isLinkedComponent())
				nonLinkedFields.add(field);
		}
		return nonLinkedFields;
	}

}
