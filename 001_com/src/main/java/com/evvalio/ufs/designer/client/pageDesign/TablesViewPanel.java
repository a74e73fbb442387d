/*
 * Provides the Tables View panel of a component editor. It shows the component's table fields and
 * their columns in a tree (TablesView), with a toolbar, a popup menu and keyboard shortcuts. Each
 * gesture that changes the model (add, delete, cut, paste, insert columns, convert link to
 * embedded) builds an edit and passes it to the component editor's performEdit. The panel then
 * learns of the result through Change notifications in update(), which reload or patch the tree.
 * Copy and paste go through the system clipboard using the TablesFragmentTransferData flavor.
 * setActionsEnabled recomputes which actions are enabled from the current tree selection, and
 * makePopup calls it before each menu is built.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.TableBuildExternalResourceDialog;
import com.evvalio.ufs.designer.client.documentation.DocumentationHelper;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.fields.wizard.TableWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableColumnEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ConvertLinkToEmbeddedControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ImportTableColumnsFromExternalResourceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.PasteTablesEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ReinstateField;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TablesFragmentTransferData;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

/**
 * Tables View panel
 */
public class TablesViewPanel extends JPanel implements Observer, ITablesViewPanel {
    /**
     * Taken from the editor in the constructor. It is the shared route to the component editor
     * (performEdit, read-only state) and to the component being edited.
     */
    private ComponentModel model;
    private ComponentEditor editor;
    /**
     * The tree of tables and columns. It is created in initialise with this panel as its second
     * argument, and every selection query in this class reads from it.
     */
    private TablesView view;


    /**
     * The model is assigned before initialise() because the TablesView built there takes the model
     * as its first argument.
     */
    public TablesViewPanel(ComponentEditor editor) {
        super(new BorderLayout());
        this.editor = editor;
        this.model = editor.getComponentModel();
        initialise();
    }


    /**
     * The Action fields are instance initialisers, so they already exist when the constructor body
     * calls this method. Delete, insert column, create resource and references start disabled
     * because nothing is selected yet; setActionsEnabled turns them on later.
     */
    private void initialise() {
        this.view = new TablesView(model, this);
        JPanel toolBar = createToolBarPanel();
        JPanel fieldsView = createViewPanel();

        add(toolBar, BorderLayout.NORTH);
        add(fieldsView, BorderLayout.CENTER);

        delete.setEnabled(false);
        insertColumn.setEnabled(false);
        createResource.setEnabled(false);
        references.setEnabled(false);

        registerKeyActions();
    }


    /**
     * Only four actions go on the toolbar. Placing the toolbar at EAST of a BorderLayout panel
     * right-aligns it.
     */
    private JPanel createToolBarPanel() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
        toolBar.setBorder(null);

        toolBar.add(addTable);
        toolBar.add(sortFields);
        toolBar.add(delete);

        toolBar.add(insertColumn);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.EAST);
        return panel;
    }


    private JPanel createViewPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        JScrollPane scrollPane = JTreeUtil.putInAScrollPane(view, 1);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }


    public TablesView getTablesView() {
        return this.view;
    }


    /**
     * A null edit from the helper means nothing is performed and the model is left unchanged.
     */
    private void addTable() {
        EbaseCompoundEdit edit = TableFieldHelper.createNewTableFieldEdit(model.getComponentEditor(), view);
        if (edit != null) {
            model.getComponentEditor().performEdit(edit);
        }
    }


    /**
     * Perform the user gesture to delete a table and possibly column fields.
     */
    private void deleteTableAndColumns() {
        // The combined selection of columns and tables, built by getSelectedTablesAndColumns.
        FormField[] fields = getSelectedTablesAndColumns();
        ComponentHolder holder = null;

        // Deleting linked components needs a holder and a user confirmation. When no linked
        // component is selected, holder stays null and is passed as null to createDeleteEdit.
        if (ComponentHelper.selectionIncludesLinkedComponents(fields)) {
            // only a single linked component can be deleted
            if (ComponentHelper.selectionIncludesMultipleLinkedComponents(fields))
                return;

            // Reached only when exactly one linked component is in the selection, because
            // selections with several return just above.
            holder = ComponentHelper.getComponentHolderFromSelection(fields);

            // If the user declines the confirmation, the method returns before any edit is
            // created.
            if (!ComponentHolderHelper.confirmComponentDelete(holder, false)) {
                return;
            }
        }


        // createDeleteEdit may return null, in which case no edit is performed.
        EbaseCompoundEdit edit = FieldUtility.createDeleteEdit(model.getComponentEditor(), fields, holder,
                                                               model.getComponent(), view);

        if (edit != null)
            model.getComponentEditor().performEdit(edit);
    }


    /**
     * Create external resource dialog.
     */
    private void createResource() {
        // Only the first selected table is used. The dialog is constructed and not kept; it is
        // given the component editor and the table.
        TableField table = view.getSelectedTables()[0];
        new TableBuildExternalResourceDialog(model.getComponentEditor(), table);
    }


    /**
     * Convert the selected linked fields to embedded ones.
     */
    private void convertLinkToEmbedded() {
        // The selection is read before the confirmation prompt, so the edit converts the fields
        // that were selected when the gesture began.
        FormField[] selectedFields = view.getSelectedFields();

        if (ComponentHelper.confirmChangeLinkToEmbedded()) {
            model.getComponentEditor().performEdit(new ConvertLinkToEmbeddedControlEdit(model, selectedFields, view));
        }
    }


    /**
     * Perform the user gesture to Insert a table column
     */
    private void insertTableColumn() {
        // inserting column into selected table
        TableField table = view.getInsertableTableField();
        // A null insertable table means the gesture does nothing.
        if (table != null) {
            StandaloneUFSComponent component = model.getComponent();
            TableWizardDialog dialog = new TableWizardDialog(model, table);
            String result = dialog.showModal();
            // Only the exact result "OK" proceeds; any other dialog result leaves the model
            // untouched.
            if (StringUtil.areStringsEqual(result, "OK")) {
                try {
                    // Both arrays are created before any edit is built. A FormException from
                    // either call jumps to the catch block, so no partial edit is performed.
                    TableColumnFieldI[] newColumns = dialog.createNewColumnFields();
                    ImportField[] importedFields = dialog.createImportedFields();

                    // The add-columns edit and the import edit are grouped so they are applied by
                    // a single performEdit call. The add edit's description labels the combined
                    // edit.
                    EbaseCompoundEdit edit = new EbaseCompoundEdit();

                    AddTableColumnEdit addTableColumnEdit =
                            new AddTableColumnEdit(model.getComponentEditor(), component, table, newColumns, view);
                    edit.addEdit(addTableColumnEdit);

                    edit.addEdit(new ImportTableColumnsFromExternalResourceEdit(model.getComponentEditor(), component,
                                                                                table, importedFields, view));
                    edit.setDescription(addTableColumnEdit.toString());
                    model.getComponentEditor().performEdit(edit);

                }
                catch (FormException fe) {
                    // The error message is displayed with a null parent argument, and the gesture
                    // ends without changing the model.
                    DesignerHelper.displayErrorMessage(null, fe.getMessage());
                }
            }
        }
    }


    /**
     * Shows usages of the first selected field only, in the references tab of the applet.
     */
    private void references() {
        FormField[] selectedFields = view.getSelectedFields();
        DesignerApplet.APPLET.getReferencesTabPane()
                .refreshFieldUsagesPanel(model.getComponentEditor().getFunctionFrame(), selectedFields[0]);
    }

    /* UI Actions */
    private Action addTable = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/Add24.gif";
        }

        protected String getItemText() {
            return "New table";
        }

        protected String getTooltip() {
            return "New table";
        }

        public void actionPerformed(ActionEvent e) {
            addTable();
        }

        public boolean isEnabled() {
            return !model.getComponentEditor().isReadOnlyComponent() ;
        }
    };

    /**
     * Has no isEnabled override, so its state comes only from the setEnabled calls in initialise
     * and setActionsEnabled.
     */
    private Action delete = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        }

        protected String getImageFile() {
            return "images/remove.gif";
        }

        protected String getItemText() {
            return "Delete";
        }

        protected String getTooltip() {
            return "Delete selected table or column";
        }

        public void actionPerformed(ActionEvent e) {
            deleteTableAndColumns();
        }
    };

    /**
     * Ctrl+C. Enablement is evaluated at query time: the component must be editable, the selection
     * non-empty, and the selection must pass selectionAllowedForCopyOrCut.
     */
    private Action copyTable = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/copy16.gif";
        }

        protected String getItemText() {
            return "Copy";
        }

        protected String getTooltip() {
            return "Copy";
        }

        public void actionPerformed(ActionEvent e) {
            copyTablesAndColumns();
        }

        public boolean isEnabled() {
            FormField[] selectedFields = getSelectedTablesAndColumns();
            boolean readOnly = model.getComponentEditor().isReadOnlyComponent();
            boolean somethingSelected = selectedFields.length > 0;
            boolean legitimateSelection = selectionAllowedForCopyOrCut(selectedFields);


            return !readOnly && somethingSelected && legitimateSelection;
        }
    };

    /**
     * Ctrl+X. Enablement uses the same checks as copy, plus a refusal when linked components are
     * selected. Cut deletes with a null holder, so that path is never reached for linked
     * components.
     */
    private Action cutTable = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/cuticon.gif";
        }

        protected String getItemText() {
            return "Cut";
        }

        protected String getTooltip() {
            return "Cut";
        }

        public void actionPerformed(ActionEvent e) {
            cutTablesAndColumns();
        }

        public boolean isEnabled() {
            FormField[] selectedFields = getSelectedTablesAndColumns();
            boolean includesComponent = ComponentHelper.selectionIncludesLinkedComponents(selectedFields);
            boolean readOnly = model.getComponentEditor().isReadOnlyComponent();
            boolean somethingSelected = selectedFields.length > 0;
            boolean legitimateSelection = selectionAllowedForCopyOrCut(selectedFields);

            return !includesComponent && !readOnly && somethingSelected && legitimateSelection;
        }
    };

    /**
     * Ctrl+V. Needs a tables fragment on the clipboard, a selection that fits it, an editable
     * component and no linked components. The clipboard is read twice per query: once directly and
     * once inside selectionAllowedForPaste.
     */
    private Action pasteTable = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
        }

        protected String getImageFile() {
            return "images/paste16.gif";
        }

        protected String getItemText() {
            return "Paste";
        }

        protected String getTooltip() {
            return "Paste";
        }

        public void actionPerformed(ActionEvent e) {
            pasteTablesAndColumns();
        }

        public boolean isEnabled() {
            FormField[] selectedFields = getSelectedTablesAndColumns();
            boolean includesComponent = ComponentHelper.selectionIncludesLinkedComponents(selectedFields);
            boolean readOnly = model.getComponentEditor().isReadOnlyComponent();
            boolean existsFragment = getFragmentFromClipboard() != null;
            boolean legitimateSelection = selectionAllowedForPaste();

            return !readOnly && existsFragment && legitimateSelection && !includesComponent;
        }
    };
    /**
     * Has no accelerator and no isEnabled override. setActionsEnabled controls it, requiring a
     * selected node and view.canInsertColumn().
     */
    private Action insertColumn = new BaseAction() {

        protected String getImageFile() {
            return "images/columnicon.gif";
        }

        protected String getItemText() {
            return "Add Column(s)";
        }

        protected String getTooltip() {
            return "Add Column(s)";
        }

        public void actionPerformed(ActionEvent e) {
            insertTableColumn();
        }
    };
    /**
     * Enablement is computed on each query. makePopup also adds this item only when the view
     * reports conversion as possible.
     */
    private Action convertLinkToEmbedded = new BaseAction() {

        protected String getImageFile() {
            return "images/linktoembed.gif";
        }

        protected String getItemText() {
            return "Convert link to embedded";
        }

        protected String getTooltip() {
            return "Convert link to embedded";
        }

        public void actionPerformed(ActionEvent e) {
            convertLinkToEmbedded();
        }

        public boolean isEnabled() {
            return !model.getComponentEditor().isReadOnlyComponent()
                   && view.isConvertedLinkEnabled();
        }
    };
    /**
     * State is set only by setActionsEnabled, which requires a selected node and
     * view.canCreateResource().
     */
    private Action createResource = new BaseAction() {

        protected String getImageFile() {
            return "images/Export24.gif";
        }

        protected String getItemText() {
            return "Create resource";
        }

        protected String getTooltip() {
            return "Create an external resource and field mappings";
        }

        public void actionPerformed(ActionEvent e) {
            createResource();
        }
    };
    /**
     * Ctrl+Alt+R. setActionsEnabled enables it whenever a node is selected, even for read-only
     * components, because showing references does not edit anything.
     */
    private Action references = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK);
        }

        protected String getImageFile() {
            return "images/ref.gif";
        }

        protected String getItemText() {
            return "References";
        }

        protected String getTooltip() {
            return "Show References";
        }

        public void actionPerformed(ActionEvent e) {
            references();
        }
    };
    /**
     * Has no text or image and is placed in neither the toolbar nor the popup, so it is reached
     * only through the F1 binding in registerKeyActions.
     */
    private Action help = new BaseAction() {

        protected KeyStroke getAccelerator() {
            return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        }

        public void actionPerformed(ActionEvent e) {
            showHelpPage();
        }
    };
    /**
     * Rebuilds the tree with loadTree(true), the same call update() makes for bulk changes. It
     * does not change the model.
     */
    private Action sortFields = new BaseAction() {

        protected String getImageFile() {
            return "images/alpha_sort.gif";
        }

        protected String getItemText() {
            return "Sort table and columns";
        }

        protected String getTooltip() {
            return "Sort table and columns";
        }

        public void actionPerformed(ActionEvent e) {
            view.loadTree(true);
        }

        public boolean isEnabled() {
            return !model.getComponentEditor().isReadOnlyComponent();
        }
    };


    /**
     * Binds the same keystrokes as the accelerators so they fire while focus is anywhere inside
     * this panel, not only through a menu. Insert column, create resource, convert and sort get no
     * key bindings.
     */
    private void registerKeyActions() {
        registerKeyboardAction(addTable, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(delete, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(references,
                               KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(help, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(copyTable, KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(cutTable, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(pasteTable, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    /**
     * Builds the popup menu itemised with the methods and handlers to be used.
     * @return The popup menu.
     */
    public JPopupMenu makePopup() {

        // Enablement and the delete label are refreshed before the items are added, so the menu
        // matches the current selection.
        setActionsEnabled();
        setDeleteText();

        JPopupMenu popup = new JPopupMenu();
        popup.add(addTable);
        popup.add(delete);
        popup.addSeparator();

        popup.add(insertColumn);
        popup.add(createResource);
        popup.addSeparator();

        popup.add(cutTable);
        popup.add(copyTable);
        popup.add(pasteTable);
        // The convert item and its separator appear only when the view allows conversion, so the
        // menu length varies with the selection.
        if (view.isConvertedLinkEnabled()) {
            popup.addSeparator();
            popup.add(convertLinkToEmbedded);
        }
        popup.addSeparator();

        popup.add(references);


        return popup;
    }

    /**
     * Update delete description depending on what is selected.
     */
    private void setDeleteText() {
        // Chooses a label from what kind of fields are selected. For example, 2 columns and 0
        // tables gives "Delete column(s)", 0 columns and 1 table gives "Delete table(s)", and a
        // mix or an empty selection gives "Delete".
        TableColumnFieldI[] cols = view.getSelectedColumns();
        TableField[] tables = view.getSelectedTables();
        String deleteText;

        if (cols.length > 0 && tables.length == 0)
            deleteText = "Delete column(s)";
        else if (cols.length == 0 && tables.length > 0)
            deleteText = "Delete table(s)";
        else
            deleteText = "Delete";

        // update delete action
        BaseAction action = (BaseAction)delete;
        // Changing the NAME property of the shared Action relabels every button and menu item
        // bound to it.
        action.putValue(Action.NAME, deleteText);
    }

    /**
     * Casts each notification argument to Change. The type of the hint depends on the change kind,
     * and each case casts it to what that kind carries.
     */
    public void update(Observable obs, Object obj) {
        Change change = (Change)obj;
        switch (change.getChange()) {
            case Change.FIELD_SELECTED :
            {
                FormField field = (FormField)change.getHint();
                // Field-selected and table-selected changes are handled identically: the tree
                // follows the selection unless the change came from the tree itself (see
                // setFieldFocus).
                setFieldFocus(field, change.getSourceView());
            }
            break;
            case Change.TABLE_FIELD_SELECTED :
            {
                FormField field = (FormField)change.getHint();
                setFieldFocus(field, change.getSourceView());
            }
            break;
            case Change.TABLE_COLUMN_FIELD_SELECTED :
            case Change.FORM_FIELD_RENAMED :
            case Change.CONVERT_FIELD_TO_EMBEDDED :
            case Change.TABLE_FIELD_PROP_CHANGED : {
                // The hint may be null. The value-changed event is fired only for table or column
                // fields, while setFieldFocus handles the null case itself.
                FormField field = (FormField)change.getHint();
                if (field != null
                    && (field.isTableField() || field.isColumnField()))
                    view.fireFieldValueChanged(field.getFieldId());
                setFieldFocus(field, change.getSourceView());
            }
            break;
            case Change.COMPONENT_LOADED :
            case Change.COMPONENT_ADDED :
            case Change.COMPONENT_DELETED :
            case Change.COMPONENT_PAGE_DELETED :
            case Change.PART_PAGE_COMPONENT_ADDED :
            case Change.PART_PAGE_COMPONENT_DELETED :
            case Change.CONTROLS_PASTED :
            case Change.UNDO_CONTROLS_PASTED :
            case Change.PAGES_PASTED :
            case Change.UNDO_PAGES_PASTED :
                // These structural changes can affect many fields at once, so the whole tree is
                // rebuilt rather than patched.
                view.loadTree(true);
                break;
            case Change.FIELDS_OR_TABLES_PASTED:
                // Only pasted table columns and tables matter here. If none are present, the tree
                // is neither reloaded nor reselected; otherwise it is reloaded first so the new
                // fields exist before they are selected.
                FormField[] f = (FormField[])change.getHint();
                java.util.ArrayList l = new java.util.ArrayList();
                for (FormField ff : f) {
                    if (ff.isTableColumn() || ff.isTableField()) {
                        l.add(ff);
                    }
                }
                if (l.size() > 0) {
                    view.loadTree(true);
                    view.selectFields((FormField[])l.toArray(new FormField[l.size()]));
                }
                break;
            case Change.TABLE_FIELD_ADDED:
                // Table and column additions and removals patch the tree incrementally using the
                // fields carried in the hint.
                view.addTable((TableField)change.getHint());
                break;
            case Change.TABLE_FIELD_REMOVED:
                TableField tableField = (TableField)change.getHint();
                view.removeTable(tableField);
                break;
            case Change.TABLE_COLUMN_ADDED:
                TableColumnFieldI[] columns = (TableColumnFieldI[])change.getHint();
                view.addTableColumns(columns);
                break;
            case Change.TABLE_COLUMN_REMOVED:
                TableColumnFieldI[] remove = (TableColumnFieldI[])change.getHint();
                view.removeColumns(remove);
                break;
            case Change.FORM_FIELD_REINSTATED:
                // The stored index is used only when re-adding a column, placing it back at its
                // former position. Tables are re-added without it, and other field kinds are
                // ignored.
                ReinstateField reinstate = (ReinstateField)change.getHint();
                FormFieldI reinstateField = reinstate.getField();
                int index = reinstate.getIndex();
                if (reinstateField.isTableField()) {
                    view.addTable((TableField)reinstateField);
                } else if (reinstateField.isColumnField()) {
                    view.addTableColumns(new TableColumnFieldI[]{(TableColumnFieldI)reinstateField},
                                         index, false);
                }
                break;
        }
    }

    /**
     * Moves tree focus to the field unless the change originated in a TablesView, so the tree does
     * not refocus on its own selection. For example, a field selected in another view (srcView of
     * another class) or with no source (srcView null) gets focus. A null field never does.
     */
    private void setFieldFocus(FormField field, Object srcView) {
        if ((field != null && srcView != null && !ReflectionUtil.areClassesTheSame(srcView.getClass(), TablesView.class))
             || (srcView == null && field != null)) {
            // The table and column checks are independent, not else-if, so each applies on its
            // own.
            if (field.isTableField()) {
                view.setFocusTableField((TableField)field);
            }
            if (field.isColumnField()) {
                view.setFocusOnColumnField((TableColumnFieldI)field);
            }
        }
    }

    /**
     * With a node selected on an editable component, delete is enabled, while insert column and
     * create resource also need the view's own checks. On a read-only component only references
     * stays enabled.
     */
    public void setActionsEnabled() {
        boolean editable = !model.getComponentEditor().isReadOnlyComponent();
        delete.setEnabled(view.isNodeSelected() && editable);
        insertColumn.setEnabled(view.isNodeSelected() && view.canInsertColumn() && editable);
        createResource.setEnabled(view.isNodeSelected() && view.canCreateResource() && editable);
        convertLinkToEmbedded.setEnabled(editable && view.isConvertedLinkEnabled());
        references.setEnabled(view.isNodeSelected());
    }


    /**
     * Checks whether the selection may be copied or cut.
     * <p/>
     * A column is orphaned when its table is not part of the selection.
     * The operation is invalid when the orphaned columns belong to more than one table,
     * or when orphaned columns are selected together with tables.
     *
     * @param selectedFields Fields belonging to the selection.
     * @return True if the operation is legitimate.
     */
    private boolean selectionAllowedForCopyOrCut(FormField[] selectedFields) {
        // Worked examples. Columns A.c1 and A.c2 without table A are allowed. Adding table B to
        // them is refused. A.c1 with B.c1 and no tables is refused. Table A with A.c1 is allowed,
        // since that column is not orphaned. An empty selection is allowed.
        String orphanedTableName = null;
        boolean existsOrphanedColumns = false;
        boolean existsTables = false;
        boolean containsOrphanedColumnsFromMultipleTables = false;

        for (FormField field : selectedFields) {
            if (field.isColumnField()) {
                TableColumnField col = (TableColumnField)field;
                // Finds the column's table by looking up its table id by name on the root
                // component. Membership in the selection is then tested by reference identity, not
                // equality.
                String tableName = col.getTableFieldId();
                FormField table = field.getRootComponent().getFieldByName(tableName);
                boolean existsInSelectedFields = false;
                for (FormField candidate : selectedFields) {
                    if (candidate == table) {
                        existsInSelectedFields = true;
                        break;
                    }
                }
                if (!existsInSelectedFields) {
                    existsOrphanedColumns = true;
                    if (orphanedTableName == null || orphanedTableName.equals(tableName)) {
                        orphanedTableName = tableName;
                    }
                    else {
                        // Once orphans from two tables are found the answer is false whatever else
                        // is selected, so scanning stops.
                        containsOrphanedColumnsFromMultipleTables = true;
                        break;
                    }
                }
            }
        }

        // Tables are counted in a separate pass because the first loop may exit early on a break.
        for (FormField field : selectedFields) {
            if (field.isTableField()) {
                existsTables = true;
            }
        }

        if (containsOrphanedColumnsFromMultipleTables){
            return false;
        }
        else {
            if (existsOrphanedColumns) {
                return !existsTables;
            }
            else {
                return true;
            }
        }

    }


    /**
     * Checks whether the clipboard contents may be pasted onto the selection.
     * <p/>
     * The operation is invalid when the clipboard holds no tables fragment.
     * When the fragment contains orphaned columns, exactly one table must be selected to paste into.
     *
     * @return True if the operation is legitimate.
     */
    private boolean selectionAllowedForPaste() {
        // When the fragment holds orphaned columns, exactly one selected table is required as the
        // paste target; selected columns are ignored. For example, one table plus two of its
        // columns passes, while two tables fail. Fragments without orphaned columns can be pasted
        // with any selection, including none.
        FormField[] selectedFields = getSelectedTablesAndColumns();
        FormFragment frag = getFragmentFromClipboard();
        if (frag == null){
            return false;
        }
        else {
            if (frag.containsOrphanedTableColumns()) {
                java.util.ArrayList<FormField> tables = new java.util.ArrayList<FormField>();
                for (FormField field : selectedFields) {
                    if (field.isTableField()) {
                        tables.add(field);
                    }
                }
                return tables.size() == 1;
            }
            else {
                return true;
            }
        }
    }


    public AbstractEditor getEditor() {
        return editor;
    }


    private void showHelpPage() {
        DocumentationHelper.showDocumentationPage("Tables_View.htm");
    }


    /**
     * Returns null when the clipboard is empty or holds another flavor. Any failure while reading
     * the transfer data is rethrown unchecked, so it also surfaces from the isEnabled checks that
     * call this method.
     */
    private FormFragment getFragmentFromClipboard() {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable tr = clip.getContents(null);
        if (tr != null && tr.isDataFlavorSupported(TablesFragmentTransferData.FLAVOR)) {
            try {
                TablesFragmentTransferData td =
                        (TablesFragmentTransferData)tr.getTransferData(TablesFragmentTransferData.FLAVOR);

                return td.getFragment();
            }
            catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        }
        return null;
    }


    private void copyTablesAndColumns() {
        FormField[] selectedFields = getSelectedTablesAndColumns();
        if (selectedFields.length > 0){
            //copy these
            FormFragment fragment = new FormFragment(model.getComponent().getId(), 3, 0);
            fragment.copy(selectedFields, true);
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            BasicTransferable tr = new BasicTransferable(
                    new TablesFragmentTransferData(null, fragment), TablesFragmentTransferData.FLAVOR);
            // The same object is passed as both the contents and the clipboard owner.
            clip.setContents(tr, tr);
        }
    }


    private void cutTablesAndColumns() {
        FormField[] selectedFields = getSelectedTablesAndColumns();
        if (selectedFields.length > 0){
            // The selection goes onto the clipboard before the delete edit runs, so the fragment
            // is captured while the fields still exist.
            FormFragment fragment = new FormFragment(model.getComponent().getId(), 3, 1);
            fragment.copy(selectedFields, true);
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            BasicTransferable tr = new BasicTransferable(
                    new TablesFragmentTransferData(null, fragment), TablesFragmentTransferData.FLAVOR);
            clip.setContents(tr, tr);

            // No component holder is passed, because the cut action is disabled for selections
            // that include linked components. A null edit skips the delete, but the clipboard has
            // already been filled.
            EbaseCompoundEdit edit = FieldUtility.createDeleteEdit(model.getComponentEditor(),  selectedFields, null,
                                                                   model.getComponent(), view);
            if (edit != null)  {
                edit.setDescription("cut table(s)");
                model.getComponentEditor().performEdit(edit);
            }
        }
    }


    private void pasteTablesAndColumns() {
        FormFragment frag = getFragmentFromClipboard();
        FormField[] selectedFields = getSelectedTablesAndColumns();
        // The current selection is passed along so the paste edit can target it. For fragments
        // with orphaned columns, enablement requires exactly one selected table.
        PasteTablesEdit edit = new PasteTablesEdit(model, frag, selectedFields, view);
        model.getComponentEditor().performEdit(edit);
    }


    /**
     * @return the selected table and columns.
     */
    private FormField[] getSelectedTablesAndColumns() {
        // An array sized for the selected columns plus tables is filled by ArrayUtil.concat from
        // both. With nothing selected it is empty, which the copy and cut paths check through its
        // length.
        TableColumnFieldI[] cols = view.getSelectedColumns();
        TableField[] tables = view.getSelectedTables();
        int length = cols.length + tables.length;
        FormField[] fields = new FormField[length];
        ArrayUtil.concat(fields, cols, tables);
        return fields;
    }

}
