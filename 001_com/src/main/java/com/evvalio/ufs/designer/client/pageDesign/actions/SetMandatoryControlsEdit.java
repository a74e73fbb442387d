/*
 * Groups one SetMandatoryControlEdit for each selected field control into one compound edit, so
 * changing mandatory on a multi-selection is undone and redone as a single step. Children are
 * built with notify false, which stops each of them from posting its own
 * CONTROL_PROPERTIES_CHANGED change. Instead, perform, undo and redo run the inherited compound
 * behaviour and then post one CONTROL_DISP_PROP_CHANGED change naming the first control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetMandatoryControlsEdit extends EbaseCompoundEdit {

	private String description;
	private ComponentModel componentModel;
	private int pageId;
	private Object srcView;
    private Control firstControl;

	public SetMandatoryControlsEdit(ComponentModel componentModel,int pageId,BaseFieldControl[] controls,boolean isMandatory,
			String description,Object srcView) {
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.description = description;
		this.srcView = srcView;
		this.addEdits(controls,isMandatory);
	}



	private void addEdits(BaseFieldControl[] controls, boolean isMandatory) {

        // Requires a non-empty array: controls[0] is read first, so an empty array throws
        // ArrayIndexOutOfBoundsException before any child edit exists.
        firstControl = controls[0];
		
		for (BaseFieldControl control:controls) {
			addEdit(new SetMandatoryControlEdit(componentModel,pageId,control,srcView,isMandatory,false));
		}
	}

    @Override
    public Object perform() {
        super.perform();
        fireChange();
        return null;
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        fireChange();
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        fireChange();
    }

    private void fireChange() {
        Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED,firstControl);
                    componentModel.getComponentEditor().notifyChanged(change);
    }

    @Override
    public String toString() {
        return description;
    }
}
