/*
 * Builds, for each named form field, a new field control and three performers that add it to a
 * page, delete it, and add it again, then replays them as one undoable edit. The constructor does
 * all the building through addEdits. perform, undo and redo only run the stored lists through
 * processControls, which also tells the component editor what changed. The add and redo lists keep
 * the order of the field names, while undo runs the delete performers in reverse add order.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AddFieldControlEdit extends AbstractUndoableEdit implements
		Edit {

	/**
	 * One add performer per field, in field-name order; getSourceControl and getControls cast its
	 * entries to AddFieldOnPageControlPerform.
	 */
	protected ArrayList<Performer> performs = new ArrayList<Performer>();
	/**
	 * Each delete performer is inserted at the front, so for fields A then B this list holds
	 * delete B then delete A.
	 */
	protected ArrayList<Performer> undos = new ArrayList<Performer>();
	protected ArrayList<Performer> redos = new ArrayList<Performer>();
	protected ComponentModel componentModel;
	protected Object srcView;
	protected int pageId;
	private boolean notify;

	public AddFieldControlEdit(ComponentModel componentModel, int pageId,
			String[] fieldNames, String destinationCtrl, String beforeCtrl,
			Object srcView, boolean notify) throws FormException {
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.srcView = srcView;
		this.notify = notify;
		addEdits(fieldNames, destinationCtrl, beforeCtrl);
	}

	protected void addEdits(String[] fieldNames, String destinationCtrl,
			String beforeCtrl) throws FormException {
		// The page and component are looked up once here and shared by every per-field call below.
		Page page = componentModel.getPageModel(this.pageId).getPage();
		StandaloneUFSComponent component = componentModel.getComponent();
		for (String 
				fieldName: fieldNames) {
			addEdits(component, page, fieldName, destinationCtrl, beforeCtrl);
		}
	}

	private void addEdits(StandaloneUFSComponent component, Page page,
			String fieldName, String destinationCtrl, String beforeCtrl)
			throws FormException {
		FormField field = component.getFieldByName(fieldName);
		// The FieldControl class is resolved to its configured id, and the designer plugin
		// registered for that id creates a control bound to the target page.
		ControlConfig fieldControlConfig = SystemConfigInstance.getInstance()
				.getControlConfig().getConfig(FieldControl.class);
		ControlPlugin plugin = DesignerState.inst().getControlPlugin(
				fieldControlConfig.getId());
		FieldControl sourceControl = (FieldControl) plugin
				.createControl(page);
		sourceControl.setFieldId(field.getFieldId());
		// All three performers share the one sourceControl, so undo and redo act on the same
		// control object that perform added.
		AddFieldOnPageControlPerform perform = new AddFieldOnPageControlPerform(
				componentModel, pageId, destinationCtrl, beforeCtrl,
				sourceControl, true /* add control to runtime model */);
		DeleteFieldOnPageControlPerform undo = new DeleteFieldOnPageControlPerform(
				componentModel, pageId, destinationCtrl, sourceControl);
		AddFieldOnPageControlPerform redo = new AddFieldOnPageControlPerform(
				componentModel, pageId, destinationCtrl, beforeCtrl,
				sourceControl, false);
		performs.add(perform);
		undos.add(0, undo);
		redos.add(redo);
	}

	public Object perform() {
		processControls(performs, true);
		return null;
	}

	public void undo() throws CannotUndoException {
		// inverse order
		super.undo();
		processControls(undos, false);
	}

	public void redo() throws CannotRedoException {
		// order is fine
		super.redo();
		processControls(redos, true);
	}

	/**
	 * For an add, the Change is built after the performers run, so getControls can find the new
	 * designer controls. For a delete, it is built before they run, while the controls are still
	 * on the page.
	 */
	protected void processControls(ArrayList<Performer> edits, boolean addControl) {
		if (addControl) {
			performEdits(edits);
			componentModel.getComponentEditor().notifyChanged(
					new Change(srcView, Change.CONTROL_ADD, getControls()));
		} else {
			Change change = new Change(srcView, Change.CONTROL_DELETE,
					getControls());
			performEdits(edits);			
			componentModel.getComponentEditor().notifyChanged(change);
		}
	}

	private void performEdits(ArrayList<Performer> edits) {
		for (Performer edit : edits) {
			edit.perform();
		}
	}

	/**
	 * returns the first control - used for String representation
	 * 
	 * @return Control
	 */
	protected Control getSourceControl() {
		// With an empty field-name array there is no performer and null is returned.
		if (performs.size() > 0) {
			AddFieldOnPageControlPerform edit = (AddFieldOnPageControlPerform) performs
					.get(0);
			return edit.sourceControl;
		}
		return null;
	}

	/**
	 * Maps each added source control to its designer control on the current page model, one entry
	 * per performer, in add order.
	 */
	protected Collection<DesignerControl> getControls() {
		Collection<DesignerControl> dcs = new ArrayList<DesignerControl>(
				performs.size());
		for (Performer performer : performs) {
			dcs
					.add(getPageModel().getDesignerControls().findDesignerControl(
							((AddFieldOnPageControlPerform) performer).sourceControl));
		}
		return dcs;
	}

	public String toString() {
		// Only a single field is named in the text; zero or several fields give the generic
		// wording.
		if (performs.size() == 1) {
			return new StringBuffer().append("Field ").append(
					getSourceControl().getCtrl()).append(" added").toString();
		} else {
			return "Fields added";
		}
	}

	protected PageModel getPageModel() {
		return componentModel.getPageModel(pageId);
	}

}
