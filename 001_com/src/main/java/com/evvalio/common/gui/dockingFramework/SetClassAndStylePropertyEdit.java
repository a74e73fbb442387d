package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * SetClassAndStylePropertyEdit provides the edits for performing change on the class and style properties of a control
 */
public class SetClassAndStylePropertyEdit extends AbstractUndoableEdit implements Edit
{

    /**
     * Changes class and style together as one undoable edit. Either attribute may be null and is
     * then skipped.
     */
    private AbstractEditor editor;
    private DesignerAttributeValue classes, style;
    private Object hint, srcView;
    /**
     * Each type is passed unchanged to setSourceType on its own attribute.
     */
    private char classType, styleType; // the override type(instance or local) for each attribute
    private String classesVal, styleVal; // the value to be set (as the result of applying undo or redo)
    private String description;
    /**
     * Constructor with parameters
     * @param srcView source view
     * @param editor abstract editor for this edit
     * @param hint the initiator of the edit
     * @param classes  the class property to be set
     * @param style  the style property to be set
     * @param classType the override type(instance or local) for the class (InstanceOverride or value)
     * @param classesVal  the String value for the class property to be set
     * @param styleType the override type(instance or local) for the style (InstanceOverride or value)
     * @param styleVal  the String value for the style property to be set
     * @param description the property description (used in displaying undo and redo)
     */
    public SetClassAndStylePropertyEdit(Object srcView, AbstractEditor editor, Object hint,
                           DesignerAttributeValue classes, DesignerAttributeValue style, char classType, String classesVal,
                           char styleType, String styleVal, String description)
    {
        this.srcView = srcView;
        this.hint = hint;
        this.classes = classes;
        this.style = style;
        this.editor = editor;
        this.classType = classType;
        this.styleType = styleType;
        this.classesVal = classesVal;
        this.styleVal = styleVal;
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
        // Applies both values before super.redo sets the done flag that allows a later undo.
        performEdit();
        super.redo();
    }

    // undoing the existing edit
    public void undo() throws CannotUndoException
    {
        // Both attributes are reset through DesignerAttributeValue; no previous values are kept
        // here.
        performUndo();
        super.undo();
    }

    // performs the edit
    private void performEdit()
    {
        // Unlike SetAdvancedPropertyEdit, observers are notified even when both attributes are
        // null.
        if (classes != null)
        {
            updateClasses(classes.getAttributeValue(), classType, classesVal);
        }
        if (style != null)
        {
            updateStyle(style.getAttributeValue(), styleType, styleVal);
        }
        // initiate the change
        notifyChange();
    }

    // undoes the current edit
    private void performUndo()
    {
        if (classes != null)
        {
            classes.resetAttributeValue();
        }
        if (style != null)
        {
            style.resetAttributeValue();
        }
        // Notifies even when nothing was reset.
        notifyChange();
    }

    // updates the class attribute with the new values and type
    private void updateClasses(AttributeValue classes, char classType, String classesVal)
    {
        if (classes != null)
        {
            classes.setSourceType(classType);
            classes.setValue(classesVal);
        }
    }

    // updates the style with new values and type
    private void updateStyle(AttributeValue style, char styleType, String styleVal)
    {
        if (style != null)
        {
            style.setSourceType(styleType);
            style.setValue(styleVal);
        }
    }

    // initiate the change for any editor observer
    private void notifyChange()
    {
        // Same change code, 20, as the other property edits, with hint as the initiator.
        editor.notifyChanged(new Change(srcView, 20, hint));
    }

    public String toString()
    {
        return description;
    }

}
