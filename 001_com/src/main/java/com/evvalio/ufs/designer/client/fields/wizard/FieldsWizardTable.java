/*
 * Provides an editable Swing table in which the user defines new fields, one row per field, backed
 * by an inner model that holds a list of NewFieldContainer objects. When the component is a
 * JobContext, only the name and input-type columns are shown; otherwise all six columns are shown.
 * Typed names go through FieldNameEditor, which uppercases them, validates them and rejects
 * duplicates, and which fills an empty label from the name. importFields adds rows from a modal
 * source dialog: it first drops rows with no name, then replaces any row whose name matches an
 * imported one. getFields hands the current rows to callers.
 */
package com.evvalio.ufs.designer.client.fields.wizard;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldDisplayType;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FieldsImportDialog;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldImportInfo;
import com.evvalio.ufs.mapping.UnsupportedFieldTypeException;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class FieldsWizardTable extends JTable
{

    private static final String[] COLUMN_NAMES_FOR_VISIBLE_TABLE = { "Field name","Field type","Field data length","Display type","Label text","Mapped resource"};

    private static final String[] COLUMN_NAMES_FOR_DATA_ONLY_TABLE = { "Field name","Field type"};

    /**
     * These indices are positions in COLUMN_NAMES_FOR_VISIBLE_TABLE; the data-only table has just
     * FIELD_NAME and INPUT_TYPE, so the other indices must not be used against its column model.
     */
    private static final int FIELD_NAME = 0;
    private static final int INPUT_TYPE = 1;
    private static final int LENGTH = 2;
    private static final int DISPLAY_TYPE = 3;
    private static final int LABEL_TEXT = 4;
    private static final int MAPPED_RESOURCE = 5;


    private FieldsWizardModel model;
    private StandaloneUFSComponent component;
    private String prefix;
    /**
     * Set once in the constructor; it drives both the column count and which editors are
     * installed.
     */
    private boolean dataOnly;

    public FieldsWizardTable(StandaloneUFSComponent component, String prefix)
    {
        super();
        this.component = component;
        this.prefix = prefix;
        // The JTable superclass builds its columns from getColumnCount when setModel is called,
        // and that count reads dataOnly, so dataOnly must be settled before setModel below.
        this.model = new FieldsWizardModel();
        if (component instanceof JobContext)
        {
            dataOnly =true;
        }
        super.setModel(model);
        // Needs the columns created by setModel, so it must run after it.
        this.initialiseColumnRenderers();
    }

    private String[] getColumnNames()
    {
        if (dataOnly)
        {
            return COLUMN_NAMES_FOR_DATA_ONLY_TABLE;
        }
        else
        {
            return COLUMN_NAMES_FOR_VISIBLE_TABLE;
        }
    }

    private void initialiseColumnRenderers()
    {
        TableColumn column;

        ComboTableCellRenderer renderer = new ComboTableCellRenderer();

        // A data-only table has two columns, so asking for column DISPLAY_TYPE there would fail;
        // the display-type editor is installed only for the full table.
        if (!dataOnly)
        {
            //set up the display type combobox
            JComboBox displayType = new JComboBox(SystemConfigInstance.getInstance().getFieldDisplayTypes().getDisplayTypes(true,false,false));
            // One renderer instance serves both combo lists and both columns.
            displayType.setRenderer(renderer);
            TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);
            //add the combobox to the DisplayType column
            column = getColumnModel().getColumn(DISPLAY_TYPE);
            column.setCellRenderer(renderer);
            column.setCellEditor(displayTypeEditor);
        }

        //set up the input type combobox
        JComboBox inputFormat = new JComboBox(SystemConfigInstance.getInstance().getFieldInputTypes().getAllFieldTypes());
        inputFormat.setRenderer(renderer);
        TableCellEditor inputFormatEditor = new DefaultCellEditor(inputFormat);
        //add the combobox to the InputFormat column
        column = getColumnModel().getColumn(INPUT_TYPE);
        column.setCellRenderer(renderer);
        column.setCellEditor(inputFormatEditor);

        //set our own editor for the field name column, to modify the value entered when we stop editing
        column = getColumnModel().getColumn(FIELD_NAME);
        // Replaces the default text editor so that stopCellEditing can validate and normalise the
        // name before it reaches the model.
        column.setCellEditor(new FieldNameEditor());
    }

    /**
     * Any pending edit is committed to its old row before the new row is appended. The result of
     * stopCellEditing is not checked, so the row is added even when the editor refuses to stop.
     */
    public void addFieldRow()
    {
        if (isEditing())
        {
            this.getCellEditor().stopCellEditing();
        }
        model.addRow();
    }

    public void deleteFieldRows()
    {
        // An edit the editor refuses to stop is dropped, so the editor is not left on a row that
        // moves or goes.
        if (isEditing() && !this.getCellEditor().stopCellEditing())
        {
            this.getCellEditor().cancelCellEditing();
        }
        int[] rows = getSelectedRows();
        // Rows are removed from the highest index down so earlier removals do not shift the rows
        // still to go; with {1,3} selected, row 3 goes first, then row 1.
        for (int i = rows.length -1; i >=0; i--)
        {
            model.deleteRow(rows[i]);
        }
    }

    public NewFieldContainer[] getFields()
    {
        // The array is new, but its elements are the same container objects the table edits.
        return model.getFields();
    }

    private  class FieldsWizardModel extends AbstractTableModel
    {
        /**
         * List position is the table row index; the model fires only full-table change events.
         */
        private  ArrayList<NewFieldContainer> values;

        /**
         * Reporting LENGTH as Integer lets JTable pick its numeric editor and renderer for that
         * column; other columns fall back to the superclass type.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            switch (columnIndex)
            {
                case LENGTH:
                    return Integer.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        public FieldsWizardModel()
        {
            values = new ArrayList<NewFieldContainer>();
            // The table therefore opens with one blank row ready for typing.
            values.add(new NewFieldContainer());
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            // The casts below rely on each column's editor producing that type. MAPPED_RESOURCE
            // has no case, so writes to it are ignored, and no change event is fired here.
            NewFieldContainer container = values.get(rowIndex);
            switch (columnIndex)
            {
                case FIELD_NAME:
                    container.setFieldName((String)value);
                    break;
                case INPUT_TYPE:
                    container.setInputType((FieldInputType)value);
                    break;
                case LENGTH:
                    // A cleared cell gives null, which keeps the length the row had.
                    if (value != null)
                    {
                        container.setLength(((Integer)value).intValue());
                    }
                    break;
                case DISPLAY_TYPE:
                    container.setDisplayType((FieldDisplayType)value);
                    break;
                case LABEL_TEXT:
                    container.setLabelText((String)value);
                    break;
            }
        }

        public int getColumnCount()
        {
            return FieldsWizardTable.this.getColumnNames().length;
        }

        public int getRowCount()
        {
            return values.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Rows past the end of the list read as null instead of failing.
            if (rowIndex < values.size())
            {
                NewFieldContainer container = values.get(rowIndex);
                switch (columnIndex)
                {
                    case FIELD_NAME:
                        return container.getFieldName();
                    case INPUT_TYPE:
                        return container.getInputType();
                    case LENGTH:
                        return new Integer(container.getLength());
                    case DISPLAY_TYPE:
                        return container.getDisplayType();
                    case LABEL_TEXT:
                        return container.getLabelText();
                    case MAPPED_RESOURCE:
                    {
                        // Only rows that came from an import and kept a source show the source id;
                        // typed rows show nothing.
                        if (container.imported && container.source != null)
                        {
                            return container.source.getSourceId();
                        }
                        else
                        {
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {

            switch (columnIndex)
            {
                case FIELD_NAME:
                case INPUT_TYPE:
                case LENGTH:
                case DISPLAY_TYPE:
                case LABEL_TEXT:
                    return true;
                case MAPPED_RESOURCE:
                    return false;
            }
            return false;
        }

        @Override
        public String getColumnName(int column)
        {
            return FieldsWizardTable.this.getColumnNames()[column];
        }

        public void addRow()
        {
            addRow(new NewFieldContainer());
        }

        protected void addRow(NewFieldContainer nfc)
        {
            values.add(nfc);
            // A whole-table change is fired instead of a row insertion, so every row is redrawn.
            this.fireTableDataChanged();
        }

        public void deleteRow(int row)
        {
            values.remove(row);
            this.fireTableDataChanged();
        }

        public NewFieldContainer[] getFields()
        {
            return values.toArray(new NewFieldContainer[values.size()]);
        }



        /**
         * Linear scan with exact string comparison; the row being edited is included, so callers
         * must already know the name differs from that row's stored value.
         */
        public boolean fieldNameExits(String value)
        {
            Iterator<NewFieldContainer> i = values.iterator();
            while (i.hasNext())
            {
            	NewFieldContainer container = i.next();
                if (StringUtil.areStringsEqual(value, container.getFieldName()))
                {
                    return true;
                }
            }
            return false;
        }

        protected void removeEmptyRows()
        {
            // Matches are gathered first and removed afterwards, so the list is not changed while
            // its iterator is in use.
            ArrayList<NewFieldContainer> deleteMe = new ArrayList<NewFieldContainer>();

            Iterator<NewFieldContainer> i = values.iterator();
            while (i.hasNext())
            {
                NewFieldContainer nfc = i.next();
                if (StringUtil.isStringNullOrEmpty(nfc.fieldName))
                {
                    deleteMe.add(nfc);
                }
            }

            // No event is fired when nothing was removed.
            if (deleteMe.size() > 0)
            {
                values.removeAll(deleteMe);
                fireTableDataChanged();
            }
        }

        /**
         * Returns the first row with the same name, or -1; only the name is compared, so a
         * different container with an equal name still matches.
         */
        protected int getRowIndex(NewFieldContainer nfc)
        {
            for (int i = 0; i < values.size(); i++)
            {
                NewFieldContainer compare = values.get(i);
                if (StringUtil.areStringsEqual(nfc.fieldName, compare.fieldName))
                {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * The JTable calls stopCellEditing first; when that succeeds, it reads getCellEditorValue and
     * stores the result through setValueAt.
     */
    private class FieldNameEditor extends AbstractCellEditor implements TableCellEditor
    {

        private JTextField text;

        public FieldNameEditor()
        {
            this.text = new JTextField();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // The model holds field names as String, so the cast holds for this column.
            text.setText((String)value);
            return text;
        }

        public Object getCellEditorValue()
        {
            //return the value of the text field

            String name = text.getText();

            // Resolves to the outer table's editing row, which is still set while the value is
            // being read.
            int row = getEditingRow();

            if (!(component instanceof JobContext))
            {
                String labelText = (String)model.getValueAt(row, LABEL_TEXT);
                // The label is derived only once, when the row has a name and no label yet, so a
                // label the user typed is never overwritten.
                if (!StringUtil.isStringNullOrEmpty(name) && StringUtil.isStringNullOrEmpty(labelText))
                {
                    //if label text empty, copy labelText from name
                    labelText = FieldNameUtility.convertFieldNameToLabel(name,labelText,false);
                    model.setValueAt(labelText,row,LABEL_TEXT);
                    // The label is written straight into the model, which does not fire on
                    // setValueAt, so this event makes the label cell repaint.
                    model.fireTableDataChanged();
                }
            }
            return name;
        }

        /**
         * Returning false keeps the editor open on the cell. For example, typing "cust_id" into an
         * empty row becomes "CUST_ID"; it is validated, checked against the other rows and, if
         * unique, written back to the text field so getCellEditorValue returns the final form.
         */
        public boolean stopCellEditing()
        {
            String fieldNameWithoutPrefix = text.getText();

            if (!StringUtil.isStringNullOrEmpty(fieldNameWithoutPrefix))
            {
                fieldNameWithoutPrefix = fieldNameWithoutPrefix.toUpperCase();
            }

            int row = FieldsWizardTable.this.getEditingRow();
            String value = (String)model.getValueAt(row, FIELD_NAME);
            // An unchanged name is accepted without validation, which also keeps the duplicate
            // check below from matching the row against itself.
            if (StringUtil.areStringsEqual(fieldNameWithoutPrefix, value))
            {
                return super.stopCellEditing();
            }
            if (!StringUtil.isStringNullOrEmpty(fieldNameWithoutPrefix))
            {
                // Without a prefix, the validator's result replaces the name, and an empty result
                // falls through to rejection.
                if (StringUtil.isStringNullOrEmpty(prefix))
                {
                    fieldNameWithoutPrefix = FieldNameUtility.validateFieldForCreation(FieldsWizardTable.this.component, fieldNameWithoutPrefix);
                }
                else
                {
                    // With a prefix, only the prefixed form is validated; the stored name stays
                    // without the prefix, and it is kept only when validation returns a non-empty
                    // value.
                    String fieldNameWithPrefix = FieldNameUtility.addTableColumnPrefix(prefix, fieldNameWithoutPrefix);
                    fieldNameWithPrefix = FieldNameUtility.validateTableColumnFieldForCreation(fieldNameWithPrefix, true, component);
                    if (StringUtil.isStringNullOrEmpty(fieldNameWithPrefix))
                    {
                        return false;
                    }
                }

                if (!StringUtil.isStringNullOrEmpty(fieldNameWithoutPrefix))
                {
                    if (model.fieldNameExits(fieldNameWithoutPrefix))
                    {
                        DesignerHelper.displayErrorMessage(null, "Field Name already exists in the list");
                        return false;
                    }
                    text.setText(fieldNameWithoutPrefix);
                    return super.stopCellEditing();
                }
            }
            // An empty name is never accepted through this path.
            return false;
        }



        /**
         * Ends editing with the text exactly as typed, skipping uppercasing, validation and the
         * duplicate check.
         */
        protected void forceStopEditing()
        {
            super.stopCellEditing();
        }
    }

    public void importFields()
    {
        // A NothingToImportException from the dialog is swallowed, so the table is left untouched.
        try
        {
           FieldsImportDialog importDialog = new FieldsImportDialog(component);
            String result = importDialog.showModal();
            if (StringUtil.areStringsEqual(result, "OK"))
            {
                try
                {
                    // Blank rows are cleared before any imported rows are appended, so the imports
                    // follow the named rows.
                    removeEmptyRows();

                    Vector<SourceField> selectedSourceFields = importDialog.getSelectedSourceFields();

                    Source source = importDialog.getSelectedSource();

                    // An UnsupportedFieldTypeException stops the loop; rows added before the
                    // failing field stay in the table.
                    for (SourceField sf : selectedSourceFields)
                    {
                        NewFieldContainer nfc = new NewFieldContainer();
                        addSourceRow(nfc,importDialog.getPrefix(),source,sf);
                    }
                }
                catch (UnsupportedFieldTypeException usfte)
                {
                    DesignerHelper.displayErrorMessage(null,usfte.getMessage());
                }
            }
        }
        catch (FieldsImportDialog.NothingToImportException ntie)
        {

        }
    }

    /**
     * The name is set first because the duplicate check at the end depends on it. Any existing row
     * with the same name is removed and the new one is appended, so importing a field again
     * replaces its row at the end of the table.
     */
    private void addSourceRow(NewFieldContainer nfc, String prefix, Source source, SourceField sf)
            throws UnsupportedFieldTypeException
    {
        nfc.setImported(true);
        setFieldId(nfc, sf, prefix);
        setSelectedInputType(nfc, source, sf);
        nfc.setLength(sf.getSourceFieldLength());
        setSelectedDisplayType(nfc, source, sf);
        nfc.setSource(source);
        setLabelText(nfc, sf);
        nfc.setSourceField(sf);

        if (this.model.fieldNameExits(nfc.getFieldName()))
        {
            int index = this.model.getRowIndex(nfc);
            if (index != -1)
            {
                this.model.deleteRow(index);
            }
        }
        this.model.addRow(nfc);
    }

    private void setFieldId(NewFieldContainer nfc, SourceField sf, String prefix)
    {
        String fieldId;

        if (!StringUtil.isStringNullOrEmpty(prefix))
        {
            // Only the prefix is uppercased; for example, prefix "ab" with source id "Name" gives
            // "ABName" before conversion.
            fieldId = prefix.toUpperCase() + sf.getSourceFieldId();
        }
        else
        {
            fieldId = sf.getSourceFieldId();
        }

        String newFieldId = FieldNameUtility.convertSourceFieldNameToFieldName(fieldId);

        nfc.setFieldName(newFieldId);
    }


    private void setSelectedInputType(NewFieldContainer nfc, Source source, SourceField sf)
            throws UnsupportedFieldTypeException
    {
        SourceFieldImportInfo info = source.getSourceFieldImportInfo(sf);

        String type;
        if (info != null)
        {
            type = info.getFieldInputType();
        }
        else
        {
            // Without import info, the field is treated as character type.
            type = FieldInputTypes.sCHAR_TYPE;

        }
        nfc.setInputType(FieldInputTypes.findInputType(type));
    }

    private void setSelectedDisplayType(NewFieldContainer nfc, Source source, SourceField sf)
            throws UnsupportedFieldTypeException
    {
        SourceFieldImportInfo info = source.getSourceFieldImportInfo(sf);

        String type;
        if (info != null)
        {
            // The display choice is driven by the input type reported for the source field.
            type = info.getFieldInputType();
        }
        else
        {
            type = FieldInputTypes.sCHAR_TYPE;
        }

        // Only boolean sources change the display type, to checkbox; others keep the container's
        // default text type.
        if (FieldInputTypes.isBoolean(type))
        {
            nfc.setDisplayType(SystemConfigInstance.getInstance().getFieldDisplayTypes().findFieldType(FieldDisplayTypes.getCheckboxType()));
        }

    }

    private void setLabelText(NewFieldContainer nfc, SourceField sf)
    {
        // The label comes from the raw source id, not from the prefixed field name.
        String name = sf.getSourceFieldId();
        nfc.setLabelText(FieldNameUtility.convertFieldNameToLabel(name,null,false));
    }

    
    /**
     * An edit in progress is committed first so the emptiness check sees the typed name. The name
     * editor is force-stopped so an invalid or duplicate name cannot block the import; for other
     * editors, a refusal is not checked.
     */
    private void removeEmptyRows()
    {
        if (this.isEditing())
        {
            TableCellEditor editor = this.getCellEditor();
            if (editor instanceof FieldNameEditor)
            {
                ((FieldNameEditor)editor).forceStopEditing();
            }
            else
            {
                editor.stopCellEditing();
            }
        }
        this.model.removeEmptyRows();
    }

    /**
     * Holds the data for one row. Its display and input defaults are looked up from
     * SystemConfigInstance whenever a container is created, including the blank row built by the
     * model's constructor.
     */
    public class NewFieldContainer
    {
    	private String fieldName=null;
    	private FieldDisplayType displayType = SystemConfigInstance.getInstance().getFieldDisplayTypes().findFieldType(FieldDisplayTypes.getTextType());
    	private FieldInputType inputType = SystemConfigInstance.getInstance().getFieldInputTypes().findFieldType(FieldInputTypes.getCharacterType());
    	private String labelText ;
    	/**
    	 * Also the length kept when a LENGTH cell is cleared, since setValueAt ignores null.
    	 */
    	private int length=255;
        /**
         * imported and source together decide what the mapped-resource column shows; sourceField
         * is only carried along for callers of getFields.
         */
        private boolean imported;
        private Source source;
        private SourceField sourceField;

        public NewFieldContainer()
        {
            this.labelText = "";
        }

        public String getFieldName()
        {
            return fieldName;
        }

        public void setFieldName(String fieldName)
        {
            this.fieldName = fieldName;
        }

        public FieldDisplayType getDisplayType()
        {
            return displayType;
        }

        public void setDisplayType(FieldDisplayType displayType)
        {
            this.displayType = displayType;
        }

        public FieldInputType getInputType()
        {
            return inputType;
        }

        public void setInputType(FieldInputType inputType)
        {
            this.inputType = inputType;
        }

        public int getLength()
        {
            return length;
        }

        public void setLength(int length)
        {
            this.length = length;
        }

        public String getLabelText()
        {
            return labelText;
        }

        public void setLabelText(String labelText)
        {
            this.labelText = labelText;
        }

        public void setImported(boolean imported)
        {
            this.imported = imported;
        }

        public boolean isImported()
        {
            return this.imported;
        }

        public void setSource(Source source)
        {
            this.source = source;
        }

        public Source getSource()
        {
            return source;
        }

        public void setSourceField(SourceField sourceField)
        {
            this.sourceField = sourceField;
        }

        public SourceField getSourceField()
        {
            return this.sourceField;
        }
    }
}
