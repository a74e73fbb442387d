/*
 * Adds one existing group panel control to a page as an undoable edit, with separate performers
 * for the first add, the undo and the redo. The constructor builds all three. perform, undo and
 * redo each run their performer and then notify the component editor with a Change naming the
 * panel. The panel's component texts are collected when the edit is built and passed only to the
 * redo performer; the first add passes null instead.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldGroupControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldGroupControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * permits adding a Group panel control to a page
 */
public class AddFieldGroupControlEdit extends AbstractUndoableEdit implements
		Edit {

	private ComponentModel componentModel;
	private int pageId;
	private Object srcView;
	private GroupPanelControl sourceControl;
	/**
	 * Set once by addEdits in the constructor; perform, undo and redo each run exactly one of
	 * these.
	 */
	Performer perform;
	Performer undo;
	Performer redo;

	public AddFieldGroupControlEdit(ComponentModel componentModel, int pageId,
			GroupPanelControl sourceControl, String destinationCtrl,
			String beforeCtrl, Object srcView) throws FormException {
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.srcView = srcView;
		this.sourceControl = sourceControl;
		addEdits(destinationCtrl, beforeCtrl);
	}

	private void addEdits(String destinationCtrl, String beforeCtrl)
			throws FormException {

		StandaloneUFSComponent component = componentModel.getComponent();
		// Snapshot of the panel's texts taken at construction, before any add or delete, so the
		// redo performer receives the texts as they were before any undo ran.
		Collection<ComponentText> dependentTexts = component
				.getComponentTextsManager()
				.getAllComponentTextsForContainer(sourceControl);

		this.perform = new AddFieldGroupControlPerform(componentModel, pageId,
				sourceControl, destinationCtrl, beforeCtrl, null);
		this.undo = new DeleteFieldGroupControlPerform(componentModel, pageId,
				sourceControl, destinationCtrl);
		this.redo = new AddFieldGroupControlPerform(componentModel, pageId,
				sourceControl, destinationCtrl, beforeCtrl, dependentTexts);
	}

	public Object perform() {
		perform.perform();
		Change change = new Change(srcView, Change.CONTROL_ADD,
				sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
		return null;
	}

	public void redo() throws CannotRedoException {
		// super.redo throws CannotRedoException when the edit cannot be redone, before anything on
		// the page changes.
		super.redo();
		redo.perform();
		Change change = new Change(srcView, Change.CONTROL_ADD,
				sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
	}

	public void undo() throws CannotUndoException {
		super.undo();
		undo.perform();
		// The delete is reported with the same panel object that perform and redo report as added.
		Change change = new Change(srcView, Change.CONTROL_DELETE,
				sourceControl);
		componentModel.getComponentEditor().notifyChanged(change);
	}

	public String toString() {
		return new StringBuffer().append("Group Panel ").append(
				sourceControl.getCtrl()).append(" added").toString();
	}

}
