package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * SetAdvancedPropertyEdit provides the edit for performing a change on a single property of a control
 */
public class SetAdvancedPropertyEdit extends AbstractUndoableEdit implements Edit
{

    /**
     * Single-property edit. All its state is fixed at construction, so it can be performed, undone
     * and redone repeatedly.
     */
    private AbstractEditor editor;
    private DesignerAttributeValue property;
    private Object hint, srcView;
    /**
     * Passed unchanged to AttributeValue.setSourceType.
     */
    private char overrideType; // the override type(instance or local) for the particular property
    private Object propertyValue; // the value to be set (as the result of applying undo or redo)
    private String description;
    /**
     * Constructor with parameters
     * @param srcView source view
     * @param editor abstract editor for this edit
     * @param hint the initiator of the edit
     * @param property  the property which changed
     * @param overrideType the override type(instance or local) for the property (InstanceOverride or value)
     * @param propertyValue  the value for the property to be set
     * @param description the property description (used in displaying undo and redo)
     */
    public SetAdvancedPropertyEdit(Object srcView, AbstractEditor editor, Object hint,
                           DesignerAttributeValue property, char overrideType, Object propertyValue, String description)
    {
        this.srcView = srcView;
        this.hint = hint;
        this.property = property;
        this.editor = editor;
        this.overrideType = overrideType;
        this.propertyValue = propertyValue;
        this.description = description;
    }

    // initial execution of the edit
    public Object perform() throws PerformException
    {
        performEdit();
        return null;
    }

    // redoing the undo edit
    public void redo() throws CannotRedoException
    {
        // The value is applied first. super.redo then sets AbstractUndoableEdit's done flag, so
        // undo becomes available again.
        performEdit();
        super.redo();
    }

    // undoing the existing edit
    public void undo() throws CannotUndoException
    {
        // Undo resets the attribute through DesignerAttributeValue; this edit stores no previous
        // value.
        performUndo();
        super.undo();
    }

    // performs the edit
    private void performEdit()
    {
        // With a null property, nothing is changed and no notification is sent.
        if (property != null)
        {
            updateClasses(property.getAttributeValue(), overrideType, propertyValue);
            notifyChange();
        }
    }

    // undoes the current edit
    private void performUndo()
    {
        if (property != null)
        {
            property.resetAttributeValue();
            notifyChange();
        }
    }

    // updates the attribute with the new value and type
    private void updateClasses(AttributeValue classes, char classType, Object classesVal)
    {
        if (classes != null)
        {
            classes.setSourceType(classType);
            classes.setValue(classesVal);
        }
    }

    // initiate the change for any editor observer
    private void notifyChange()
    {
        // Uses the same change code, 20, as the other property edits here, with hint as the
        // initiator.
        editor.notifyChanged(new Change(srcView, 20, hint));
    }

    public String toString()
    {
        return description;
    }

}
