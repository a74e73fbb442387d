/*
 * Turns the property-set properties of the selected controls into local properties. For each
 * control, a ConvertToLocalEditCompiler builds copy edits. All of these are gathered into one
 * compound edit that is performed through the editor, so the whole selection is converted as a
 * single edit.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.propertysets.ConvertToLocalEditCompiler;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.ActionEvent;

public class ConvertLocalControlPropertiesAction extends ControlAction {
    public ConvertLocalControlPropertiesAction(Control[] controls, ComponentModel model, ControlView srcView) {
        super(controls, model, srcView);
    }

    private String createEditDescription() {
        // With one control, the description names that control's id; any other count gives the
        // plural text.
        if (this.getControls().length == 1) {
            return "Convert local properties for control: " + this.getControls()[0].getId();
        } else {
            return "Convert local properties for controls";
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit(this.createEditDescription());
        // Each control's compiled edits are added as their own compound edit inside the outer one,
        // keeping the selection's order.
        for (Control control : this.getControls()) {
            ConvertToLocalEditCompiler compiler =
                    new ConvertToLocalEditCompiler(model.getComponentEditor(), control, getSrcView());
            EbaseCompoundEdit edit = compiler.compileCopyEdits();
            compoundEdit.addEdit(edit);
        }
        this.model.getEditor().performEdit(compoundEdit);
    }

    @Override
    protected String getImageFile() {
        return "images/copyLocalPropertySet.png";
    }

    @Override
    protected String getItemText() {
        return "Convert to local properties";
    }

    @Override
    protected String getTooltip() {
        return "Converts all properties for the selected control to local";
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when the base checks pass, every selected control has a non-null property
        // set, and linked property sets may be used. That last condition is tested on the first
        // control alone.
        return super.isActionEnabled() && this.findControlUsingPropertySet() &&
                DesignerControlUtil.canUseLinkedPropertySets(this.getControls()[0]);
    }

    private boolean findControlUsingPropertySet() {
        for (Control control : this.getControls()) {
            // A single control whose property set is a null local value disables the action; an
            // empty selection yields true.
            if (EBValueUtil.isNullLocalValue(control.getControlProperties().getPropertySet())) {
                return false;
            }
        }
        return true;
    }
}
