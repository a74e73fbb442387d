/*
 * Supplies a matched renderer and editor that draw a cell's value as a button centred in the cell
 * and report presses to a caller-supplied listener. The renderer and the editor each own a
 * separate ButtonInPanel, so painting other cells never disturbs the button being edited. A press
 * stops editing, and JTable's value request during that stop fires the listener with the row index
 * as action command, after which the label goes back to the model as the cell value.
 */
package com.evvalio.common.gui.tables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GridButton {
    private TableButtonRenderer renderer;
    private TableButtonEditor editor;

    public GridButton(ActionListener listener, Dimension idealButtonSize) {
        renderer = new TableButtonRenderer(idealButtonSize);
        editor = new TableButtonEditor(listener, idealButtonSize);
    }
    
    public TableCellRenderer getRenderer() {
        return renderer;
    }

    public TableCellEditor getEditor() {
        return editor;
    }

    /**
     * One instance paints every cell of the column, so the text and border are reset on each call;
     * selection and focus are ignored and the background always follows the table.
     */
    private class TableButtonRenderer extends ButtonInPanel implements TableCellRenderer {

        public TableButtonRenderer(Dimension idealButtonSize) {
            super(idealButtonSize);
        }
        
        public Component getTableCellRendererComponent(JTable table,

                                                       Object value,

                                                       boolean isSelected,

                                                       boolean hasFocus,

                                                       int row,

                                                       int column) {
            setText((value == null) ? "" : value.toString());
            setupForTable(table, row, column);
            return this;

        }

    }

    private class TableButtonEditor extends DefaultCellEditor {

        private ButtonInPanel buttonPanel;
        private String label;
        /**
         * True from the start of an edit until the value is read or editing is stopped from
         * outside; it decides whether getCellEditorValue fires the listener.
         */
        private boolean isPushed;
        private ActionListener listener;

        public TableButtonEditor(ActionListener listener, Dimension idealButtonSize) {
            // DefaultCellEditor needs a component to construct; the check box is never shown
            // because getTableCellEditorComponent returns the button panel instead.
            super(new JCheckBox());
            this.listener = listener;
            buttonPanel = new ButtonInPanel(idealButtonSize);
            buttonPanel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // A button press goes straight to fireEditingStopped rather than
                            // stopCellEditing, so isPushed is still true when JTable then asks for
                            // the value and the listener fires.
                            fireEditingStopped();
                        }
                    });
        }



        public Component getTableCellEditorComponent(JTable table,

                                                     Object value,

                                                     boolean isSelected,

                                                     int row,

                                                     int column) {

            label = (value == null) ? "" : value.toString();

            buttonPanel.setText(label);
            // The view row index becomes the action command, so row 3 gives "3", which is what the
            // listener later receives.
            buttonPanel.setActionCommand(new Integer(row).toString());
            buttonPanel.setupForTable(table, row, column);

            isPushed = true;

            return buttonPanel;

        }



        public Object getCellEditorValue() {

            // The event's source is this editor and its id is 0; the listener runs before JTable
            // stores the returned label back into the model.
            if (isPushed && listener != null) {
                ActionEvent ev = new ActionEvent(this, 0, buttonPanel.getActionCommand());
                listener.actionPerformed(ev);
            }

            isPushed = false;

            return new String(label);

        }



        /**
         * Editing ended by JTable itself, for example by clicking another cell, clears isPushed
         * first, so the value request made inside the super call does not fire the listener.
         */
        public boolean stopCellEditing() {

            isPushed = false;

            return super.stopCellEditing();

        }



        protected void fireEditingStopped() {

            super.fireEditingStopped();

        }

    }

    private class ButtonInPanel extends JPanel {

        JButton button;
        Dimension idealButtonSize;

        public ButtonInPanel(Dimension idealButtonSize) {

            setOpaque(true);
            button = new JButton();
            setLayout(new BorderLayout());
            add(button, BorderLayout.CENTER);
            this.idealButtonSize = idealButtonSize;
        }


        public void setupForTable(JTable table, int row, int column) {
            setBackground(table.getBackground());
            if (idealButtonSize != null) {
                Dimension cellSize = table.getCellRect(row, column, true).getSize();
                // Splits the spare space evenly into an empty border that centres the button: a
                // 100x20 cell with a 60x16 ideal size gives 20 pixels left and right and 2 top and
                // bottom, while a cell smaller than the ideal gives 0 and the button fills it.
                int borderWidth = Math.max(0, cellSize.width - idealButtonSize.width)/2;
                int borderHeight= Math.max(0, cellSize.height- idealButtonSize.height)/2;
                setBorder(BorderFactory.createEmptyBorder(borderHeight, borderWidth, borderHeight, borderWidth));
            }
        }

        public void setText(String text) {
            button.setText(text);
        }

        public void addActionListener(ActionListener listener) {
            button.addActionListener(listener);
        }

        public void setActionCommand(String command) {
            button.setActionCommand(command);
        }

        public String getActionCommand() {
            return button.getActionCommand();
        }
    }
}
