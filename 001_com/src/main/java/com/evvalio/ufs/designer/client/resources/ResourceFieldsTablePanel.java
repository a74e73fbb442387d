/*
 * Shows the fields of the resource being edited as an editable table with a titled border, a
 * toolbar and a right-click menu. The editor's field list is sorted once, then wrapped in a
 * SourceFieldsModel that reads and writes the fields directly. Add and delete actions change the
 * editor's source, mark the editor modified and call fireDataChanged, which refreshes the table
 * and re-runs setActionStates. The enabled state of both actions is recomputed after every mouse
 * event on the table and after every data change, so it follows both the selection and the
 * editor's read-only flag.
 */
package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldAccess;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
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
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class ResourceFieldsTablePanel extends JPanel implements ResourceFieldsTablePanelIntf {
    private static final String RESOURCE_FIELDS_TITLE = "Resource fields";


    /**
     * Created in initialise; setActionStates reads its selection, so it must exist before that
     * method first runs.
     */
    protected JTable resourceFieldsTable;

    /** used by Deletes and Adds - used in editing methods */
    protected SourceFieldsModel resourceFieldsModel;

    /**
     * Editor of the resource whose fields are shown
     */
    protected ResourceEditor editor;

    /**
     * This is the main source field table in the designer
     *
     * @param editor the resource editor
     */
    public ResourceFieldsTablePanel(ResourceEditor editor) {
        // The form built in initialise is placed in the centre of this BorderLayout, so it takes
        // all the space the panel gets.
        super(new BorderLayout());

        this.editor = editor;
        initialise();
        // This has to follow initialise because it reads the table's selected row count. The two
        // action fields are instance initialisers, so they already exist when initialise adds them
        // to the toolbar.
        setActionStates();
    }

    private void initialise() {
        // Sorts the editor's list in place before the model is built, so table row i is the i-th
        // field in sorted order and the row indexes used by the delete action match that list.
        sortFields();
        // Goes through an overridable factory so subclasses can supply a different model for the
        // same table.
        resourceFieldsModel = createSourceFieldsModel(editor);
        resourceFieldsTable = new JTable(resourceFieldsModel);
        resourceFieldsTable.addMouseListener(new ResourceFieldsTableMouseListener());
        resourceFieldsTable.setRowSelectionAllowed(true);

        setFieldsPanelColumnWidths(resourceFieldsTable);

        buildFieldsComboBoxes(resourceFieldsTable);

        // Column 2 holds the content between 5dlu margins and grows with the panel; row 1 holds
        // the toolbar and row 3 holds the table, the only row that grows.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
                "pref, 2dlu, 10dlu:grow");

        PanelBuilder pb = new PanelBuilder(layout);

        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder(RESOURCE_FIELDS_TITLE));

        JScrollPane bvsScrollPane = new JScrollPane(resourceFieldsTable);

        pb.add(buildToolbar(), cc.xy(2, 1));
        pb.add(bvsScrollPane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    protected void sortFields() {
        Collections.sort(editor.getSourceFields());
    }

    public ResourceEditor getEditor() {
        return editor;
    }

    public SourceFieldsModel createSourceFieldsModel(ResourceEditor editor) {
        return new SourceFieldsModel(editor);
    }


    /**
     * Sets the preferred widths of the table columns.
     *
     * @param table the fields table
     */
    protected void setFieldsPanelColumnWidths(JTable table) {
        // Column 0 is the field name (150) and column 5 is the description (500); every other
        // column gets 50. When the model shows only 6 columns, the description is the last one.
        for (int i=0; i < resourceFieldsTable.getColumnCount(); i++) {
            TableColumn col = table.getColumnModel().getColumn(i);

            switch (i) {
                case 0:
                    col.setPreferredWidth(150);
                    break;
                case 5:
                    col.setPreferredWidth(500);
                    break;
                default:
                    col.setPreferredWidth(50);
            }
        }
    }

    /**
     * Sets up the combo box editor for the field type column.
     *
     * @param tab the fields table
     */
    protected void buildFieldsComboBoxes(JTable tab) {
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        // The source's supported-types index selects which entry of Source.SUPPORTED_FIELD_TYPES
        // becomes the list of choices in the type combo box.
        int i = editor.getSource().getSupportedTypesIndex();
        JComboBox displayType = new JComboBox(Source.SUPPORTED_FIELD_TYPES[i]);
        displayType.setRenderer(renderer);

        TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);

        // The same renderer instance is used for the combo list and the column cells, so values in
        // the list and in the table look the same.
        TableColumn column = tab.getColumnModel().getColumn(getFieldTypeColumn());
        column.setCellRenderer(renderer);
        column.setCellEditor(displayTypeEditor);
    }


    protected int getFieldTypeColumn() {
        return SourceFieldsModel.FIELD_TYPE;
    }


    protected JToolBar buildToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);


        toolbar.add(addResourceField);
        toolbar.add(removeResourceField);

        return toolbar;
    }


    public void setActionStates() {
        addResourceField.setEnabled(!editor.isReadOnly());
        // Delete needs at least one selected row as well as a writable editor; add only needs a
        // writable editor.
        removeResourceField.setEnabled(!editor.isReadOnly() && (resourceFieldsTable.getSelectedRowCount() > 0));
    }


    /** Shows the popup menu on the fields table and updates the action states. */
    private class ResourceFieldsTableMouseListener extends MouseAdapter {
        /**
         * Runs on click, press and release because Swing reports the popup trigger on different
         * mouse events on different platforms.
         */
        public void checkPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                boolean rowIsSelected = false;

                int mouseRow = resourceFieldsTable.rowAtPoint(e.getPoint());
                int[] selectedRows = resourceFieldsTable.getSelectedRows();

                for (int i = 0; i < selectedRows.length; ++i) {
                    if (selectedRows[i] == mouseRow) {
                        rowIsSelected = true;

                        break;
                    }
                }

                // Right-clicking a row that is already in a multi-row selection keeps that
                // selection. Right-clicking any other row replaces the selection with just that
                // row, so the delete applies to what the user clicked.
                if (!rowIsSelected) {
                    resourceFieldsTable.setRowSelectionInterval(mouseRow,
                            mouseRow);
                }

                buildMenu().show(e.getComponent(), e.getX(), e.getY());
            }

            // Runs for every mouse event, not only popup triggers, so an ordinary click that
            // changes the selection also updates whether delete is enabled.
            setActionStates();
        }

        public void mouseClicked(MouseEvent e) {
            checkPopup(e);
        }

        public void mousePressed(MouseEvent e) {
            checkPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            checkPopup(e);
        }
    }


    /**
     * Builds a new menu each time it is shown; the menu holds only the delete action, which shares
     * its enabled state with the toolbar button.
     */
    private JPopupMenu buildMenu() {
        JPopupMenu bvsPopupMenu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(removeResourceField);
        bvsPopupMenu.add(menuItem);

        return bvsPopupMenu;
    }

    private Action removeResourceField = new DeleteAction() {

        protected String getTooltip() {
            return "Delete resource field(s)";
        }

        public void actionPerformed(ActionEvent e) {
            deleteSourceField();
        }

    };

    private Action addResourceField = new AddAction() {

        protected String getTooltip() {
            return "Add resource field";
        }

        public void actionPerformed(ActionEvent e) {
            addSourceField();
        }

    };


    /**
     * Refreshes the table before selecting, so the table already knows the new row count when the
     * last row of the source's field list is selected.
     */
    private void addSourceField() {
        createSourceField();

        editor.setModified(true);
        fireDataChanged();

        int newRow = editor.getSource().getSourceFields().size()-1;
        resourceFieldsTable.getSelectionModel().setSelectionInterval(newRow, newRow);
        setActionStates();
    }
    /**
     * Creates a new source field in the source and returns it.
     */
    protected SourceField createSourceField() {
        return SourceFieldAccess.addSourceField(editor.getSource());
    }

    /**
     * Delete runs only when every selected row is inside the field list; if any row is out of
     * range, nothing is removed.
     */
    protected void deleteSourceField() {
        int[] rows = resourceFieldsTable.getSelectedRows();
        int rowCount = rows.length;

        if (rows.length == 0) {
            return;
        }

        for (int i = 0; i < rowCount; i++) {
            if (!resourceFieldsModel.isValidRowSelection(rows[i])) {
                return;
            }
        }

        // get a list of all the source fields that must be removed
        // and remove them
        Vector<SourceField> v = new Vector<SourceField>();

        for (int i = 0; i < rowCount; i++) {
            v.add(editor.getSourceFields().get(rows[i]));
        }

        Enumeration<SourceField> e = v.elements();

        while (e.hasMoreElements()) {
            editor.getSource().deleteSourceField(e.nextElement());
        }

        editor.setModified(true);
        fireDataChanged();
    }


    public void stopEdits() {
        // stop any edits in progress
        DesignerFunctionFrame.stopTableEdit(resourceFieldsTable);
    }


    /**
     * Action states are recomputed here because a data change can clear the table's selection.
     */
    public void fireDataChanged() {
        resourceFieldsModel.fireTableDataChanged();
        setActionStates();
    }


    /**
     * Hands both actions to the editor so it can register their keystrokes on the given component.
     */
    public void registerKeyboardActions(JComponent comp) {
        editor.registerKeyboardAction(comp, addResourceField);
        editor.registerKeyboardAction(comp, removeResourceField);
    }

    /**
     * The panel itself is the Swing component that a view places in its layout.
     */
    public JPanel getContent() {
        return this;
    }

}
