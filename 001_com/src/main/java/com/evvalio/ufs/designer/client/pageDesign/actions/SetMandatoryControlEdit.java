/*
 * Sets or clears the mandatory flag of one field control as an undoable edit. The constructor
 * builds three private SetMandatoryEdit helpers. Perform and redo apply the requested flag, while
 * undo applies the flag the control held when this edit was created, so the edit must be
 * constructed before the control is changed. Each helper writes the property and, when notify is
 * true, posts a CONTROL_PROPERTIES_CHANGED change for the matching designer control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetMandatoryControlEdit extends AbstractUndoableEdit implements
		Edit {

	private SetMandatoryEdit perform;
	private SetMandatoryEdit undo;
	private SetMandatoryEdit redo;
	private String fieldName;

	public SetMandatoryControlEdit(ComponentModel componentModel,
			int pageId, BaseFieldControl control, Object srcView,
			boolean isMandatory, boolean notify) {
		// The field name is captured at construction and used only by toString, so the description
		// keeps naming the field that was edited.
		fieldName = control.getFieldOrTable().getFieldName();

		perform = new SetMandatoryEdit(componentModel, pageId, control,
				srcView, isMandatory, notify);
		// undo restores the mandatory state the control has now
		undo = new SetMandatoryEdit(componentModel, pageId, control,
				srcView, control
						.getPropertyAsBool(BaseFieldControl.Properties.mandatory), notify);
		redo = new SetMandatoryEdit(componentModel, pageId, control,
				srcView, isMandatory, notify);


	}

	public Object perform() {
		perform.perform();
		return null;
	}

	@Override
	public void undo() throws CannotUndoException {
		// The inherited undo checks that undo is currently allowed and throws CannotUndoException
		// otherwise, so the flag is only restored once that check passes; redo follows the same
		// order.
		super.undo();
		undo.perform();
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		redo.perform();
	}

	@Override
	public String toString() {
		return "toggle mandatory " + fieldName;
	}

	/**
	 * Holds one fixed target value plus its notification settings, so perform can run any number
	 * of times and always writes the same mandatory flag.
	 */
	private class SetMandatoryEdit {

		private ComponentModel componentModel;
		private int pageId;
		private BaseFieldControl control;
		private Object srcView;
		private boolean isMandatory;

		private boolean notify;

		public SetMandatoryEdit(ComponentModel componentModel,
								int pageId, BaseFieldControl control, Object srcView,
								boolean isMandatory, boolean notify) {
			this.componentModel = componentModel;
			this.pageId = pageId;
			this.control = control;
			this.srcView = srcView;
			this.isMandatory = isMandatory;
			this.notify = notify;
		}

		public void perform() {
			
			control.setProperty(BaseFieldControl.Properties.mandatory, isMandatory);

			if (notify) {

				// The notification needs the designer-side control, which is found on the page
				// model by the runtime control's uid; the Change carries that designer control
				// rather than the runtime control.
				PageModel model = componentModel.getPageModel(pageId);
				DesignerControl designerControl = model.findDesignerControl(control
						.getUid());

				Change change = new Change(srcView,
						Change.CONTROL_PROPERTIES_CHANGED, designerControl);
				componentModel.getComponentEditor().notifyChanged(change);
			}
		}
	}
}
