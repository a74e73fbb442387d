/*
 * Edits one property of a control, located by a path under the control's properties object, as an
 * undoable set-property edit. Reading and writing both resolve the path with PathReflection. The
 * old value is stored through EBValueDataImpl.copy, and a new value is written by copying its
 * values into the EBValueData already found at the path. Validation runs only when the new value
 * is a local value.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class ControlPropertyEdit extends ControlEdit {

    /**
     * Resolved against getControlProperties() on every read and write rather than once, so it
     * always reaches the current properties object.
     */
    private String propertyPath;

    public ControlPropertyEdit() {
    }

    public ControlPropertyEdit(Object sourceView, AbstractEditor editor,
                               Control control, String propertyPath,
                               EBValueData value) {
        set(sourceView, editor, control, propertyPath, value);
    }

    public void set(Object sourceView, AbstractEditor editor,
                    Control control, String propertyPath, EBValueData value) {
        this.propertyPath = propertyPath;
        super.set(sourceView, editor, control, value);
    }

    @Override
    protected Object storeOldValue() {
        // Writes go into the same EBValueData object found at the path, not a replacement, so the
        // stored old value comes from EBValueDataImpl.copy rather than the live object.
        EBValueData currentValue = (EBValueData) getValue();
        return EBValueDataImpl.copy(currentValue);
    }

    @Override
    protected Object getValue() {
        try {
            return PathReflection.getValue(getControl().getControlProperties(), propertyPath);
        } catch (PathNotFoundException e) {
            // A path that does not resolve is rethrown unchecked, because the overridden methods
            // do not declare PathNotFoundException.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void setValue(Object value) {
        try {
            // The object at the path stays in place and receives the new contents, so anything
            // else holding that object sees the change.
            EBValueData controlValue = (EBValueData) PathReflection.getValue(getControl().getControlProperties(), propertyPath);
            EBValueUtil.copyValues(controlValue, (EBValueData) value);
        } catch (PathNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Validate the new property value.
     */
    @Override
    public void validate() throws EditPropertyException {
        // Only a local value has content of its own to check; a value that is not an EBValueData,
        // or not local, passes without validation.
        if (value instanceof EBValueData &&
                EBValueUtil.isLocalValue((EBValueData) value)) {
            // Validate the local value
            validate(((EBValueData) value).getLocalValue());
        }
    }

    @Override
    public String toString() {
        String controlID = getControl().getCtrl();
        // The description combines the fixed "Control" label, the control's ctrl value and the
        // property path.
        return SetPropertyEdit.makePropertyEditDescription("Control", controlID, propertyPath);
    }
}
