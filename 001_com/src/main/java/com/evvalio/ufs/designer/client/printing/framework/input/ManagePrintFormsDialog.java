/*
 * Shows a form's print forms in an editable table, one row per print form, and turns the user's
 * edits into print-form updates. While the table is filled, each row is also built a second time
 * and kept, keyed by its original name, as a snapshot of the starting values. On OK, each
 * remaining row is compared field by field with its snapshot to build at most one update per form.
 * Snapshots with no remaining row become deletions, and the whole set is submitted to the
 * component editor as a single edit. The inner table model keeps each row as a list indexed by the
 * column constants and tracks the default form by name rather than per row.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingFormActionEdit;
import com.evvalio.ufs.designer.client.printing.action.ManagePrintFormsAction;
import com.evvalio.ufs.designer.client.printing.action.PrintFormUpdate;
import com.evvalio.ufs.designer.client.printing.action.PrintFormUpdateHolder;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPageSize;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 *
 * Dialog that allows viewing/edit of varies aspects of a forms print forms.
 *
 */
public class ManagePrintFormsDialog extends ButtonDialog
{
    /**
     * Column indexes, which are also the positions in each row list; makeRow adds values in
     * exactly this order, so a new column needs a constant here, an add in makeRow and a higher
     * NUM_COLS.
     */
    public static final int ORIGINAL_PRINT_FORM_NAME = 0;
    public static final int NEW_PRINT_FORM_NAME = 1;
    public static final int IS_DEFAULT = 2;
    public static final int DEFAULT_MASTER_PAGE_NAME = 3;
    public static final int DEFAULT_PAGE_SIZE_NAME = 4;
    public static final int DEFAULT_ORIENTATION = 5;
    public static final int MARGIN_TOP = 6;
    public static final int MARGIN_BOTTOM = 7;
    public static final int NUM_COLS = 8;

    /**
     * Cell value meaning "not set" for master page, page size and orientation; doOK turns it back
     * into null for master page and page size.
     */
    private static final String NONE = "<none>";

    protected static final String DELETE_BUTTON_TEXT = "Delete selection";

    private FormFunctionFrame _function;
    private Form _form;

    /** The component editor for this dialog */
    private ComponentEditor editor;

    private JTable _table;
    /**
     * Working rows edited by the table; the snapshot map below holds separate copies from makeRow,
     * so edits never change the values compared in doOK.
     */
    private PrintFormsTableModel _model;
    //add hashmap to check differences
    private HashMap _inititalState = new HashMap();

    /** Creates a new ManagePrintFormsDialog */
    public ManagePrintFormsDialog(ComponentEditor editor)
    {
        super(false);

        this.editor       = editor;

        // Both casts assume the editor belongs to a form function frame and edits a Form; any
        // other type throws ClassCastException here.
        _function = (FormFunctionFrame)editor.getFunctionFrame();
        _form = (Form)editor.getComponent();

        setTitle("Manage print forms");
        initialise();

        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    protected JComponent createContentPanel()
    {
        _table = new JTable();

        // Seeded with the form's current default name, which the model then uses as the only
        // source for the "Is default?" column.
        _model = new PrintFormsTableModel(_form.getDefaultPrintFormName());
        _table.setModel(_model);
        for(Iterator iter = _form.getPrintFormsByName().values().iterator(); iter.hasNext();) {
            PrintForm printForm = (PrintForm)iter.next();
            _model.addRow(printForm);
            // makeRow is called again rather than reusing the added row so the snapshot is an
            // independent list; a later row with the same name would replace the earlier snapshot.
            _inititalState.put(printForm.getName(), _model.makeRow(printForm));
        }

        //create selection boxes for master page, page size, and orientation
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        JComboBox masterPages = new JComboBox();
        masterPages.addItem(NONE);
        String[] masterPageNames = DesignerState.inst().entityTypes().getPrintMasterPageEntityType().getPrintMasterPageNames();
        for(int i = 0; i < masterPageNames.length; i++)
        {
            String masterPageName = masterPageNames[i];
            masterPages.addItem(masterPageName);
        }
        masterPages.setRenderer(renderer);
        TableCellEditor masterPageEditor = new DefaultCellEditor(masterPages);

        // Columns are looked up by the same index constants the model uses, so renderer and editor
        // stay tied to the right data.
        TableColumn column = _table.getColumnModel().getColumn(DEFAULT_MASTER_PAGE_NAME);
        column.setCellRenderer(renderer);
        column.setCellEditor(masterPageEditor);

        JComboBox pageSizes = new JComboBox();
        pageSizes.addItem(NONE);
        for (int i = 0; i < PrintPageSize.PAGE_SIZE_NAMES.length; i++) {
            pageSizes.addItem(PrintPageSize.PAGE_SIZE_NAMES[i]);
        }
        pageSizes.setRenderer(renderer);
        TableCellEditor pageSizeEditor = new DefaultCellEditor(pageSizes);

        column = _table.getColumnModel().getColumn(DEFAULT_PAGE_SIZE_NAME);
        column.setCellRenderer(renderer);
        column.setCellEditor(pageSizeEditor);

        // Only two choices and no NONE entry; doOK checks for the exact text "Landscape", so any
        // other value counts as portrait.
        JComboBox orientation = new JComboBox();
        orientation.addItem("Portrait");
        orientation.addItem("Landscape");
        orientation.setRenderer(renderer);
        TableCellEditor orientationEditor = new DefaultCellEditor(orientation);

        column = _table.getColumnModel().getColumn(DEFAULT_ORIENTATION);
        column.setCellRenderer(renderer);
        column.setCellEditor(orientationEditor);

        JScrollPane scrollPane = new JScrollPane(_table);
        _table.setPreferredScrollableViewportSize(new Dimension(600, 100));

        JButton deleteButton = new JButton(DELETE_BUTTON_TEXT);

        // In read-only mode the button stays visible but does nothing, and isCellEditable also
        // blocks every cell.
        if (_function.isReadOnly()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    doDeleteSelection();
                }
            });
        }

        // The table spans columns 2 to 4 of the second row, and the delete button sits under it in
        // column 2, with 5dlu gaps around both.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu",
                                           "5dlu, pref, 5dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(scrollPane, cc.xyw(2, 2, 3));
        pb.add(deleteButton, cc.xy(2, 4));

        return pb.getPanel();
    }

    protected ButtonPanel createButtonPanel()
    {
        ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doOK();
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doCancel();
            }
        });

        panel.addButton(okButton);
        panel.addButton(cancelButton);

        return panel;
    }

    /**
      * method to set the values the ok button is pressed 
      * 
    */
    protected void doOK()
    {
        // Ends any edit still in progress so its value is written to the model before the rows are
        // read; otherwise the last typed value would be lost.
        if (_table.isEditing()){
            _table.getCellEditor().stopCellEditing();
        }

        
        // getRows first rewrites each row's default flag from the model's default name, so the
        // flag checked below is current.
        ArrayList rows = _model.getRows();
        boolean defaultSelected = false;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            ArrayList row = (ArrayList) iter.next();
            // Index 2 is IS_DEFAULT.
            if (((Boolean) row.get(2)).equals(Boolean.TRUE))
            {
                defaultSelected = true;
                break;
            }
        }

        //set the default print form if none was selected and only one print form entry remains
        if ((rows.size() == 1) && (!defaultSelected)) {
            // With a single row whose name no longer matches the default name, for example after
            // the default was deleted, that row is made the default. The IS_DEFAULT comparison
            // below then produces a set-as-default update if its snapshot was false.
            ArrayList row = (ArrayList) rows.get(0);
            row.set(2, Boolean.TRUE);

        }

        // With two or more rows and no default the dialog stays open and nothing is submitted.
        // With zero rows both checks pass, and every snapshot becomes a deletion.
        if ((rows.size() > 1) && (!defaultSelected)) {
            DesignerHelper.displayErrorMessage(null, "Please select a default print form.");
            return;
        }

        PrintFormUpdateHolder updateHolder = new PrintFormUpdateHolder();
        Iterator rowIter = rows.iterator();
        ArrayList newState;
        while (rowIter.hasNext()) {
            newState = (ArrayList) rowIter.next();
            String originalPrintFormName = (String) newState.get(ORIGINAL_PRINT_FORM_NAME);
            // Every row came from a snapshot and the original-name column cannot be edited, so
            // this lookup finds the row's starting values.
            ArrayList initialState = (ArrayList)_inititalState.get(originalPrintFormName);
            // Created on the first difference found; the later checks reuse it, so one update
            // carries all changed fields of a form, and an unchanged form gets none.
            PrintFormUpdate update = null;
            if (!originalPrintFormName.equals((String)newState.get(NEW_PRINT_FORM_NAME))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                update.setNewName((String)newState.get(NEW_PRINT_FORM_NAME));
            }
            if (!initialState.get(DEFAULT_MASTER_PAGE_NAME).equals(newState.get(DEFAULT_MASTER_PAGE_NAME))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                String mpName = (String)newState.get(DEFAULT_MASTER_PAGE_NAME);
                if(mpName.equals(NONE)){
                    mpName = null;
                }
                update.setDefaultMasterPageName(mpName);
            }
            // Base size and orientation are checked together because one stored page-size name
            // holds both. For example, changing only Portrait to Landscape on base size A4 looks
            // up the landscape A4 size and stores its DB name. A base of NONE stores null whatever
            // the orientation is.
            if (!initialState.get(DEFAULT_PAGE_SIZE_NAME).equals(newState.get(DEFAULT_PAGE_SIZE_NAME)) ||
                !initialState.get(DEFAULT_ORIENTATION).equals(newState.get(DEFAULT_ORIENTATION))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                String basePageSizeName = (String) newState.get(DEFAULT_PAGE_SIZE_NAME);
                String pageSizeName = null;
                if (!basePageSizeName.equals(NONE)) {
                    // A row that starts with NONE keeps NONE in its orientation cell until the
                    // user picks one. Choosing a base size without touching orientation therefore
                    // makes this equals test false and gives the portrait size.
                    PrintPageSize pageSize = PrintPageSize.getPageSizeForName(basePageSizeName, newState.get(DEFAULT_ORIENTATION).equals("Landscape"));
                    pageSizeName = pageSize.getDBName();
                }
                update.setDefaultPageSizeName(pageSizeName);
            }
            // The default flag was refreshed by getRows, so a change of default shows up as a flag
            // change here: true on the new default and false on the old one.
            if (!initialState.get(IS_DEFAULT).equals(newState.get(IS_DEFAULT))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                update.setSetAsDefault(Boolean.TRUE.equals(newState.get(IS_DEFAULT)));
            }
            // Margins are compared as Integer objects with equals, so both the snapshot and the
            // edited cell must hold Integers.
            if (!initialState.get(MARGIN_TOP).equals(newState.get(MARGIN_TOP))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                update.setMarginTop((Integer)newState.get(MARGIN_TOP));
            }
            if (!initialState.get(MARGIN_BOTTOM).equals(newState.get(MARGIN_BOTTOM))) {
                if (update == null) {
                    update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_UPDATE);
                }
                update.setMarginBottom((Integer)newState.get(MARGIN_BOTTOM));
            }
            if (update != null) {
                // The update is filed against the form's print form found by original name,
                // because a rename has not been applied yet.
                updateHolder.addUpdate(_form.getPrintFormByName(originalPrintFormName), update);
            }
            // Removing each name as it is handled leaves only snapshots whose rows were deleted
            // from the table.
            _inititalState.remove(originalPrintFormName);
        }
        // Print forms left in the initial state were deleted from the table
        Iterator keyIter = _inititalState.keySet().iterator();
        String printFormName;
        while (keyIter.hasNext()) {
            printFormName = (String)keyIter.next();
            PrintFormUpdate update = new PrintFormUpdate(PrintFormUpdate.UPDATE_TYPE_DELETE);
            updateHolder.addUpdate(_form.getPrintFormByName(printFormName), update);
        }

        // All collected updates and deletions go to the editor as one edit built around this
        // action.
        ManagePrintFormsAction action = new ManagePrintFormsAction(_form, _function, editor);
        PrintingFormActionEdit edit = new PrintingFormActionEdit(editor.getComponentModel(), action, _function, null, null, updateHolder, true, false);
        editor.performEdit(edit);

        // Reached only when the default check passes; the error path returns earlier and keeps the
        // dialog open.
        close();
    }

    private void doCancel()
    {
        // Closes without building any update, so table edits and deletions are dropped.
        close();
    }

    protected void doDeleteSelection()
    {
        // JTable returns the selected indexes in ascending order, which deleteRows relies on.
        int[] rows = _table.getSelectedRows();
        if (rows.length > 0) {
            _model.deleteRows(rows);
        }
        return;
    }

    class PrintFormsTableModel extends AbstractTableModel
    {
        /**
         * One list per print form, each laid out by the column constants.
         */
        ArrayList _rows = new ArrayList();

        /**
         * Name of the row shown as default. Setting the checkbox on any row replaces it with that
         * row's original name, so ticking one row clears the others, and unticking the current
         * default leaves it set.
         */
        String _defaultFormName = null;

        public PrintFormsTableModel(String defaultFormName)
        {
            super();
            _defaultFormName = defaultFormName;
        }

        public int getRowCount()
        {
            return _rows.size();
        }

        public void addRow(PrintForm printForm)
        {
            _rows.add(makeRow(printForm));
            fireTableDataChanged();
        }

        public ArrayList makeRow(PrintForm printForm)
        {
            ArrayList row = new ArrayList(NUM_COLS);
            row.add(ORIGINAL_PRINT_FORM_NAME, printForm.getName());
            row.add(NEW_PRINT_FORM_NAME, printForm.getName());
            // At load this matches _defaultFormName, because both come from the form's default
            // print form name.
            row.add(IS_DEFAULT, new Boolean(printForm.getName().equals(_form.getDefaultPrintFormName())));
            if (printForm.getDefaultMasterPageName() == null) {
                row.add(DEFAULT_MASTER_PAGE_NAME, NONE);
            } else {
                row.add(DEFAULT_MASTER_PAGE_NAME, printForm.getDefaultMasterPageName());
            }

            PrintPageSize pageSize = null;
            // When there is no stored size name, or the lookup gives null, both the size and
            // orientation cells get NONE.
            if (printForm.getDefaultPageSizeName() != null) {
                pageSize = PrintPageSize.getPageSizeForName(printForm.getDefaultPageSizeName());
            }
            if (pageSize == null) {
                row.add(DEFAULT_PAGE_SIZE_NAME, NONE);
                row.add(DEFAULT_ORIENTATION, NONE);
            } else {
                // The stored size is split into base name and orientation text so each can be
                // chosen from its own combo box.
                row.add(DEFAULT_PAGE_SIZE_NAME, pageSize.getBaseName());
                row.add(DEFAULT_ORIENTATION, pageSize.getOrientationNameForDisplay());
            }

            // Boxed as Integer to match getColumnClass, so JTable uses its number renderer and
            // editor for these cells.
            row.add(MARGIN_TOP, new Integer(printForm.getMarginTop()));
            row.add(MARGIN_BOTTOM, new Integer(printForm.getMarginBottom()));

            return row;
        }

        public void deleteRows(int[] rowsToDelete)
        {
            // Removes from the highest index down so each removal does not shift the rows still to
            // be removed. For example, with {1, 3} selected, 3 is removed first and then 1.
            for (int i = rowsToDelete.length - 1; i >= 0; i--)
            {
                _rows.remove(rowsToDelete[i]);
            }
            fireTableDataChanged();
        }

        public ArrayList getRows()
        {
            // Refresh default print form flag in rows
            Iterator iter = _rows.iterator();
            while (iter.hasNext()) {
                ArrayList row = (ArrayList) iter.next();
                // setValueAt never writes this cell, so it is rebuilt here from _defaultFormName
                // before doOK reads it.
                row.set(IS_DEFAULT, _defaultFormName.equals((String)row.get(ORIGINAL_PRINT_FORM_NAME)));
            }
            return _rows;
        }

        public int getColumnCount()
        {
            return NUM_COLS;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (_function.isReadOnly()) {
                return false;
            }

            // The original name is the key for both the snapshot and the form lookup in doOK, so
            // it cannot be edited.
            if (columnIndex == ORIGINAL_PRINT_FORM_NAME) {
                return false;
            } else if (columnIndex == DEFAULT_ORIENTATION) {
                // Cannot edit orientation if no base page size specified
                ArrayList row = (ArrayList)_rows.get(rowIndex);
                // Orientation can only be edited once a base page size other than NONE is chosen.
                if (row.get(DEFAULT_PAGE_SIZE_NAME).equals(NONE)) {
                    return false;
                }
            }

            return true;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case ORIGINAL_PRINT_FORM_NAME:
                    return "Original name";

                case NEW_PRINT_FORM_NAME:
                    return "New name";

                case IS_DEFAULT:
                    return "Is default?";

                case DEFAULT_MASTER_PAGE_NAME:
                    return "Default master page";

                case DEFAULT_PAGE_SIZE_NAME:
                    return "Default page size";

                case DEFAULT_ORIENTATION:
                    return "Orientation";

                case MARGIN_TOP:
                    return "Margin Top";

                case MARGIN_BOTTOM:
                    return "Margin Bottom";

                default:
                    return "";
            }
        }

        /**
         * Boolean makes JTable draw a checkbox and Integer gives its numeric editor; every other
         * column is shown as text.
         */
        public Class getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case IS_DEFAULT:
                    return Boolean.class;

                case MARGIN_TOP:
                case MARGIN_BOTTOM:
                    return Integer.class;

                default:
                    return String.class;
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            ArrayList row = (ArrayList)_rows.get(rowIndex);
            // Worked out from _defaultFormName rather than read from the row, so only one row ever
            // shows as default.
            if (columnIndex == IS_DEFAULT) {
                String formName = (String) row.get(ORIGINAL_PRINT_FORM_NAME);
                return _defaultFormName.equals(formName);
            } else if (columnIndex == DEFAULT_ORIENTATION) {
                // Orientation is disabled if no base page size specified, so
                // return NONE regardless of what is actually in table cell
                if (row.get(DEFAULT_PAGE_SIZE_NAME).equals(NONE)) {
                    // Even if the row holds an older orientation, a NONE base size always shows
                    // NONE.
                    return NONE;
                }
                return row.get(columnIndex);
            } else if (rowIndex < _rows.size()) {
                return row.get(columnIndex);
            }
            return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            if (columnIndex == IS_DEFAULT)
            {
                // The checkbox value itself is ignored; clicking any row's checkbox makes that row
                // the default.
                _defaultFormName = (String)((ArrayList) _rows.get(rowIndex)).get(ORIGINAL_PRINT_FORM_NAME);
            }
            else
            {
                if (rowIndex < _rows.size())
                {
                    ArrayList row = (ArrayList) _rows.get(rowIndex);
                    // The edited value is stored as given: a String from the text or combo
                    // editors, or an Integer from the margin editor.
                    row.set(columnIndex, aValue);
                }
            }
        }
    }
}
