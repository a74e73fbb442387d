/*
 * Changes where a control's messages come from as one undoable edit: the inherit flag, the
 * local-message flag and a list of message control ids. The constructor captures both the
 * requested values and the control's current values. Perform and redo write the requested set and
 * undo writes the captured set back, each through applyChange, which also refreshes the properties
 * view.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetMessageOptionsEdit extends AbstractUndoableEdit implements Edit
{
	private Control control;
	private ComponentPropertiesView view;
	private boolean inherit;
	private boolean localMessage;
	private String[] messageControlIds;

	private boolean originalInherit;
	private boolean originalLocalMessage;
	private String[] originalMessageControlIds;



	public SetMessageOptionsEdit(ComponentPropertiesView view,Control control,boolean inherit,boolean localMessage,String [] messageControlIds)
	{
		this.control = control;
		this.view = view;
		this.inherit = inherit;
		this.localMessage = localMessage;
		this.messageControlIds = messageControlIds;

		// When either flag is true, the requested id list is discarded and null is stored instead:
		// with inherit true and ids {"A"}, perform leaves the control with null message control
		// ids.
		if (inherit || localMessage) {
			this.messageControlIds = null;
		}

		
		originalInherit = control.getControlProperties().getInheritMsg().getRuntimeValueForAllUsers();
		originalLocalMessage = control.getControlProperties().getLocalMsg().getRuntimeValueForAllUsers();
		originalMessageControlIds = control.getMessageControlIds();
	}


    public Object perform() {
		applyChange(this.inherit, this.localMessage, this.messageControlIds);
		return null;
	}

    public void redo() throws CannotRedoException {
		super.redo();
		applyChange(this.inherit, this.localMessage, this.messageControlIds);
	}

    public void undo() throws CannotUndoException {
		super.undo();
		applyChange(this.originalInherit, this.originalLocalMessage, this.originalMessageControlIds);
	}

	public void applyChange(boolean inherit, boolean localMessage, String [] messageControlIds)
	{
		// All three settings are written on every call, including unchanged ones, so undo restores
		// exactly the combination captured at construction.
		EBValueUtil.setToLocalValue(control.getControlProperties().getInheritMsg(), inherit);
		EBValueUtil.setToLocalValue(control.getControlProperties().getLocalMsg(), localMessage);

		
		control.setMessageControlIds(messageControlIds);
		// Redraws the properties view so it shows the values just written.
		view.reEdit();
	}

	public String toString() {
		return "Message options for control" + control.getCtrl() + " changed";
	}

}
