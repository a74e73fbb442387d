/*
 * Turns a property-set choice into one compound edit covering a group of controls.
 * compileCopyEdits unlinks each control from its set and copies the selected set's values onto it.
 * compileLinkEdits points each control's property-set value at the selected set, or at the
 * default, and resets the shared values to use the default. Each assemble step appends an edit
 * with notification switched off to the shared editList. compileEdits then wraps the edits in a
 * compound edit whose done() clears each control's cached set and sends one display-change notice
 * per control found in the page model. editList is never cleared, so a second compile call on the
 * same instance also carries the first call's edits.
 */
package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.SetAttributeOverrideEdit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.LayoutPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ControlPropertySetsEditCompiler {

    private static final Logger log = Logger.getLogger(ControlPropertySetsEditCompiler.class);
    /**
     * Collects edits from every assemble method, in the order they are appended.
     */
    ArrayList<Edit> editList = new ArrayList<Edit>();
    private ComponentEditor editor;
    private Control[] originalControls;
    private ControlPropertySet selectedPropertySet;
    private boolean isDefaultPropertySetSelected;
    private Object srcView;

    public ControlPropertySetsEditCompiler(ComponentEditor editor, Control[] originalControls, ControlPropertySet selectedPropertySet, boolean isDefaultPropertySetSelected, Object srcView) {
        this.editor = editor;
        this.originalControls = originalControls;
        this.selectedPropertySet = selectedPropertySet;
        this.isDefaultPropertySetSelected = isDefaultPropertySetSelected;
        this.srcView = srcView;
    }

    public Edit compileCopyEdits() {

        // Unlink each control from its property set, then copy the selected set's values into it
        for (Control originalControl : originalControls) {
            String propertySetPath = originalControl.getControlProperties().getPropertySet().getMetadata().getPath();
            // A local value of null targets the control's own property-set path, so the control
            // keeps no set link.
            EBValueData newValue = EBValueDataImpl.makeLocalValue(null);
            ControlPropertyEdit setPropertySetEdit = new ControlPropertyEdit(srcView, editor, originalControl, propertySetPath, newValue);
            // Per-edit notification is off because the compound edit's done() sends the change
            // notices.
            setPropertySetEdit.enabledNotify(false);
            editList.add(setPropertySetEdit);

            // Both copy steps do nothing when no property set is selected, leaving only the unlink
            // edit for that control.
            assembleEnumPropertyCopyEdits(originalControl);
            assembleNonCSSPropertyCopyEdits(originalControl);
        }

        return compileEdits(true);
    }

    public Edit compileLinkEdits() {

        for (Control originalControl : originalControls) {
            // This edit is skipped when the control already holds an equivalent property-set
            // value.
            assemblePropertySetLinkedValueEdit(originalControl);

            assembleNewPropertyLinkedEdits(originalControl);
            assembleOldPropertyLinkedEdits(originalControl);
        }

        return compileEdits(false);
    }


    private Edit compileEdits(boolean copy) {
        // compound edit
        EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit() {
            @Override
            protected void done() {
                // Runs for every control; a control with no designer control in the page model has
                // its cache cleared but gets no notification.
                for (Control originalControl : originalControls) {
                    originalControl.clearCachedPropertySet();
                    // notify the editor that the control has changed so the page gets refreshed
                    ComponentModel model = editor.getComponentModel();
                    DesignerControl designerControl = model.findDesignerControl(originalControl.getUid());
                    if (designerControl != null) {
                        Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, designerControl);
                        model.getComponentEditor().notifyChanged(change);
                    }
                }
            }
        };

        // Example: linking two controls gives "Link property set for controls: " followed by the
        // type id of the first control only, so originalControls must not be empty.
        String setStr = copy ?
            (originalControls.length == 1) ? "Load property set for control: " : "Load property set for controls: " :
            (originalControls.length == 1) ? "Link property set for control: " : "Link property set for controls: ";
        
        compoundEdit.setDescription(setStr + originalControls[0].getCtrlTypeId());
        for (Edit e : editList) {
            compoundEdit.addEdit(e);
        }
        return compoundEdit;
    }

    private void assembleEnumPropertyCopyEdits(Control originalControl) {
        // Copy each non form-overridable value from the selected property set control to the one on the form.
        if (selectedPropertySet != null) {
            Control selectedControl = selectedPropertySet.getControlPropertySet();
            // Iterates the defaultable properties of the set's own control; only those the form
            // cannot override are copied.
            for (Enum<?> property : selectedPropertySet.getControlPropertySet().getAllDefaultableProperties()) {
                ControlSettings settings = selectedControl.getControlSettings(property);
                if (!settings.isFormOverridable()) {
                    AttributeValue attrValue = selectedControl.getPropertyAsAttributeValue(property);
                    // A property with no attribute value on the set's control is copied as null.
                    Object value = attrValue != null ? attrValue.getValue() : null;

                    SetPropertyOfControlEdit setPropertySetEdit = new SetPropertyOfControlEdit(srcView, editor, originalControl , property, value);
                    setPropertySetEdit.enabledNotify(false);
                    editList.add(setPropertySetEdit);
                }
            }

        }
    }

    private void assembleNonCSSPropertyCopyEdits(Control originalControl) {
        if (selectedPropertySet != null) {
            Control selectedControl = selectedPropertySet.getControlPropertySet();
            // forceLinked is false, so values are copied exactly as the set holds them.
            addControlEdits(selectedControl, originalControl, false);
        }
    }

    private void assembleNewPropertyLinkedEdits(Control originalControl) {
        if (selectedPropertySet != null) {
            Control selectedControl = selectedPropertySet.getControlPropertySet();
            // forceLinked is true, so every copied value is switched to use the default and
            // follows the set.
            addControlEdits(selectedControl, originalControl, true);
        }
    }

    /**
     * Visits the source control's values and, for each one whose metadata supports property sets,
     * copies its data and writes it to the same path on the original control. The return value is
     * always true.
     */
    private boolean addControlEdits(final Control sourceControl, final Control originalControl, final boolean forceLinked) {
        Introspection.visit(sourceControl, true, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                if (value.getMetadata().isSupportPropertySet()) {
                    log.debug("Assembling edit for value: " + value);
                    String path = value.getMetadata().getPath();
                    EBValueData valueData = EBValueDataImpl.copy(value);
                    if (forceLinked) {
                        EBValueUtil.setToUseDefault(valueData);
                    }
                    ControlPropertyEdit edit = null;
                    // The layout type is matched by identity with the source container's own
                    // layout value, and only that value gets a LayoutPropertyEdit.
                    if (sourceControl instanceof ContainerControl && value == ((ContainerControl) sourceControl).getControlProperties().getLayoutType()) { //Special case
                        edit = new LayoutPropertyEdit(srcView, editor, originalControl, path, valueData);
                    } else {
                        edit = new ControlPropertyEdit(srcView, editor, originalControl, path, valueData);
                    }
                    log.debug("Assembling edit for: " + path + " : " + value.toString());

                    edit.enabledNotify(false);
                    editList.add(edit);
                }
                return true;
            }
        });
        return true;
    }        

    private void assemblePropertySetLinkedValueEdit(Control originalControl) {
        EBValue<String> origAttrValue = originalControl.getControlProperties().getPropertySet();
        EBValueData newValue = null;
        if (isDefaultPropertySetSelected) {
            // The default set is written with the 'T' flag; otherwise the selected set's id, or
            // null when none is selected, is written as a local value.
            newValue = new EBValueDataImpl('T', null);
        } else {
            String selectedPropertySetId = selectedPropertySet != null ? selectedPropertySet.getPropertySetId() : null;
            newValue = EBValueDataImpl.makeLocalValue(selectedPropertySetId);
        }

        // Relinking to the same set produces no edit for the property-set value.
        if (EBValueUtil.isEquivalent(origAttrValue, newValue)) return;

        ControlPropertyEdit edit = new ControlPropertyEdit(srcView, editor, originalControl, origAttrValue.getMetadata().getPath(), newValue);

        edit.enabledNotify(false);
        editList.add(edit);
    }

    /**
     * For every property of the selected set's control that is defaultable and not
     * form-overridable, it adds an override edit flagged 'T' on the original control. Nothing is
     * added when no set is selected.
     */
    private void assembleOldPropertyLinkedEdits(Control originalControl) {
        Control selectedControl = selectedPropertySet != null ? selectedPropertySet.getControlPropertySet() : null;

        if (selectedControl != null) {
            for (Enum<?> property : selectedControl.getAllProperties()) {
                ControlSettings settings = selectedControl.getControlSettings(property);

                if (settings.isDefaultable() && !settings.isFormOverridable()) {
                    DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(originalControl, property);
                    editList.add(new SetAttributeOverrideEdit(editor, dav, 'T', originalControl, srcView, property, false));
                }
            }
        }
    }
}
