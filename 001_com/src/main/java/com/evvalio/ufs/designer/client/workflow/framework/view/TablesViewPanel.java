/*
 * Shows a tree of table fields and their columns, with a toolbar above it, and turns user commands
 * into edits that are passed to the editor's performEdit. The toolbar, the popup menu and two key
 * bindings share the same four Action objects. New tables, deletions and new columns are built as
 * EbaseCompoundEdit instances by helper classes, and a null edit means nothing is performed. As an
 * Observer, update maps each Change code onto the TablesView: it adds or removes single tables and
 * columns, reloads the whole tree for component and workflow version changes, and moves focus when
 * another kind of view selected a field.
 */
package com.evvalio.ufs.designer.client.workflow.framework.view;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.fields.wizard.TableWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ITablesViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.TablesView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddTableColumnEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ImportTableColumnsFromExternalResourceEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ReinstateField;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowModel;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.ComponentHolderHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
 * GUI for the Tables view.
 */
public class TablesViewPanel extends JPanel implements Observer, ITablesViewPanel {

	/** Reference to the workflow model. */
	private WorkflowModel model;
	/** Reference to the outer editor. */
	private WorkflowEditor editor;
	/** The actual controller/view component. */
	private TablesView view;

	/**
	 * Constructor.
	 * @param editor The editor to which this view belongs.
	 */
	public TablesViewPanel(WorkflowEditor editor) {
		// BorderLayout is required because initialise places the toolbar at NORTH and the tree at
		// CENTER.
		super(new BorderLayout());
		this.editor = editor;
		// The model must be set before initialise runs, because the TablesView is constructed with
		// it.
		model = this.editor.getWorkflowModel();
		// The Action fields are instance initializers, which run after super() and before this
		// line, so initialise can already add and disable them.
		initialise();
	}

	/**
	 * Initialise the panel.
	 */
	private void initialise() {
		// create the view
		view = new TablesView(model, this);
		// add the toolbar panel
		JPanel toolBar = createToolBarPanel();
		JPanel fieldsView = createViewPanel();
		add(toolBar, BorderLayout.NORTH);
		add(fieldsView, BorderLayout.CENTER);
		// Nothing is selected yet, so delete and insert column start disabled until
		// setActionsEnabled runs; addTable and sortFields instead work out their enabled state in
		// their own isEnabled overrides.
		delete.setEnabled(false);
		insertColumn.setEnabled(false);
		registerKeyActions();
	}
	
	/**
	 * Create the tool bar panel for this view.
	 * @return JPanel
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
		// At EAST the toolbar keeps its preferred width and sits at the right edge, above the
		// tree.
		panel.add(toolBar, BorderLayout.EAST);	
		return panel;
	}

	/**
	 * Create the main view area of this panel.
	 * @return JPanel
	 */
	private JPanel createViewPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// create the view and put it in a scroll pane
		JScrollPane scrollPane = JTreeUtil.putInAScrollPane(view, 1);
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * @return TablesView
	 */
	public TablesView getTablesView() {
		return view;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Actions
	///////////////////////////////////////////////////////////////////////////////

	private void addTable() {
		// A null edit means there is nothing to perform, so the editor is left untouched.
		EbaseCompoundEdit edit = TableFieldHelper.createNewTableFieldEdit(editor, view);
		if (edit != null) {
			editor.performEdit(edit);
		}
	}
	
	private void deleteTableAndColumns() {
		TableColumnFieldI[] cols = view.getSelectedColumns();
		TableField[] tables = view.getSelectedTables();
		// The array is sized for every selected column and table; for example, 2 columns and 1
		// table give a length of 3.
		FormField[] fields = new FormField[cols.length + tables.length];
		ArrayUtil.concat(fields, cols, tables);
		ComponentHolder holder = null;
		// Linked components need special handling: a selection spanning more than one of them is
		// silently ignored, and for a single one the user must confirm deleting its holder.
		// Declining the confirmation aborts the whole delete.
		if (ComponentHelper.selectionIncludesLinkedComponents(fields)) {
			if (ComponentHelper.selectionIncludesMultipleLinkedComponents(fields)) {
				return;
			}
			holder = ComponentHelper.getComponentHolderFromSelection(fields);
			if (!ComponentHolderHelper.confirmComponentDelete(holder, false)) {
				return;
			}
		}
		// The holder stays null when the selection touches no linked component.
		EbaseCompoundEdit edit = FieldUtility.createDeleteEdit(editor, fields, holder, model.getComponent(), view);
		if (edit != null) {
			editor.performEdit(edit);
		}
	}
	
	private void insertTableColumn() {
		// A null result means no table accepts new columns, so the command does nothing.
		TableField table = view.getInsertableTableField();
		if (table != null) {
			StandaloneUFSComponent component = model.getComponent();
			TableWizardDialog dialog = new TableWizardDialog(model, table);
			String result = dialog.showModal();
			// Any dialog result other than "OK" discards the wizard without creating anything.
			if (StringUtil.areStringsEqual(result, "OK")) {
				try {
					TableColumnFieldI[] newColumns = dialog.createNewColumnFields();
					ImportField[] importedFields = dialog.createImportedFields();
					// The column addition and the external import are grouped into one compound
					// edit, performed as a single step and labelled with the add edit's
					// description.
					EbaseCompoundEdit edit = new EbaseCompoundEdit();
					AddTableColumnEdit addTableColumnEdit = new AddTableColumnEdit(editor, component, table, newColumns, view);
					edit.addEdit(addTableColumnEdit);
					edit.addEdit(new ImportTableColumnsFromExternalResourceEdit(editor, component, table, importedFields, view));
					edit.setDescription(addTableColumnEdit.toString());
					editor.performEdit(edit);
				} catch (FormException fe) {
					// A FormException from building the columns or imported fields stops the
					// command before any edit is performed.
					DesignerHelper.displayErrorMessage(null, fe.getMessage());
				}
			}
		}
	}

	/**
	 * The accelerator only labels menu items; the working Ctrl+N binding is made in
	 * registerKeyActions. The action stays disabled while the model's component is read-only.
	 */
	private Action addTable = new BaseAction() {
		protected KeyStroke getAccelerator() {
			return KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
		}
		protected String getImageFile() {
			return "images/Add24.gif";
		}
		protected String getItemText() {
			return "New table";
		}
		protected String getTooltip() {
			return getItemText();
		}
		public void actionPerformed(ActionEvent e) {
			addTable();
		}
		public boolean isEnabled() {
			return !editor.isReadOnlyElement(model.getComponent());
		}
	};

	/**
	 * The Action.NAME of this action is rewritten by setDeleteText each time the popup is built.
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
	 * This action has no accelerator and no key binding, so it is reached only through the toolbar
	 * or the popup.
	 */
	private Action insertColumn = new BaseAction() {
		protected String getImageFile() {
			return "images/columnicon.gif";
		}
		protected String getItemText() {
			return "Add Column(s)";
		}
		protected String getTooltip() {
			return getItemText();
		}
		public void actionPerformed(ActionEvent e) {
			insertTableColumn();
		}
	};

	private Action sortFields = new BaseAction() {
		@Override
		protected String getImageFile() {
			return "images/alpha_sort.gif";
		}
		protected String getItemText() {
			return "Sort table and columns";
		}
		protected String getTooltip() {
			return getItemText();
		}
		public void actionPerformed(ActionEvent e) {
			// Reloading the tree with true is how the tree is rebuilt in sorted order.
			view.loadTree(true);
		}
		public boolean isEnabled() {
			return !editor.isReadOnlyElement(model.getComponent());
		}
	};

	private void registerKeyActions() {
		// These bindings fire while focus is anywhere inside this panel, matching the accelerators
		// that the actions display.
		registerKeyboardAction(addTable,
			KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(delete,
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Create the popup menu for the view
	 * @return JPopupMenu
	 */
	public JPopupMenu makePopup() {
		// The enabled states and the delete label are recomputed from the current selection each
		// time a popup is built, so the menu matches what is selected now.
		setActionsEnabled();
		setDeleteText();
		JPopupMenu popup = new JPopupMenu();
		popup.add(addTable);
		popup.add(delete);
		popup.addSeparator();
		popup.add(insertColumn);
		return popup;
		
	}
	
	private void setDeleteText() {
		TableColumnFieldI[] cols = view.getSelectedColumns();
		TableField[] tables = view.getSelectedTables();
		String deleteText;
		// For example, 2 columns and no tables give "Delete column(s)"; a mixed selection or an
		// empty one gives plain "Delete".
		if ((cols.length > 0) && (tables.length == 0)) {
			deleteText = "Delete column(s)";
		} else if ((cols.length == 0) && (tables.length > 0)) {
			deleteText = "Delete table(s)";
		} else {
			deleteText = "Delete";
		}
		BaseAction action = (BaseAction) delete;
		// Because the action is shared, the new name reaches every component built from it.
		action.putValue(Action.NAME, deleteText);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Observer
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * @see Observer#update(Observable, Object)
	 */
	public void update(Observable observable, Object arg) {

		// Observer pattern - refresh and repaint the model contents.
		Change change = (Change) arg;
		// The argument is always cast to Change, and the type of the hint depends on the change
		// code: a field, a table, an array of columns or a ReinstateField.
		switch (change.getChange()) {
			case Change.FIELD_SELECTED : 
				// A plain field selection only moves focus; the cases below also refresh the node
				// first.
				FormField field = (FormField) change.getHint();
				setFieldFocus(field, change.getSourceView());
				break;
			case Change.TABLE_FIELD_SELECTED:
			case Change.TABLE_COLUMN_FIELD_SELECTED:
			case Change.FORM_FIELD_RENAMED:
			case Change.CONVERT_FIELD_TO_EMBEDDED:
			case Change.TABLE_FIELD_PROP_CHANGED:
				field = (FormField) change.getHint();
				// Only table and column fields have nodes to refresh; other fields still go to
				// setFieldFocus, which ignores them.
				if (field.isTableField() || field.isColumnField()) {
					view.fireFieldValueChanged(field.getFieldId());
				}
				setFieldFocus(field, change.getSourceView());
				break;
			case Change.COMPONENT_LOADED :
			case Change.COMPONENT_ADDED :
			case Change.COMPONENT_DELETED :
			case Change.COMPONENT_PAGE_DELETED :
				// Changes at component level can affect many tables, so the whole tree is rebuilt
				// rather than patched.
				view.loadTree(true);
				break;
			case Change.TABLE_FIELD_ADDED :
				view.addTable((TableField) change.getHint());
				break;
			case Change.TABLE_FIELD_REMOVED :
				TableField tableField = (TableField) change.getHint();
				view.removeTable(tableField);
				break;
			case Change.TABLE_COLUMN_ADDED:
				TableColumnFieldI[] columns = (TableColumnFieldI[]) change.getHint();
				view.addTableColumns(columns);
				break;
			case Change.TABLE_COLUMN_REMOVED :
				TableColumnFieldI[] remove = (TableColumnFieldI[]) change.getHint();
				view.removeColumns(remove);
				break;
			case Change.FORM_FIELD_REINSTATED:
				ReinstateField reinstate = (ReinstateField) change.getHint();
				FormFieldI reinstateField = reinstate.getField();
				// The saved index is used only for columns, to put a reinstated column back in its
				// old position; tables are re-added without an index.
				int index = reinstate.getIndex();
				if (reinstateField.isTableField()) {
					view.addTable((TableField) reinstateField);
				} else if (reinstateField.isColumnField()) {
					view.addTableColumns(new TableColumnFieldI[]{(TableColumnFieldI) reinstateField}, index, true);
				}
				break;
			case Change.WORKFLOW_VERSION_CHANGED :
				// A new workflow version can change read-only status, so the action states are
				// recomputed before the tree reloads.
				setActionsEnabled();
				view.loadTree(true);
				break;
		} // switch			
	} // update

	/**
	 * Set focus to the field if the change event was fired by another view.
	 * @param field The field to focus.
	 * @param srcView The view that fired the change event.
	 */
	private void setFieldFocus(FormField field, Object srcView) {
		if ((field != null) && (srcView != null)) {
			// Selections that came from a TablesView are skipped, so a selection made in this tree
			// is not applied back to it.
			if (!ReflectionUtil.areClassesTheSame(srcView.getClass(), TablesView.class)) {
				if (field.isTableField()) {
					view.setFocusTableField((TableField) field);
				}
				if (field.isColumnField()) {
					view.setFocusOnColumnField((TableColumnFieldI) field);
				}
			}
		}
	}
	
	/**
	 * Update enabled state of actions.
	 */
	public void setActionsEnabled() {
		// This checks the editor's overall read-only flag, while the isEnabled overrides check
		// only the model's component.
		boolean isReadOnly = editor.isReadOnly();
		addTable.setEnabled(!isReadOnly);
		delete.setEnabled(view.isNodeSelected() && !isReadOnly);
		// Inserting columns needs a selected node that the view reports as able to take columns.
		insertColumn.setEnabled(view.isNodeSelected() && view.canInsertColumn() && !isReadOnly);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// ITablesViewPanel
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @see com.evvalio.ufs.designer.client.pageDesign.ITablesViewPanel#getEditor()
	 */
	public AbstractEditor getEditor() {
		// Satisfies ITablesViewPanel, giving TablesView access to the owning editor.
		return this.editor;
	}
		
}
