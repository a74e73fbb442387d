/*
 * A table cell editor whose component is a panel holding the text field, with a '...' button to
 * its east. Pressing the button calls the abstract popupButtonPushed, so a subclass can set the
 * field from a popup. The field shows the cell value's toString, or is empty for null, and the
 * value handed back is the field's text as a String.
 */
package com.evvalio.common.gui.tables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A table cell editor with a text field and a "..." button beside it; the button calls
 * popupButtonPushed, where a subclass opens its popup. Editing starts with a single click.
 */
public abstract class EditablePopupCellEditor extends DefaultCellEditor
{
    protected JTextField field;
    private JPanel panel;

    public EditablePopupCellEditor(JTextField field)
    {
        super(field);
        // A single click starts editing, where a text-field DefaultCellEditor otherwise needs two.
        setClickCountToStart(1);
        field.setBorder(null);
        this.field = field;
        JButton button = new JButton("...");
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The button cannot take focus, so pressing it leaves focus in the field.
        button.setFocusable(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popupButtonPushed(e);
            }
        });
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(field);
        panel.add(button, BorderLayout.EAST);
    }

    protected abstract void popupButtonPushed(ActionEvent e);

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        field.setText(value != null ? value.toString() : "");
        return panel;
    }

    public Object getCellEditorValue()
    {
        return field.getText();
    }
}
