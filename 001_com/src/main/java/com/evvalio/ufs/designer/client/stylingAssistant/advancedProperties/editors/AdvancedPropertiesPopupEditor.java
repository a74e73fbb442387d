package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.PopUpAdvancedProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Cell editor that shows the property's value as text, with a "..." button at the right. Both the
 * button and a double-click on the text open the property's own popup.
 */
public class AdvancedPropertiesPopupEditor extends AdvancedPropertiesEditor {

    private JPanel panel;
    private JLabel label = new JLabel();

    /**
     * The constructor only takes a PopUpAdvancedProperty, which is what makes the cast in popup()
     * hold.
     */
    public AdvancedPropertiesPopupEditor(PopUpAdvancedProperty advancedProperty, AdvancedPropertiesModel model) {
        super(advancedProperty, model);
        this.panel = makePopupEditorPanel(label);

    }

    /**
     * Standard editor delegate method. Should create and return a component they use to edit the value
     * of an advanced property.
     *
     * @param table     the parent table
     * @param value     the current value of the advanced property
     * @param isSelected whether this row and column is the current selected row and column in the table
     * @param row       the row in the table
     * @param column    the column in the table
     * @return a JComponent that can edit the advanced property
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {

        // A null value shows as an empty label.
        String labelVal = value != null ? value.toString() : "";
        this.label.setText(labelVal);

        return panel;

    }

    private JPanel makePopupEditorPanel(JComponent editor) {
        final JButton button = createButton();
        //adding the mouse listener on the label
        editor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                doMousePress(e);
            }

            public void mousePressed(MouseEvent e) {
                doMousePress(e);
            }

            public void mouseReleased(MouseEvent e) {
                doMousePress(e);
            }

            private void doMousePress(MouseEvent e) {
                // Only the clicked event with a click count of exactly 2 opens the popup. Single
                // and triple clicks do nothing.
                if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
                    doPopUp();
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        // With no constraint, BorderLayout puts the label in CENTER, so it takes whatever width
        // the button leaves.
        panel.add(editor);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    private JButton createButton() {
        JButton button = new JButton("...");
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Not focusable and with zero margins, so the button stays small and clicking it does not
        // take focus from the table.
        button.setFocusable(false);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPopUp();
            }
        });
        return button;

    }

    /**
     * The whole table is refreshed after the popup closes, so the new value shows even in rows
     * other than this one.
     */
    private void doPopUp() {
        this.popup();

        // Redraw the table
        getModel().fireTableDataChanged();
    }

    /**
     * Attempts to pop up a gizmo to change the value of an advanced property
     *
     * @return the AdvancedProperty object returned by the popup
     */
    public AdvancedProperty popup() {
        // popup() is also called directly by ShowStyleDialogOverrideAction, so editing is stopped
        // here rather than in doPopUp.
        AdvancedProperty property = ((PopUpAdvancedProperty) getAdvancedProperty()).popup();
        this.stopCellEditing();
        return property;
    }


    /**
     * @param table    the table control that called this editor
     * @param propertyRow the row in the table control (this parameter is needed by the overide action)
     * @param row      the row in the table control that this value is coming from
     * @return null if they don't implement overidable advance properties or a popup menu if they do
     */
    public JPopupMenu getOverrideMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
        if (getAdvancedProperty() instanceof OverridableAdvancedProperty) {
            return ((OverridableAdvancedProperty) getAdvancedProperty()).createOverridePopupMenu(table, propertyRow, row);
        }
        return null;
    }

}
