/*
 * Writes a table field and its column fields into a transport document and reads them back. Export
 * records the table's source definition, column prefix and optional inserted source definition,
 * then nests each column under a tableFieldColumns element. Each column's own content is handled
 * by the migration that FormFieldMigrationFactory picks for that column. On import, data from
 * releases below 4 yields only column ids, while newer data yields full column fields registered
 * in the root component. Every descent into an element is paired with a move back up, so the
 * processor ends at the element where it started.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.Field;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.migration.TransportProcessor;

public class TableFieldMigration extends FormFieldMigration
{
    // Elements
    protected static final String ELEMENT_SOURCEID = "tableResourceName";
    protected static final String ELEMENT_SOURCESETINCOMPONENTID = "tableResourceSetInComponentId";
    protected static final String ELEMENT_INSERTEDSOURCEID = "insertedTableResourceName";
    protected static final String ELEMENT_INSERTEDSOURCESETINCOMPONENTID = "insertedTableResourceSetInComponentId";
    protected static final String ELEMENT_COLUMNPREFIX = "columnPrefix";
    protected static final String ELEMENT_TABLEFIELDCOLUMNS = "tableFieldColumns";
    protected static final String ELEMENT_COLUMNFIELD = "columnField";
    protected static final String ELEMENT_COLUMNFIELDID = "columnFieldId";

    protected void exportSubclassItems(Field field, TransportProcessor tp) throws FormException
    {
        TableField tableField = (TableField)field;
        // Both source elements are written unconditionally, so the table field must have a source
        // definition here; only the inserted source definition may be absent.
        tp.addNewElement(ELEMENT_SOURCEID, tableField.getSourceDef().getSourceId());
        tp.addNewElement(ELEMENT_SOURCESETINCOMPONENTID, tableField.getSourceDef().getSourceSetInComponentId());
        tp.addNewElement(ELEMENT_COLUMNPREFIX, tableField.getTableColumnPrefix());
        // The two inserted elements are written only together, which matches the import, where
        // they are restored only when both are present.
        if(tableField.getInsertedSourceDef() != null)
        {
            tp.addNewElement(ELEMENT_INSERTEDSOURCEID, tableField.getInsertedSourceDef().getSourceId());
            tp.addNewElement(ELEMENT_INSERTEDSOURCESETINCOMPONENTID,
                             tableField.getInsertedSourceDef().getSourceSetInComponentId());
        }
        exportColumns(tp, tableField);
    }

    protected void exportColumns(TransportProcessor tp, TableField tableField) throws FormException
    {
        tp.addNewElement(ELEMENT_TABLEFIELDCOLUMNS, true);
        // Columns are written in the order of the table's column id list; each id is looked up in
        // the root component and wrapped in its own columnField element.
        for(Integer in : tableField.getTableColumnFieldIds())
        {
            TableColumnFieldI column = (TableColumnFieldI)(tableField.getRootComponent().getField(in));
            tp.addNewElementAndRename(ELEMENT_COLUMNFIELD, true);
            FormFieldMigrationFactory.getMigration((Field)column).exportItem((Field)column, tp);
            tp.moveUpOneLevel(ELEMENT_COLUMNFIELD);
        }
        tp.moveUpOneLevel();
    }


    public void importItem(Field field, TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException
    {
        super.importItem(field, tp, proxy, tsItem);

        // This is set after the shared import has run, so it is the last type written to the
        // field.
        field.setFieldType("T");
    }

    protected void importSubclassItems(Field field, TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException
    {
        TableField tableField = (TableField)field;
        String sourceId = tp.getValueOfOptionalElement(ELEMENT_SOURCEID);
        String sourceSetInComponentId = tp.getValueOfOptionalElement(ELEMENT_SOURCESETINCOMPONENTID);
        // The set-in-component id may still be null here; only the source id decides whether the
        // source definition is restored, otherwise the field keeps the one it had.
        if(sourceId != null)
            tableField.setSourceDef(sourceId, sourceSetInComponentId);

        String val = tp.getValueOfOptionalElement(ELEMENT_COLUMNPREFIX);
        if(val != null)
            tableField.setTableColumnPrefix(val);

        String insertedSourceId = tp.getValueOfOptionalElement(ELEMENT_INSERTEDSOURCEID);
        String insertedSourceSetInComponentId = tp.getValueOfOptionalElement(ELEMENT_INSERTEDSOURCESETINCOMPONENTID);
        // Unlike the main source, the inserted source needs both values, so data carrying just one
        // of them leaves the inserted definition unset.
        if(insertedSourceId != null && insertedSourceSetInComponentId != null)
            tableField.setInsertedSourceDef(insertedSourceId, insertedSourceSetInComponentId);

        importAllColumns(tp, proxy, tsItem, tableField);
    }

    private void importAllColumns(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, TableField tableField) throws FormException
    {
        tp.moveToChild(ELEMENT_TABLEFIELDCOLUMNS);

        // The list is emptied first so the imported ids replace, rather than add to, any ids the
        // field already held.
        tableField.clearTableColumnFieldIds();
        // Releases are compared by major version number, e.g. "3.9" is below "4.0". A null or empty
        // release is read in the current format.
        if ((!StringUtil.isStringNullOrEmpty(tp.getUFSRelease())) && isReleaseBefore4(tp.getUFSRelease()))
            importPreVersion4Columns(tp, tableField);
        else
            importColumns(tp, proxy, tsItem, tableField);

        tp.moveUpOneLevel();
    }

    private static boolean isReleaseBefore4(String release)
    {
        // Only the text before the first dot counts: "3.9" gives 3 and returns true, while "10.1"
        // gives 10 and returns false.
        String major = release.trim().split("\\.")[0];
        try
        {
            return Integer.parseInt(major) < 4;
        }
        catch(NumberFormatException e)
        {
            // A non-numeric major part falls back to plain string ordering, e.g. "beta" sorts
            // above "4.0" and returns false.
            return release.compareTo("4.0") < 0;
        }
    }

    private void importPreVersion4Columns(TransportProcessor tp, TableField tableField) throws FormException
    {
        int columnFieldId, tableFieldColumnCount;
        // The count is read once at the columns element; each pass enters one columnField element
        // and returns up before the next.
        tableFieldColumnCount = tp.getChildrenCount();
        for(int i = 0; i < tableFieldColumnCount; i++)
        {
            tp.moveToChildAndRename(ELEMENT_COLUMNFIELD);
            // Old data carries only the column id, and a non-numeric id makes parseInt throw; no
            // column field is created, the id is just registered with the table.
            columnFieldId = Integer.parseInt(tp.getValueOfElement(ELEMENT_COLUMNFIELDID));
            tableField.addFieldIdToLists(columnFieldId);
            tp.moveUpOneLevel();
        }
    }


    protected void importColumns(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, TableField tableField) throws FormException
    {
        int tableFieldColumnCount;
        tableFieldColumnCount = tp.getChildrenCount();
        for(int i = 0; i < tableFieldColumnCount; i++)
        {
            tp.moveToChildAndRename(ELEMENT_COLUMNFIELD);
            importColumn(tp, proxy, tsItem, tableField);
            tp.moveUpOneLevel();
        }
    }

    private void importColumn(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem, TableField tableField)
            throws FormException
    {
        // Each columnField must hold a field element whose fieldId attribute is an integer,
        // otherwise parseInt throws NumberFormatException.
        tp.moveToChildAndRename("field");
        int columnId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
        // The id is recorded before the root component check, so it stays in the table's list even
        // when no column field can be built.
        tableField.getTableColumnFieldIds().add(columnId);

        if(tableField.getRootComponent() != null)
        {
            // The new column is linked to the table by the table's field name and filled by its
            // own migration. Only after that is it put into the root component's field map and
            // lists.
            TableColumnFieldI column = tableField.getRootComponent().createNewTableColumnField(columnId, false);
            column.setTableFieldId(tableField.getFieldName());
            FormFieldMigrationFactory.getMigration((FormField)column).importItem((FormField)column, tp, proxy, tsItem);
            tableField.getRootComponent().getFields().put(columnId, column);
            tableField.getRootComponent().addFieldToLists(column);
        }
        tp.moveUpOneLevel();
    }
}
