/*
 * Shows and edits the fields of the dynamic list held by the DynamicListEditor, as a table backed
 * by a DynamicListFieldsModel with a toolbar and a right-click menu. Add, delete and build-fields
 * actions change the editor's list, mark the editor modified and then refresh the table model.
 * setActionStates is rerun after each change and mouse event, so the actions follow the editor's
 * read-only flag and the current row selection. The three Action fields are shared by the toolbar,
 * the popup menu and the keyboard bindings, so enabling one enables it everywhere.
 */
package com.evvalio.ufs.designer.client.dynamiclist;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.mapping.Source;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel for editing the fields defined in a DynamicList.
 */
public class ListFieldsTablePanel extends JPanel {

    /**
     * Owner of the dynamic list being edited; also supplies the read-only flag and the modified
     * flag.
     */
    private DynamicListEditor editor;
    private JTable fieldsTable;
    /**
     * Table model over the editor's list fields; fireDataChanged must be called on it after the
     * list changes so the table repaints.
     */
    private DynamicListFieldsModel fieldsModel;

    public ListFieldsTablePanel(DynamicListEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        // The Action fields declared further down are instance initialisers, which run before this
        // constructor body, so they already exist when initialise builds the toolbar and sets
        // their states.
        initialise();
    }

    private void initialise() {
        fieldsModel = new DynamicListFieldsModel(editor);
        fieldsTable = new JTable(fieldsModel);
        fieldsTable.addMouseListener(new FieldsTableMouseListener());
        // Widths are set before the panel is added; they are preferred widths, so the scroll pane
        // may still resize them.
        setFieldsPanelColumnWidths(fieldsTable);
        // Build the dropdown list for the field display type
        buildFieldsComboBoxes(fieldsTable);

        add(createListFieldsPanel(), BorderLayout.CENTER);

        // Sets the initial states; with no row selected yet, delete starts disabled.
        setActionStates();
    }

    // Set preferred column widths for the fields table
    private void setFieldsPanelColumnWidths(JTable table) {
        // Walks the first NUM_FIELDS_LIST_VIEW columns, so the model must expose at least that
        // many. For example, with four columns the widths become 150, 50, 50 and 500.
        for (int i = 0; i < DynamicListFieldsModel.NUM_FIELDS_LIST_VIEW; i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 0) {
                col.setPreferredWidth(150);
            } else if (i == 3) {
                col.setPreferredWidth(500);
            } else {
                col.setPreferredWidth(50);
            }
        }
    }

    private void buildFieldsComboBoxes(JTable table) {
        //Build the comboboxes
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();
        //Build ComboBox and DefaultCellEditor
        //Display type
        int i = 0;
        // Only the first row of SUPPORTED_FIELD_TYPES is used, because i is fixed at 0; its
        // entries become the combo choices.
        JComboBox displayType = new JComboBox(Source.SUPPORTED_FIELD_TYPES[i]);
        displayType.setRenderer(renderer);
        TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);
        // Display Type
        TableColumn column = table.getColumnModel().getColumn(1);
        // The same renderer object serves both the combo popup and the column cells, so the items
        // look the same in both.
        column.setCellRenderer(renderer);
        column.setCellEditor(displayTypeEditor);
    }

    // Select List fields Panel
    private JPanel createListFieldsPanel() {
        // Three columns leave a 5dlu margin on each side of the growing content column; the rows
        // hold the toolbar, a 2dlu gap, then the table, which takes the spare height.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",
                "pref, 2dlu, 10dlu:grow");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder("List fields"));

        JScrollPane bvsScrollPane = new JScrollPane(fieldsTable);

        pb.add(buildToolbar(), cc.xy(2, 1));
        pb.add(bvsScrollPane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));

        return pb.getPanel();
    }

    private JToolBar buildToolbar() {
        JToolBar toolbar = new JToolBar();
        // A fixed toolbar, so it cannot be dragged out of the titled panel.
        toolbar.setFloatable(false);
        toolbar.add(addListFieldButton);
        toolbar.add(removeListFieldButton);
        toolbar.add(buildListFieldsButton);
        return toolbar;
    }

    //Mouse Listener for the entries popupmenu
    public class FieldsTableMouseListener implements MouseListener {
        @Override
        public void mouseClicked(MouseEvent e) {
            checkPopup(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Both press and release call checkPopup because Swing reports the popup trigger on
            // either one, depending on the platform.
            checkPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }

        /**
         * Also runs setActionStates on every click, press and release, not only on popup triggers,
         * so the delete action follows selection changes made with the mouse.
         */
        public void checkPopup(MouseEvent e) {
            // Only show the popup on the platform's popup trigger
            if (e.isPopupTrigger()) {
                int mouseLocy = e.getY();
                boolean rowIsSelected = false;
                int mouseRow = fieldsTable.rowAtPoint(e.getPoint());
                int[] selectedRows = fieldsTable.getSelectedRows();
                // Determine if any row under the current cursor is also selected.
                for (int i = 0; i < selectedRows.length; i++) {
                    if (selectedRows[i] == mouseRow) {
                        rowIsSelected = true;
                        break;
                    }
                }
                // A right-click on an unselected row replaces the selection with that row. A
                // right-click inside a multi-row selection keeps it, so the popup then acts on
                // every selected row.
                if (!rowIsSelected) {
                    // If not already selected so set row selection to current row under cursor
                    fieldsTable.setRowSelectionInterval(mouseRow, mouseRow);
                }
                buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);
            }
            setActionStates();
        }
    }

    /**
     * build popup menu for the entries table
     */
    public JPopupMenu buildPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem removeItem = new JMenuItem(removeListFieldButton);
        JMenuItem buildItem = new JMenuItem(buildListFieldsButton);
        popupMenu.add(removeItem);
        popupMenu.add(buildItem);
        return popupMenu;
    }

    /**
     * Add a list field to the dynamic list
     */
    private void addListField() {
        // Appends a new default field at the end of the editor's list, which is the last table row
        // after the refresh.
        DynamicListField newField = new DynamicListField();
        editor.getDynamicList().getListFieldsVector().add(newField);
        editor.setModified(true);
        fireDataChanged();
    }

    /**
     * Delete the selected list fields from the dynamic list
     */
    private void deleteListField() {
        int[] rows = fieldsTable.getSelectedRows();
        int rowCount = rows.length;
        // Does nothing when no row is selected.
        if (rows.length == 0) {
            return;
        }
        // check all selections are valid rows
        for (int i = 0; i < rowCount; i++) {
            // If any selected row is invalid, nothing is deleted at all, not only that row.
            if (!fieldsModel.isValidRowSelection(rows[i])) {
                return;
            }
        }
        // remember objects to be deleted
        Vector<DynamicListField> v = new Vector<DynamicListField>();
        // The field objects are collected before any removal. Removing by index one at a time
        // would shift later rows, so deleting rows 1 and 3 would take out the old rows 1 and 4.
        for (int i = 0; i < rowCount; i++) {
            v.add(editor.getDynamicList().getListFieldsVector().get(rows[i]));
        }
        Enumeration<DynamicListField> e = v.elements();
        while (e.hasMoreElements()) {
            editor.getDynamicList().deleteListField(e.nextElement());
        }
        editor.setModified(true);
        fireDataChanged();
    }

    /**
     * Rebuilds the table from the list and then updates the actions, since the row count and
     * selection may have changed.
     */
    protected void fireDataChanged() {
        fieldsModel.fireTableDataChanged();
        setActionStates();
    }

    /**
     * Register the actions with the panel. For use in shortcut bindings.
     */
    public void registerKeyboardActions(JComponent comp) {
        // Binds the shortcuts of the same shared actions to comp through the editor, so a shortcut
        // obeys the same enabled states.
        editor.registerKeyboardAction(comp, addListFieldButton);
        editor.registerKeyboardAction(comp, removeListFieldButton);
        editor.registerKeyboardAction(comp, buildListFieldsButton);
    }

    // Set the enable/disable states of the actions.
    private void setActionStates() {
        // All three actions are off when the editor is read-only; delete also needs at least one
        // selected row.
        addListFieldButton.setEnabled(!editor.isReadOnly());
        removeListFieldButton.setEnabled(!editor.isReadOnly() && fieldsTable.getSelectedRowCount() > 0);
        buildListFieldsButton.setEnabled(!editor.isReadOnly());
    }

    /**
     * Add a DynamicList field
     */
    private Action addListFieldButton = new AddAction() {
        @Override
        protected String getTooltip() {
            return "Add list field";
        }

        public void actionPerformed(ActionEvent e) {
            addListField();
        }
    };

    /**
     * Remove a DynamicList field
     */
    private Action removeListFieldButton = new DeleteAction() {
        @Override
        protected String getTooltip() {
            return "Delete list field(s)";
        }

        public void actionPerformed(ActionEvent e) {
            deleteListField();
        }
    };

    /**
     * Build DynamicList fields from the select columns
     */
    private Action buildListFieldsButton = new BaseAction() {

        @Override
        protected String getImageFile() {
            return "images/defaultfieldicon.gif";
        }

        @Override
        protected String getItemText() {
            return "Build fields";
        }

        @Override
        protected String getTooltip() {
            return "Build fields from select columns";
        }

        @Override
        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK);
        }

        public void actionPerformed(ActionEvent e) {
            // Ends any cell edit that is in progress before the editor rebuilds the fields from
            // the select columns, so the open edit is not left on a row being replaced.
            stopEdits();
            editor.buildFields();
            // Rebuilding does not call fireDataChanged here, so only the action states are
            // refreshed by this panel.
            setActionStates();
        }
    };

    /**
     * Stop any edits on the fields table
     */
    public void stopEdits() {
        DesignerFunctionFrame.stopTableEdit(fieldsTable);
    }


}
