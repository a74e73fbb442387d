package com.evvalio.common.gui.lists.mutable;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

/**
 * Editor for list cells. Stopping, cancelling and listeners follow the CellEditor contract it
 * extends. This interface adds only the call that returns the editing component for one row.
 */
public interface ListCellEditor extends CellEditor{
 
    /**
     * Sets an initial <code>value</code> for the editor.  This will cause
     * the editor to <code>stopEditing</code> and lose any partially
     * edited value if the editor is editing when this method is called. <p>
     *
     * Returns the component that should be added to the client's
     * <code>Component</code> hierarchy.  Once installed in the client's
     * hierarchy this component will then be able to draw and receive
     * user input.
     *
     * @param	list	the <code>JList</code> that is asking the editor
     *			to edit; this parameter can be <code>null</code>
     * @param	value	the value of the cell to be edited
     * @param	isSelected	true if the cell is selected
     * @param	row	the index of the cell being edited
     */
    Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int row);
}
