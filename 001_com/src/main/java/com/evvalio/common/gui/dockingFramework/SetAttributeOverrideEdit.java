package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.layouts.Layout;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable edit for setting the attribute overriding option
 */
public class SetAttributeOverrideEdit extends AbstractUndoableEdit implements Edit
{
    // Fields:
    private AbstractEditor editor;
    /**
     * Must be non-null and have a non-null attribute value, because setOverrideType and undo use
     * it without checks.
     */
    private DesignerAttributeValue value;
    private char option;
    private Object srcObject; // object to which the property refers
    private Object srcView;
    private Enum<?> property;
    /**
     * When false, neither the page model nor the editor observers are told about perform, redo or
     * undo.
     */
    private boolean notify;

    /**
     * Constructor with parameters
     */
    public SetAttributeOverrideEdit(AbstractEditor editor, DesignerAttributeValue value, char option,
                                    Object srcObject, Object srcView, Enum<?> property, boolean notify)
    {
        this.editor = editor;
        this.value = value;
        this.option = option;
        this.srcObject = srcObject;
        this.srcView = srcView;
        this.property = property;
        this.notify = notify;
    }

    /**
     * Perform the edit.
     *
     * @return The result of the edit.
     * @throws PerformException If there is a problem performing the edit.
     */
    public Object perform() throws PerformException
    {
        setOverrideType();
        return null;
    }

    /**
     * Redo on the edit by running setOverrideType
     * @throws javax.swing.undo.CannotRedoException if an error occurs during redoing an edit
     */
    public void redo() throws CannotRedoException
    {
        // super.redo runs first, so if AbstractUndoableEdit refuses the redo, CannotRedoException
        // is thrown before the attribute is touched.
        super.redo();
        setOverrideType();
    }

    /**
     * Undo an edit by running resetAttributeValue and notify layout changes to the page model
     * @throws javax.swing.undo.CannotUndoException if something goes wrong during undoing an edit.
     */
    public void undo() throws CannotUndoException
    {
        // Same order as redo: the state check comes before the value is reset.
        super.undo();
        value.resetAttributeValue();
        //update the visual if it's changed with a Layout instance
        if (notify)
        {
            notifyLayoutChanged();
            //update the tree view
            editor.notifyChanged(new Change(srcView, 20, srcObject));
        }
    }

    /**
     * Set the override type and, for a local override or a layout property, initialise the value
     * from the override value
     */
    private void setOverrideType()
    {
        value.getAttributeValue().setSourceType(option);

        //initialise the value for a local override or a layout property
        if (option == 'L' || value.isLayoutProperty())
        {
            // Only a local override or a layout property takes the override value. Any other
            // option changes the source type and keeps the current value.
            value.getAttributeValue().setValue(value.getOverrideValue());
        }
        if (notify)
        {
            notifyLayoutChanged();

            //update the tree view
            editor.notifyChanged(new Change(srcView, 20, srcObject));
        }
    }

    /**
     * Initiate the page model for a layout change
     *
     * @see com.evvalio.ufs.designer.client.componentDesign.ComponentModel#getCurrentPageModel()
     * @see com.evvalio.ufs.designer.client.pageDesign.PageModel#controlLayoutChanged
     */
    private void notifyLayoutChanged()
    {
        // This local shadows the value field. It holds the attribute's current value, which is
        // checked for a Layout below.
        Object value = this.value.getValue();

        // srcObject may be a Control or a DesignerControl wrapping one. Anything else resolves to
        // null and sends no layout notification.
        Control control = srcObject instanceof Control ? (Control) srcObject :
                          srcObject instanceof DesignerControl? ((DesignerControl)srcObject).getControl() : null;

        if (value instanceof Layout && control!= null)
        {
            // Requires the editor's model to be a ComponentModel.
            PageModel pageModel = ((ComponentModel) editor.getModel()).getCurrentPageModel();
            pageModel.controlLayoutChanged(control);
        }
    }

    public String toString()
    {
        // A source "ctrl1" with property NAME gives "Property ctrl1.NAME changed". With neither,
        // the result is "Property  changed", with two spaces.
        String description = srcObject instanceof DesignerControl ? ((DesignerControl)srcObject).getControl().getCtrl() :
                             srcObject instanceof Control ? ((Control)srcObject).getCtrl() :
                             srcObject instanceof Layout? ((Layout)srcObject).getConfig().getDescription() : null;
        
        StringBuffer sb = new StringBuffer();
        sb.append("Property ");
        if (description != null)
        {
            sb.append(description);
        }

        if(property != null)
        {
            sb.append(".");
            sb.append(property.name());
        }
        sb.append(" changed").toString();
        return sb.toString();
    }
}
