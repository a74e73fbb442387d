/*
 * Groups one immediate-validation edit for each selected field control into a single compound
 * edit, so the whole selection is performed, undone and redone as one step. The constructor builds
 * every child edit at once. Perform, undo and redo each run the inherited compound behaviour and
 * then post one CONTROL_DISP_PROP_CHANGED change naming the first control. toString returns the
 * description the caller supplied.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetImmediateValidationControlsEdit extends EbaseCompoundEdit {

	private String description;
	private ComponentModel componentModel;
	private int pageId;
	private Object srcView;
    private Control firstControl;

	public SetImmediateValidationControlsEdit(ComponentModel componentModel,int pageId,BaseFieldControl[] controls,boolean isImmediateValidation,
			String description,Object srcView) {
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.description = description;
		this.srcView = srcView;
		this.addEdits(controls,isImmediateValidation);
	}



	private void addEdits(BaseFieldControl[] controls, boolean isImmediateValidation) {

        // The array must hold at least one control: index 0 is read before the loop, so an empty
        // array throws ArrayIndexOutOfBoundsException and no child edit is built.
        firstControl = controls[0];
		
		for (BaseFieldControl control:controls) {
			addEdit(new SetImmediateValidationControlEdit(componentModel,pageId,control,srcView,isImmediateValidation,false));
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

    /**
     * One notification covers the whole group: with three controls selected, the component editor
     * still receives a single change, and its subject is controls[0].
     */
    private void fireChange() {
         Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED,firstControl);
                    componentModel.getComponentEditor().notifyChanged(change);
    }

    @Override
    public String toString() {
        return description;
    }
}
