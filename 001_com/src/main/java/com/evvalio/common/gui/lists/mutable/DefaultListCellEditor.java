/*
 * Adapts Swing's text-field DefaultCellEditor to ListCellEditor. The value is loaded into the
 * field through the inherited delegate, and the field itself is returned as the editor component.
 */
package com.evvalio.common.gui.lists.mutable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Edits list cells in a text field.
 */
public class DefaultListCellEditor extends DefaultCellEditor implements ListCellEditor
{
    public DefaultListCellEditor(JTextField textField)
    {
        super(textField);
    }

    public Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int row)
    {
        delegate.setValue(value);
        return editorComponent;
    }
}
