/*
 * Builds the perform, undo and redo steps that add dragged fields to a page design, kept in three
 * parallel lists (performs, undos, redos) that every method here appends to. addEdits splits the
 * field ids into tables with their columns and loose columns, then gives each table a table
 * control, a table page and one column control per column. Loose columns become column controls
 * when the destination is a table or its page, and plain field controls otherwise. Column width
 * adjustment steps follow each group of table columns. toString, getSourceControl and getControls
 * then read the performs list back.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldColumnControlPerfom;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTableFieldPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddTablePagePerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldColumnControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteTableFieldControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteTablePagePerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Edit to add a table control and columns or just columns to the controls tree. The controls created are taken from
 * the control config:<br>
 * <ul>
 * <li>TableFieldControl and TablePageControl for a table
 * <li>FieldColumnControl for a column added to a table, FieldControl for a column added outside a table
 * </ul>
 */
public class AddTableAndColumnsControlEdit extends AddFieldControlEdit {

    /*
     * Names of added fields, data from dialog
     */
    private final String[] fieldIds;

    /**
     * Edit to add fields.
     *
     * @param componentModel the model to be used
     * @throws FormException thrown if the data can't be added to the view
     */
    public AddTableAndColumnsControlEdit(ComponentModel componentModel, int pageId, String[] fieldIds, String destinationCtrl,
            String beforeCtrl, Object srcView, boolean notify) throws FormException {
        super(componentModel, pageId, fieldIds, destinationCtrl, beforeCtrl, srcView, notify);
        // addEdits receives the ids as a parameter and does not read this field; only getControls
        // uses it, to pick which added controls to report.
        this.fieldIds = fieldIds;
    }

    /**
     * Creates edits for the fields divided by table.
     *
     * @param fieldIds        the field ids
     * @param destinationCtrl control where we start the adding
     * @param beforeCtrl      control before which the fields are added
     * @throws com.evvalio.ufs.kernel.FormException thrown if the data can't be added to the model
     */
    @Override
    protected void addEdits(String[] fieldIds, String destinationCtrl, String beforeCtrl) throws FormException {
        /*
         * Split the fields into tables with their columns and loose columns
         */
        StandaloneUFSComponent component = componentModel.getComponent();
        // A LinkedHashMap keeps insertion order, so the table edits below are created in the order
        // the helper inserts the tables, not in hash order.
        HashMap<String, TableAndColumns> tables = new LinkedHashMap<>();
        ArrayList<TableColumnFieldI> columns = new ArrayList<>();

        TableFieldHelper.sortTablesAndColumns(tables, columns, fieldIds, component);
        TableFieldHelper.sortColumns(tables, columns);

        // Every table's steps go into performs before any loose column's steps. That order is why
        // toString and getSourceControl report a table whenever at least one table was in the
        // selection.
        for (TableAndColumns tac : tables.values()) {
            createTableEdit(tac, destinationCtrl, beforeCtrl);
        }

        /*
         * Add the loose columns to the destination, then adjust column widths
         */
        PageModel model = getPageModel();
        // The destination decides how loose columns are shown: a TableFieldControl is used as the
        // table directly, a TablePageControl resolves to its parent table, and anything else
        // (including null) leaves tableFieldControl null, so each column becomes a plain field
        // control.
        Control destinationControl = model.findControl(destinationCtrl);
        Control beforeControl = beforeCtrl == null ? null : model.findControl(beforeCtrl);
        TableFieldControl tableFieldControl = null;

        if (destinationControl instanceof TableFieldControl) {
            tableFieldControl = (TableFieldControl) destinationControl;
        } else if (destinationControl instanceof TablePageControl) {
            // Assumes a table page's parent is always a TableFieldControl; any other parent makes
            // this cast fail with ClassCastException.
            tableFieldControl = (TableFieldControl) destinationControl.getParentControl();
        }

        // Only the table branch of createColumnEdit adds to this list, so it stays empty when the
        // destination is not a table.
        ArrayList<ColumnControl> widths = new ArrayList<>();

        for (TableColumnFieldI column : columns) {
            createColumnEdit(widths, column, tableFieldControl, destinationControl, beforeControl);
        }

        // The width step is added after all column steps, so it runs once every column control is
        // in place. Index 0 of the helper's result serves as both perform and redo, and index 1 as
        // undo.
        if (widths.size() > 0) {
            Performer[] adjustWidth = TableFieldHelper.getAddColumnAdjustablePerformers(
                    widths.toArray(new ColumnControl[widths.size()]), destinationControl);
            performs.add(adjustWidth[0]);
            undos.add(adjustWidth[1]);
            redos.add(adjustWidth[0]);
        }
    }

    /**
     * Requires the column to be a concrete TableColumnField; any other TableColumnFieldI
     * implementation fails the cast below. Appends exactly one perform, undo and redo triple per
     * call.
     */
    protected void createColumnEdit(ArrayList<ColumnControl> widths, TableColumnFieldI columnI, TableFieldControl tableFieldControl,
            Control destinationControl, Control beforeControl) throws FormException {
        TableColumnField column = (TableColumnField) columnI;
        /*
         * Destination is a table, column is FieldColumn control
         */
        Page page = getPageModel().getPage();
        Performer perform;
        Performer undo;
        Performer redo;

        // A non-null table selects the column control from the FieldColumnControl config entry.
        // destinationControl may be the table itself, its table page, or the page created by
        // createTablePage.
        if (tableFieldControl != null) {
            ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldColumnControl.class);
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(config.getId());
            FieldColumnControl fieldColumnControl = (FieldColumnControl) plugin.createControl(page);
            fieldColumnControl.setFieldId(column.getFieldId());
            // Perform, undo and redo share one control instance, so undo deletes the very control
            // that perform inserted. Perform and redo differ only in the final flag.
            perform = new AddFieldColumnControlPerfom(componentModel, pageId, fieldColumnControl, destinationControl,
                    beforeControl, true);
            undo = new DeleteFieldColumnControlPerform(componentModel, pageId, fieldColumnControl, destinationControl);
            redo = new AddFieldColumnControlPerfom(componentModel, pageId, fieldColumnControl, destinationControl, beforeControl,
                    false);
            // Recorded so the caller can build a single width adjustment step for all columns
            // added in this pass.
            widths.add(fieldColumnControl);
        } else {
            /*
             * Destination is not a table, column is a field control on the page
             */
            ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldControl.class);
            ControlPlugin plugin = DesignerState.inst().getControlPlugin(config.getId());
            FieldControl sourceControl = (FieldControl) plugin.createControl(page);
            sourceControl.setFieldId(column.getFieldId());
            // The field-on-page steps take control uids rather than controls, so a null
            // destination or before control is passed on as a null uid.
            String destinationCtrl = destinationControl != null ? destinationControl.getUid() : null;
            String beforeCtrl = beforeControl != null ? beforeControl.getUid() : null;
            perform = new AddFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, beforeCtrl, sourceControl, true);
            undo = new DeleteFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, sourceControl);
            redo = new AddFieldOnPageControlPerform(componentModel, pageId, destinationCtrl, beforeCtrl, sourceControl, false);
        }

        performs.add(perform);
        undos.add(undo);
        redos.add(redo);
    }

    /**
     * Create one table edit.
     *
     * @param tac             the table and columns
     * @param destinationCtrl destination control
     * @throws com.evvalio.ufs.kernel.FormException
     */
    private void createTableEdit(TableAndColumns tac, String destinationCtrl, String beforeCtrl) throws FormException {
        // Looks up the plugin registered for the TableFieldControl config id, casts it to
        // ContainerPlugin, creates a new table control for this page, and hands it to the
        // protected overload.
        PageModel model = getPageModel();
        TableField table = tac.getTable();
        TableColumnFieldI[] columns = tac.getColumns();
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(TableFieldControl.class);
        ContainerPlugin plugin = (ContainerPlugin) DesignerState.inst().getControlPlugin(config.getId());
        TableFieldControl sourceControl = (TableFieldControl) plugin.createControl(model.getPage());
        createTableEdit(sourceControl, table, columns, destinationCtrl, beforeCtrl);
    }

    /*
     * Creates the performers for the given table control, its table page and its columns
     */
    protected void createTableEdit(TableFieldControl sourceControl, TableField table, TableColumnFieldI[] columns,
            String destinationCtrl, String beforeCtrl) throws FormException {
        PageModel model = getPageModel();
        /*
         * Table Control
         */
        sourceControl.setFieldId(table.getFieldId());
        // The texts are gathered once, after the field id is set, and the same collection is
        // handed to both perform and redo. Note that for table steps perform passes false and redo
        // true, the reverse of the column and table page steps.
        Collection dependentTexts = componentModel.getComponent().getComponentTextsManager()
                .getAllComponentTextsForContainer(sourceControl);
        AddTableFieldPerform perform = new AddTableFieldPerform(componentModel, pageId, destinationCtrl, beforeCtrl,
                sourceControl, dependentTexts, false);
        DeleteTableFieldControlPerform undo = new DeleteTableFieldControlPerform(componentModel, pageId, destinationCtrl,
                sourceControl);
        AddTableFieldPerform redo = new AddTableFieldPerform(componentModel, pageId, destinationCtrl, beforeCtrl, sourceControl,
                dependentTexts, true);
        /*
         * The undo of the table control is put at the front of the undo list
         */
        performs.add(perform);
        // Inserting at index 0 puts the table's delete ahead of every undo already in the list and
        // of those added later for its page, columns and widths. With two tables T1 then T2, T2's
        // delete ends up before T1's.
        undos.add(0, undo);
        redos.add(redo);

        /*
         * Finally, add columns
         */
        if (columns.length > 0) {
            TablePageControl pageControl = createTablePage(sourceControl, model);
            createColumns(sourceControl, columns, pageControl);
        }
    }

    /*
     * Create the columns sent in the parameters
     */
    private void createColumns(TableFieldControl sourceControl, TableColumnFieldI[] columns, TablePageControl pageControl)
            throws FormException {
        // sourceControl is never null here, so every column takes the FieldColumnControl branch.
        // The list then holds one entry per column, and because createColumns is only called with
        // a non-empty array, the width step below is always created.
        ArrayList<ColumnControl> widths = new ArrayList<>();

        for (TableColumnFieldI column : columns) {
            // Columns go into the new table page with a null before control. The width step below
            // uses the table control, not the page, as its destination.
            createColumnEdit(widths, column, sourceControl, pageControl, null);
        }

        if (widths.size() > 0) {
            Performer[] adjustWidth = TableFieldHelper.getAddColumnAdjustablePerformers(
                    widths.toArray(new ColumnControl[widths.size()]), sourceControl);
            performs.add(adjustWidth[0]);
            undos.add(adjustWidth[1]);
            redos.add(adjustWidth[0]);
        }
    }

    /*
     * create the table page
     */
    private TablePageControl createTablePage(TableFieldControl sourceControl, PageModel model) {
        // The page is created through the plugin for the TablePageControl config entry and added
        // under the table with a null before control. Its steps come right after the table's, so
        // the page exists before the columns are added to it.
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(TablePageControl.class);
        ContainerPlugin plugin = (ContainerPlugin) DesignerState.inst().getControlPlugin(config.getId());
        TablePageControl pageControl = (TablePageControl) plugin.createControl(model.getPage());
        AddTablePagePerform addTablePagePerform = new AddTablePagePerform(componentModel, pageId, pageControl, sourceControl,
                null, true);
        DeleteTablePagePerform addTablePageUndoPerform = new DeleteTablePagePerform(componentModel, pageId, pageControl,
                sourceControl);
        AddTablePagePerform addTablePageRedoPerform = new AddTablePagePerform(componentModel, pageId, pageControl, sourceControl,
                null, false);
        performs.add(addTablePagePerform);
        undos.add(addTablePageUndoPerform);
        redos.add(addTablePageRedoPerform);

        return pageControl;
    }

    /**
     * @see com.evvalio.common.gui.dockingFramework.Edit#toString()
     * @return description of data dropped
     */
    @Override
    public String toString() {
        /*
         * Get first control added, may have children
         */
        if (performs.get(0) instanceof AddTableFieldPerform) {
            AddTableFieldPerform edit = (AddTableFieldPerform) performs.get(0);
            return "Table " + edit.sourceControl.getCtrl() + " added";

        } else if (performs.get(0) instanceof AddFieldColumnControlPerfom) {
            AddFieldColumnControlPerfom edit = (AddFieldColumnControlPerfom) performs.get(0);
            return "Column " + edit.sourceControl.getCtrl() + " added";

        } else {
            // This branch is reached when no table was selected and the destination is not a
            // table, so the first step is always a field-on-page add.
            AddFieldOnPageControlPerform edit = (AddFieldOnPageControlPerform) performs.get(0);
            return "Field " + edit.sourceControl.getCtrl() + " added";
        }
    }

    /**
     * @see #getSourceControl()
     * @return the first control added, or null if nothing was added
     */
    @Override
    protected Control getSourceControl() {
        // Unlike toString, an empty performs list is handled here and yields null.
        if (this.performs.size() > 0) {

            if (performs.get(0) instanceof AddTableFieldPerform) {
                return ((AddTableFieldPerform) performs.get(0)).sourceControl;
            } else if (performs.get(0) instanceof AddFieldColumnControlPerfom) {
                return ((AddFieldColumnControlPerfom) performs.get(0)).sourceControl;
            } else {
                return ((AddFieldOnPageControlPerform) performs.get(0)).sourceControl;
            }
        }

        return null;
    }

    /**
     * @see #getControls()
     * @return the designer controls of the added controls whose fields were selected
     */
    @Override
    protected Collection<DesignerControl> getControls() {
        PageModel model = getPageModel();
        Collection<DesignerControl> dcs = new ArrayList<>();
        // Membership is tested by comparing each added control's field name against the entries of
        // fieldIds.
        List<String> selectedFields = Arrays.asList(fieldIds);

        // Table page and width adjustment performers match no branch and are skipped, and an added
        // control whose field name is not in the selected list is left out. So columns added only
        // because their table was selected are not returned unless they were selected too.
        for (Performer performer : performs) {

            if (performer instanceof AddTableFieldPerform) {
                AddTableFieldPerform edit = (AddTableFieldPerform) performer;
                if (selectedFields.contains(edit.sourceControl.getFieldOrTable().getFieldName()))
                    dcs.add(model.getDesignerControls().findDesignerControl(edit.sourceControl));
            } else if (performer instanceof AddFieldColumnControlPerfom) {
                AddFieldColumnControlPerfom edit = (AddFieldColumnControlPerfom) performer;
                if (selectedFields.contains(edit.sourceControl.getFieldOrTable().getFieldName()))
                    dcs.add(model.getDesignerControls().findDesignerControl(edit.sourceControl));
            } else if (performer instanceof AddFieldOnPageControlPerform) {
                AddFieldOnPageControlPerform edit = (AddFieldOnPageControlPerform) performer;
                if (selectedFields.contains(edit.sourceControl.getFieldOrTable().getFieldName()))
                    dcs.add(model.getDesignerControls().findDesignerControl(edit.sourceControl));
            }
        }

        return dcs;
    }
}
