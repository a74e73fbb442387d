/*
 * Builds the wizard page where the user reviews the database items chosen for import in a table,
 * one DatabaseResourceHolder per row, and edits each row's resource name, Tables Only flag and
 * where-clause key columns. Each time the page is about to show, aboutToDisplayPanel builds a
 * fresh model from the wizard's selected items, sets the column count, reattaches renderers and
 * rebuilds the layout. The model writes edits straight into the holders. The where-clause cell
 * opens a modal KeyChooser whose OK and Cancel buttons report back to the same editor object.
 * validatePanel checks the wizard's table and view selections for name clashes with existing
 * resources and asks whether to replace each one.
 */
package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.CheckboxTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StoredProcedureResourceEntityType;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class WizardPageTableDetails extends AbstractDatabaseImportWizardPage
{
    /**
     * Model column indices; columns 3 and 4 exist only when at least one row is not a stored
     * procedure, see setColumnCount.
     */
    public static final int COLUMN_TYPE = 0;
    public static final int COLUMN_DB_TABLE_NAME = 1;
    public static final int COLUMN_IMPORT_AS_NAME = 2;
    public static final int COLUMN_TABLES_ONLY = 3;
    public static final int COLUMN_WHERE_CLAUSE = 4;
    /**
     * Maximum pixel widths applied to the Type and Tables Only columns.
     */
    public static final int WIDTH_TYPE_COL = 90;
    public static final int WIDTH_TABLES_ONLY_COL = 90;
    /**
     * Help lines shown above the table; the first two are hidden for single-item imports and the
     * last two in the stored procedure editor.
     */
    private static final String INFO_TEXT_1 = "Clicking OK without changing anything will import the selected resources using the default name as shown in the <b>Import as Resource Name</b> column.";
    private static final String INFO_TEXT_2 = "Optionally, editing the <b>Import as Resource Name</b> will result in the resource being created with the new name.";
    private static final String INFO_TEXT_3 = "Optionally, setting a resource to be for use with <b>Tables Only</b>, allows you to select which key columns should be used to build the WHERE clause by clicking on the <b>Columns For Where Clause</b> table cell.";
    private static final String INFO_TEXT_4 = "Not checking the <b>Tables Only</b> box will automatically include all unique keys for that resource in the resource's where clause and the resource will be usable for non-table fields.";

    /**
     * Container that createDynamicContentPanel empties and refills, so the page can be rebuilt
     * each time it is shown.
     */
    private JPanel mainPanel;
    /**
     * Selected items taken from the wizard in initialise; null until then.
     */
    private ArrayList<DatabaseResourceHolder> _resourcesToImport = null;
    protected JTable _table = null;
    /**
     * Replaced with a new model on every initialise, so rows added on an earlier visit are not
     * duplicated.
     */
    protected DBImportTableModel _model = null;

    public WizardPageTableDetails(DatabaseImportWizard wizard)
    {
        super(wizard);
        createPanel();
    }

    /**
     * Order matters: setColumnCount fires a structure change, after which the JTable rebuilds its
     * columns from the model (its default behaviour), dropping any renderers set earlier, so
     * widths and renderers must be applied afterwards.
     */
    protected void initialise()
    {
        _resourcesToImport = importWizard.getSelectedImportItems();
        _model = new DBImportTableModel();
        _table.setModel(_model);
        setColumnCount();
        setColumnWidthsAndRenderers();
    }

    /**
     * Rebuilds the page content around the existing _table; mainPanel and _table must already
     * exist from createMainContentPanel. The form has one 400dlu content column and eleven rows:
     * help lines go in rows 2, 4, 6 and 8, the table in row 10, and the odd rows are spacing, so a
     * skipped help line just leaves its row empty.
     */
    private Component createDynamicContentPanel()
    {
        mainPanel.removeAll();
        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setPreferredSize(new Dimension(350, 250));
        FormLayout layout = new FormLayout(
                "5dlu, 400dlu, 5dlu",
                "5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // for single import we dont include the following:
        // Clicking OK without changing anything will import the selected resources using the default name as shown in the Import as Resource Name column.
        // Optionally, editing the Import as Resource Name will result in the resource being created with the new name.
        if (!importWizard.isSingleItemImport())
        {
            pb.add(new JLabel(new HTMLText(INFO_TEXT_1).toHTML()), cc.xy(2, 2));
            pb.add(new JLabel(new HTMLText(INFO_TEXT_2).toHTML()), cc.xy(2, 4));
        }
        if (!importWizard.isStoredProcedureEditor())
        {
            pb.add(new JLabel(new HTMLText(INFO_TEXT_3).toHTML()), cc.xy(2, 6));
            pb.add(new JLabel(new HTMLText(INFO_TEXT_4).toHTML()), cc.xy(2, 8));
        }
        pb.add(scrollPane, cc.xy(2, 10));
        // The returned panel is the same mainPanel object each time, now holding only the new
        // form.
        mainPanel.add(pb.getPanel());
        return mainPanel;
    }

    /**
     * Creates the shared panel and table once; later rebuilds reuse them and only swap the model.
     */
    protected Component createMainContentPanel()
    {
        mainPanel = new JPanel();
        _table = new JTable();
        return createDynamicContentPanel();
    }

    /**
     * Refreshes both the model and the layout from the wizard's current state whenever the page is
     * about to appear.
     */
    public void aboutToDisplayPanel()
    {
        initialise();
        createDynamicContentPanel();
    }

    /**
     * Adds the resources to import as rows and sets the column count;
     * stored procedures only get the first three columns.
     */

    private void setColumnCount()
    {
        // Starts true so that an empty selection also counts as stored-procedures-only and yields
        // three columns. Example: two tables and one stored procedure give five columns; two
        // stored procedures give three.
        boolean storedProcsOnly = true;
        DatabaseResourceHolder dbResourceHolder = null;
        Iterator<DatabaseResourceHolder> iter = _resourcesToImport.iterator();
        while (iter.hasNext())
        {
            dbResourceHolder = iter.next();
            // Each addRow fires a data-changed event; the column count is set only after all rows
            // are in.
            _model.addRow(dbResourceHolder);
            if (!dbResourceHolder.isStoredProc())
            {
                storedProcsOnly = false;
            }
        }
        if (storedProcsOnly)
        {
            _model.setColumnCount(3);
        }
        else
        {
            _model.setColumnCount(5);
        }
    }


    private void setColumnWidthsAndRenderers()
    {
        NonEditableCellRenderer nonEditableRenderer = new NonEditableCellRenderer();
        WhereClauseEdRend editorRenderer = new WhereClauseEdRend();
        IsEditableCheckBoxsCellRenderer isEditableCBRend = new IsEditableCheckBoxsCellRenderer();
        // View indices match model indices here because the columns were just recreated in model
        // order.
        TableColumnModel columns = _table.getColumnModel();
        TableColumn col = columns.getColumn(COLUMN_TYPE);
        col.setMaxWidth(WIDTH_TYPE_COL);
        // One renderer instance is shared by both read-only columns; the Import as Resource Name
        // column keeps the JTable defaults, so it edits as plain text when the model allows.
        col.setCellRenderer(nonEditableRenderer);
        col = columns.getColumn(COLUMN_DB_TABLE_NAME);
        col.setCellRenderer(nonEditableRenderer);

        // the Tables Only and where clause columns only exist when not all rows are stored procs
        if (_model.getColumnCount() > COLUMN_TABLES_ONLY)
        {
            col = columns.getColumn(COLUMN_TABLES_ONLY);
            col.setCellRenderer(isEditableCBRend);
            col.setMaxWidth(WIDTH_TABLES_ONLY_COL);

            col = columns.getColumn(COLUMN_WHERE_CLAUSE);
            // The same object is both editor and renderer, so its button shows while editing and
            // its text label otherwise.
            col.setCellEditor(editorRenderer);
            col.setCellRenderer(editorRenderer);
        }
    }

    /**
     * Returns the model's own row list rather than a copy, so edits made in the table are visible
     * through it.
     */
    public ArrayList<DatabaseResourceHolder> getSelectedResources()
    {
        return _model.getRows();
    }

    /**
     * Checks each of the wizard's table and view selections (not the table rows) against existing
     * resource names, using the name derived from its import-as name. Returns false only when the
     * user picks Cancel; No answers are collected and removed from the selections after the loop,
     * which avoids changing the list while it is being iterated.
     */
    public boolean validatePanel()
    {
        ArrayList<DatabaseResourceHolder> removals = new ArrayList<>();
        final String[] choices = new String[]{"Yes", "Yes to all", "No", "Cancel"};
        String defaultChoice = choices[0];
        // Once set by Yes to all, later clashes are marked for replacement without asking.
        boolean yesToAll = false;
        Iterator<DatabaseResourceHolder> iter = importWizard.getDip().getTableAndViewSelections().iterator();
        DatabaseResourceHolder tableSelected;
        while (iter.hasNext())
        {
            tableSelected = iter.next();
            String resourceName = DatabaseResourceHolder.getResourceNameForDBTableName(tableSelected.getImportAsName());
            boolean exists = false;
            // Stored procedures are checked against stored procedure resources and every other
            // type against database resources, so the same name in the other group is not a clash.
            if (tableSelected.getTableType() == DatabaseResourceHolder.TYPE_STORED_PROC)
            {
                StoredProcedureResourceEntityType storeProcEntityType =
                        DesignerState.inst().entityTypes().getStoredProcedureEntityType();
                String[] storeProcResources = storeProcEntityType.getExistingNames();
                exists = StringArrayUtil.findString(storeProcResources, resourceName, true) != -1;
            }
            else
            {
                DatabaseResourceEntityType dbEntityType =
                        DesignerState.inst().entityTypes().getDatabaseResourceEntityType();
                String[] dbResources = dbEntityType.getExistingNames();
                exists = StringArrayUtil.findString(dbResources, resourceName, true) != -1;
            }
            if (exists)
            {
                if (yesToAll)   // repeat last yes answer
                {
                    tableSelected.setReplace(true);
                    continue;
                }
                // The answer is handled by its index in choices: 0 Yes, 1 Yes to all, 2 No, 3
                // Cancel, with Yes as the default.
                int choice = DesignerHelper.displaySubstitutableChoiceMessage(null,
                        "Resource $ already exists. Replace with imported data ?", choices, defaultChoice, resourceName);
                switch (choice)
                {
                    case 0:
                        tableSelected.setReplace(true);
                        break;
                    case 1: // yes to all
                        tableSelected.setReplace(true);
                        yesToAll = true;
                        break;
                    case 2:
                        removals.add(tableSelected);
                        tableSelected.setReplace(false);
                        break;
                    // Cancel returns at once, so nothing is removed, though items already answered
                    // Yes keep their replace flag.
                    case 3:
                        return false;
                    // Any other index leaves the item selected with its replace flag unchanged.
                    default:
                        break;
                }
            }
        }
        importWizard.getDip().getTableAndViewSelections().removeAll(removals);
        return true;
    }


    /**
     * Provides model data for the table displaying the imported information
     */
    private class DBImportTableModel extends AbstractTableModel
    {

        /**
         * Holds the holders themselves, so setValueAt edits them in place.
         */
        ArrayList<DatabaseResourceHolder> _rows = new ArrayList<>();
        /**
         * Set by setColumnCount to 3 or 5; zero until then, so a new model shows no columns.
         */
        private int _colCount;

        public int getRowCount()
        {
            return _rows.size();
        }

        public int getColumnCount()
        {
            return _colCount;
        }

        public void setColumnCount(int colCount)
        {
            _colCount = colCount;
            // A structure change makes the JTable recreate its columns, which discards renderers
            // and editors set on the old ones.
            fireTableStructureChanged();
        }

        public void addRow(DatabaseResourceHolder dbResourceHolder)
        {
            _rows.add(dbResourceHolder);
            fireTableDataChanged();
        }

        public ArrayList<DatabaseResourceHolder> getRows()
        {
            return _rows;
        }

        /**
         * The import-as name is locked for single-item imports, Tables Only is locked for stored
         * procedures, and the where clause is editable only for a non-stored-procedure row marked
         * Tables Only that has unique keys. Example: a table with Tables Only unchecked gets a
         * read-only where-clause cell.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            DatabaseResourceHolder row = _rows.get(rowIndex);
            switch (columnIndex)
            {
                case COLUMN_TYPE:
                case COLUMN_DB_TABLE_NAME:
                    return false;
                case COLUMN_IMPORT_AS_NAME:
                    return !importWizard.isSingleItemImport();
                case COLUMN_TABLES_ONLY:
                    return !(row.isStoredProc());
                case COLUMN_WHERE_CLAUSE:
                    if (row.isTablesOnly() && !row.isStoredProc())
                    {
                        return row.hasUniqueKeys();
                    }
                    else
                    {
                        return false;
                    }
                default:
                    return false;
            }
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case COLUMN_TYPE:
                    return "Type";
                case COLUMN_DB_TABLE_NAME:
                    return "Database Item Name";
                case COLUMN_IMPORT_AS_NAME:
                    return "Import as Resource Name";
                case COLUMN_TABLES_ONLY:
                    return "Tables Only";
                case COLUMN_WHERE_CLAUSE:
                    return "Columns For Where Clause";
                default:
                    return "";
            }
        }

        /**
         * Boolean for Tables Only makes the JTable use its default check-box editor for that
         * column, since no editor is set on it.
         */
        public Class getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case COLUMN_TYPE:
                case COLUMN_DB_TABLE_NAME:
                case COLUMN_IMPORT_AS_NAME:
                    return String.class;
                case COLUMN_TABLES_ONLY:
                    return Boolean.class;
                case COLUMN_WHERE_CLAUSE:
                    return String.class;
                default:
                    return Object.class;
            }
        }

        /**
         * The where-clause value is the row's unique key map, which WhereClauseEdRend casts to a
         * HashMap of column name to Boolean.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            DatabaseResourceHolder row = _rows.get(rowIndex);
            switch (columnIndex)
            {
                case COLUMN_TYPE:
                    return row.getTypeString();
                case COLUMN_DB_TABLE_NAME:
                    return row.getDBTableName();
                case COLUMN_IMPORT_AS_NAME:
                    return row.getImportAsName();
                case COLUMN_TABLES_ONLY:
                    return row.isTablesOnly();
                case COLUMN_WHERE_CLAUSE:
                    return row.getUniqueKeyMap();
                default:
                    return null;
            }
        }

        /**
         * Called by the JTable after an edit stops, with the editor's value; columns 0 and 1 are
         * never editable, so they need no case.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            DatabaseResourceHolder row = _rows.get(rowIndex);
            switch (columnIndex)
            {
                case COLUMN_IMPORT_AS_NAME :
                    row.setImportAsName((String)aValue);
                    break;
                case COLUMN_TABLES_ONLY :
                    row.setTablesOnly((Boolean)aValue);
                    // if the user has decided it isn't for tables only we are going to add all the unique keys to the
                    // key map for this table so that the resource will look right when we go back into the Designer
                    if (!((Boolean)aValue).booleanValue())
                    {
                        row.setAllUniqueKeysTrue();
                    }
                    break;
                case COLUMN_WHERE_CLAUSE :
                    // The map comes from WhereClauseEdRend.getCellEditorValue.
                    row.setUniqueKeyMap((HashMap)aValue);
                    break;
            }
        }

        /**
         * True if any row has the stored procedure table type; compares getTableType rather than
         * calling isStoredProc.
         */
        public boolean hasStoredProcs()
        {
            Iterator iter = _rows.iterator();
            DatabaseResourceHolder row;
            while (iter.hasNext())
            {
                row = (DatabaseResourceHolder) iter.next();
                if (row.getTableType() == DatabaseResourceHolder.TYPE_STORED_PROC)
                {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Renders read-only text with one shared label; selection and focus are ignored, so these
     * cells never show highlighting.
     */
    public class NonEditableCellRenderer implements TableCellRenderer
    {
        private DefaultTableCellRenderer _tableCellRenderer = null;

        public NonEditableCellRenderer()
        {
            _tableCellRenderer = new DefaultTableCellRenderer();
            // use the default button background so the cell looks read only
            _tableCellRenderer.setBackground(new JButton().getBackground());
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The cast requires a String value.
            _tableCellRenderer.setText((String) value);
            return _tableCellRenderer;
        }
    }

    /**
     * Draws the Tables Only check box centred, with a button-coloured background when the cell is
     * read-only and white otherwise.
     */
    public class IsEditableCheckBoxsCellRenderer implements TableCellRenderer
    {
        private CheckboxTableCellRenderer _tableCellRenderer = null;

        public IsEditableCheckBoxsCellRenderer()
        {
            _tableCellRenderer = new CheckboxTableCellRenderer();
            _tableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // non editable cells get the default button background
            if (!_table.isCellEditable(row, column))
            {
                _tableCellRenderer.setBackground(new JButton().getBackground());
            }
            else
            {
                _tableCellRenderer.setBackground(Color.white);
            }
            // Unboxes the value, so it must not be null.
            _tableCellRenderer.setSelected((Boolean) value);
            return _tableCellRenderer;
        }
    }

    /**
     * Serves the where-clause column both ways: as renderer it shows the selected key names as
     * text, and as editor it shows a button that opens the KeyChooser. It also listens to the
     * KeyChooser's OK and Cancel buttons, so all three buttons share actionPerformed.
     */
    public class WhereClauseEdRend extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, ActionListener
    {
        /**
         * Key map of the cell being edited; set when editing starts and, after OK, replaced with
         * the map read back from the dialog.
         */
        private HashMap _currentKeyMap;
        private JButton _button;
        private KeyChooser _keyChooser;
        private DefaultTableCellRenderer _tableCellRenderer = new DefaultTableCellRenderer();

        protected static final String EDIT = "edit";

        public WhereClauseEdRend()
        {
            _button = new JButton();
            _button.setActionCommand(EDIT);
            _button.addActionListener(this);
            _button.setBorderPainted(false);
            _button.setHorizontalAlignment(SwingConstants.LEFT);
            // One chooser per editor, owned by the wizard's dialog; it is modal, so showing it
            // blocks until OK or Cancel hides it.
            _keyChooser = new KeyChooser(importWizard.getDialog());
            _keyChooser.setOkCancelButtonHandler(this);
        }

        /**
         * Handles events from the editor button and from
         * the dialog's OK and Cancel buttons.
         */
        public void actionPerformed(ActionEvent e)
        {
            // The editor button is told apart by its action command; OK and Cancel are told apart
            // by button text, which must match the labels KeyChooser gives them.
            Object source = e.getSource();
            String sourceText = null;
            if (source instanceof JButton)
            {
                sourceText = ((JButton) source).getText();
            }
            if (EDIT.equals(e.getActionCommand()))
            {
                // setVisible(true) on the modal dialog returns only after OK or Cancel has hidden
                // it, so _currentKeyMap already holds the result; fireEditingStopped then makes
                // the JTable fetch getCellEditorValue and pass it to setValueAt.
                _keyChooser.setKeyMap(_currentKeyMap);
                _keyChooser.setVisible(true);
                //Make the renderer reappear.
                fireEditingStopped();
            }
            else if ("OK".equals(sourceText))  //Hide the Key Chooser.
            {
                // getKeyMap refills the map the dialog was given, which is the same object as
                // _currentKeyMap, so the row's map is updated in place as well.
                _currentKeyMap = _keyChooser.getKeyMap();
                _keyChooser.setVisible(false);
            }
            else if ("Cancel".equals(sourceText))
            {
                // Cancel leaves _currentKeyMap as it was, so stopping the edit writes back the
                // unchanged map.
                _keyChooser.setVisible(false);
            }
        }

        public Object getCellEditorValue()
        {

            return _currentKeyMap;
        }

        //Implement the one method defined by TableCellEditor.
        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column)
        {
            // The value is the row's unique key map from the model.
            _currentKeyMap = (HashMap) value;
            _button.setText(getWhereStr(_currentKeyMap));
            return _button;
        }

        /**
         * Returns the string of the values set to true in the <code>HashMap</code>
         */
        private String getWhereStr(HashMap uniqueKeyMap)
        {
            // Joins with comma and space the keys whose value is Boolean.TRUE, in the map's
            // iteration order. Example: {ID=TRUE, CODE=FALSE, REF=TRUE} gives "ID, REF" or "REF,
            // ID", since HashMap order is not fixed; a map with no true values gives an empty
            // string.
            String key;
            StringBuffer result = new StringBuffer();
            Iterator iter = uniqueKeyMap.keySet().iterator();
            while (iter.hasNext())
            {
                key = (String) iter.next();
                // Compared by reference, which matches the Boolean.TRUE values that KeyChooser
                // stores.
                if (uniqueKeyMap.get(key) == Boolean.TRUE)
                {
                    if (result.length() > 0)
                    {
                        result.append(", ");
                    }
                    result.append(key);
                }
            }
            return result.toString();
        }

        //Implement the one method defined by TableCellRenderer.
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Same read-only colouring as the Tables Only renderer, so a where-clause cell that
            // cannot be edited takes the button background.
            if (!_table.isCellEditable(row, column))
            {
                _tableCellRenderer.setBackground(new JButton().getBackground());
            }
            else
            {
                _tableCellRenderer.setBackground(Color.white);
            }
            // The value must be a non-null HashMap.
            _tableCellRenderer.setText(getWhereStr((HashMap) value));
            return _tableCellRenderer;
        }
    }

    // we need an instance of this class to allow the user to change the check boxes;
    class KeyChooser extends JDialog
    {
        /**
         * The map being edited; setKeyMap replaces it with the caller's map, and getKeyMap clears
         * and refills that same object.
         */
        HashMap _keyMap = new HashMap();
        /**
         * Check boxes currently shown, one per key, rebuilt on each showing.
         */
        ArrayList _checkBoxes = new ArrayList();
        GridBagPanel _mainPanel = null;
        JButton _okButton = new JButton("OK");
        JButton _cancelButton = new JButton("Cancel");

        public KeyChooser(JDialog parentDialog)
        {
            // Modal, so setVisible(true) blocks the caller until the dialog is hidden.
            super(parentDialog, true);
            getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
            GridBagPanel contentPanel = new GridBagPanel();
            _mainPanel = new GridBagPanel();
            int ypos = 0;
            // Rows in the content panel: key check boxes at 0, separator at 1, OK and Cancel at 2.
            contentPanel.add(_mainPanel, 0, ypos++, new Insets(0, 0, 0, 0));
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridLayout(1, 2, 12, 12));
            buttonPanel.add(_okButton);
            buttonPanel.add(_cancelButton);
            contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL), 0, ypos++, new Insets(6, 12, 6, 12));
            contentPanel.add(buttonPanel, 0, ypos, new Insets(6, 12, 12, 12));
            getContentPane().add(contentPanel);
            setTitle("Select columns");
        }

        public void setKeyMap(HashMap keyMap)
        {
            _keyMap = keyMap;
        }

        /**
         * Returns the all the unique keys and whether they have been selected from the checkboxes.
         */
        public HashMap getKeyMap()
        {
            // Clearing then refilling drops keys that have no check box; every shown key is
            // written back as TRUE or FALSE. Example: ID checked and CODE unchecked give {ID=TRUE,
            // CODE=FALSE}.
            _keyMap.clear();
            JCheckBox cb;
            Iterator iter = _checkBoxes.iterator();
            while (iter.hasNext())
            {
                cb = (JCheckBox) iter.next();
                if (cb.isSelected())
                {
                    _keyMap.put(cb.getText(), Boolean.TRUE);
                }
                else
                {
                    _keyMap.put(cb.getText(), Boolean.FALSE);
                }
            }
            return _keyMap;
        }

        /**
         * Registers the OK and Cancel buttons with listeners
         */
        public void setOkCancelButtonHandler(ActionListener l)
        {
            _okButton.addActionListener(l);
            _cancelButton.addActionListener(l);
        }

        /**
         * Showing rebuilds the check boxes from the current key map before the dialog becomes
         * visible; a null map shows none. Packing and centring on the parent run on hide as well
         * as show.
         */
        public void setVisible(boolean b)
        {
            if (b)
            {
                JCheckBox cb;
                Iterator iter = _checkBoxes.iterator();
                Iterator keyIter;
                String key;
                while (iter.hasNext())
                {
                    cb = (JCheckBox) iter.next();
                    // Old boxes are removed first so a key map from another row does not leave
                    // stale boxes behind.
                    _mainPanel.remove(cb);
                }
                _checkBoxes.clear();
                if (_keyMap != null)
                {
                    int ypos = 0;
                    boolean isFirst = true;
                    keyIter = _keyMap.keySet().iterator();
                    while (keyIter.hasNext())
                    {
                        key = (String) keyIter.next();
                        cb = new JCheckBox(key);
                        if (Boolean.TRUE.equals(_keyMap.get(key)))
                        {
                            cb.setSelected(true);
                        }
                        // The first box gets a 12-pixel top inset, the rest 6 pixels.
                        _mainPanel.add(cb, 0, ypos++, new Insets(isFirst ? 12 : 6, 12, 0, 12));
                        _checkBoxes.add(cb);
                        if (isFirst)
                        {
                            isFirst = false;
                        }
                    }
                }
            }
            pack();
            setLocationRelativeTo(getParent());
            // For true this call blocks, because the dialog is modal, until OK or Cancel hides it.
            super.setVisible(b);
        }

        /**
         * Empties the key map and the check-box list before releasing the dialog.
         */
        public void dispose()
        {
            _keyMap.clear();
            _checkBoxes.clear();
            super.dispose();
        }
    }// end class
}
