package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.treetable.TreeTable;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.CustomResourceFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.NamePromptDialog;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanelIntf;
import com.evvalio.ufs.designer.client.resources.SourceFieldsModel;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.SourceFieldAccess;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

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
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * GUI component that displays the fields of a resource.
 */
public class CustomSourceFieldsTablePanel extends JPanel implements ResourceFieldsTablePanelIntf
{
	private static final String RESOURCE_FIELDS_TITLE = "Resource fields";
	private CustomSourceEditor editor;
	private JTable fieldsTable;
	private CustomResourceFieldsModel customModel;

	/**
	 * Constructor
	 *
	 * @param editor
	 */
	public CustomSourceFieldsTablePanel(CustomSourceEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		initialise();
		setActionStates();
	}

	private void initialise()
	{
		// Sorts the source's own field list in place, so the tree shows fields in SourceField's
		// natural order. This runs again on every fireDataChanged.
		Collections.sort(editor.getSource().getSourceFields());

		// The editor caches the root, so every rebuild wraps the same root node in a new model.
		customModel = new CustomResourceFieldsModel(editor, editor.getRootField(null));
       	fieldsTable = new TreeTable(customModel, true, null);

		// addSourceField and deleteSourceField read only the tree's single selection path, so
		// multi-select must stay off.
		fieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		((TreeTable)fieldsTable).setTreeAsRenderer(0); //set the first column to be the tree
		((TreeTable)fieldsTable).getTree().setExpandsSelectedPaths(true);

		// Tree column 0 and column 1 get 200, column 5 gets 70, column 7 gets 80, column 8 gets
		// 500, and all others get 50. Only indices below the model's column count are visited.
		setFieldsPanelColumnWidths(fieldsTable);

		fieldsTable.addMouseListener(new ResourceFieldsTableMouseListener());

		buildFieldsComboBoxes(fieldsTable);

		// Column 2 sits between 5dlu margins and grows. Row 1 holds the toolbar, and row 3 holds
		// the table, which grows from a 10dlu minimum.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 2dlu, 10dlu:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.setBorder(BorderFactory.createTitledBorder(RESOURCE_FIELDS_TITLE));

		JScrollPane bvsScrollPane = new JScrollPane(fieldsTable);
		pb.add(buildToolbar(), cc.xy(2,1));
		pb.add(bvsScrollPane, cc.xy(2,3, CellConstraints.FILL, CellConstraints.FILL));

		add(pb.getPanel(), BorderLayout.CENTER);
	}

	protected JToolBar buildToolbar()
	{
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(addResourceField);
		toolbar.add(removeResourceField);

		return toolbar;
	}

	/**
	 * Refresh the component by removing its content
	 * and then rebuilding it.
	 */
	public void fireDataChanged()
	{
		// Discards the table and model and builds new ones, so expansion state and selection are
		// lost. setActionStates then disables delete, because the new table has nothing selected.
		this.removeAll();
		initialise();
		this.revalidate();
		setActionStates();
	}

	/**
	 * @return The panel for this component.
	 */
	public JPanel getContent()
	{
		return this;
	}

	/**
	 * Register any necessary keyboard shortcuts
	 */
	public void registerKeyboardActions(JComponent comp)
	{
		editor.registerKeyboardAction(comp, addResourceField);
		editor.registerKeyboardAction(comp, removeResourceField);
	}

	/**
	 * Stop any table/cell edits
	 */
	public void stopEdits()
	{
		DesignerFunctionFrame.stopTableEdit(fieldsTable);
	}

	/**
	 * Do not allow fields to be edited if the editor is readonly.
	 */
	public void setActionStates()
	{
		addResourceField.setEnabled(!editor.isReadOnly());
		// Delete also needs a selected row.
		removeResourceField.setEnabled(!editor.isReadOnly() && fieldsTable.getSelectedRowCount() > 0);
	}

	/**
	 * Set the column widths on the fields panel
	 */
	private void setFieldsPanelColumnWidths(JTable table)
	{
		for (int i = 0; i < customModel.getColumnCount(); i++)
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			if (i == 0){
				col.setPreferredWidth(200);
			}else if (i == 8){
				col.setPreferredWidth(500);
			}else if (i == 1){
				col.setPreferredWidth(200);
			}else if (i == 7){
				col.setPreferredWidth(80);
			}else if (i == 5){
				col.setPreferredWidth(70);
			}else{
				col.setPreferredWidth(50);
			}
		}
	}

	/**
	 * Build a combo box for the types on the resource fields panel.
	 */
	private void buildFieldsComboBoxes(JTable tab)
	{
		ComboTableCellRenderer renderer = new ComboTableCellRenderer();

		//get the right field types for this resource (i.e. database or others)
		int i = editor.getSource().getSupportedTypesIndex();

		// The source's supported-types index picks which row of SUPPORTED_FIELD_TYPES fills the
		// combo.
		JComboBox displayType = new JComboBox(Source.SUPPORTED_FIELD_TYPES[i]);
		displayType.setRenderer(renderer);
		TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);

		// Column 2 is taken to be the field type column.
		TableColumn column = tab.getColumnModel().getColumn(2);
		column.setCellRenderer(renderer);
		column.setCellEditor(displayTypeEditor);
	}

	/**
	 * Inner class to listen to mouse click on resource fields table.
	 */
	private class ResourceFieldsTableMouseListener extends MouseAdapter
	{
		/**
		 * Called from clicked, pressed and released because Swing reports the popup trigger on
		 * different events on different platforms. Action states are refreshed on every mouse
		 * event, not only on popups.
		 */
		public void checkPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				// If the mouse has been right clicked over a different
				// row than the current selections, then change the
				// selection to only be that row, i.e. deselect
				// currently selected items
				boolean rowIsSelected = false;
				int mouseRow = fieldsTable.rowAtPoint(e.getPoint());
				int selectedRows[] = fieldsTable.getSelectedRows();
				for (int i = 0; i < selectedRows.length; i++)
				{
					if (selectedRows[i] == mouseRow)
					{
						rowIsSelected = true;
						break;
					}
				}
				// mouseRow is -1 when the click is below the last row; the current selection is
				// then kept.
				if (!rowIsSelected && mouseRow >= 0)
				{
					fieldsTable.setRowSelectionInterval(mouseRow, mouseRow);
				}

				// Show popup menu
				JPopupMenu popup = buildMenu();
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			setActionStates();
		}

		public void mouseClicked(MouseEvent e)
		{
			checkPopup(e);
		}

		public void mousePressed(MouseEvent e)
		{
			checkPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			checkPopup(e);
		}
	}

	/**
	 * Build the popup menu
	 */
	private JPopupMenu buildMenu()
	{
		JPopupMenu bvsPopupMenu = new JPopupMenu();

		JMenuItem addItem = new JMenuItem(addResourceField);
		JMenuItem removeItem = new JMenuItem(removeResourceField);

		bvsPopupMenu.add(addItem);
		bvsPopupMenu.add(removeItem);

		return bvsPopupMenu;
	}

	/**
	 * Action class to remove a resource field from the table.
	 */
	private Action removeResourceField = new DeleteAction()
	{
		protected String getItemText()
		{
			return "Delete field";
		}

		protected String getTooltip()
		{
			return "Delete resource field(s)";
		}

		public void actionPerformed(ActionEvent e)
		{
			deleteSourceField();
		}
	};

	/**
	 * Action class to add a resource field to the table
	 */
	private Action addResourceField = new AddAction()
	{
		protected String getItemText()
		{
			return "Add child field";
		}

		protected String getTooltip()
		{
			return "Add child resource field";
		}

		public void actionPerformed(ActionEvent e)
		{
			addSourceField();
		}
	};

	/**
	 * Add a source field to the panel
	 */
	private void addSourceField()
	{
		TreeTable treeTable = (TreeTable) fieldsTable;
		SourceField parent;
		// With no selected row or no tree path, the new field goes under the root.
		if (treeTable.getSelectedRowCount() <= 0 || treeTable.getTree().getSelectionPath() == null){
			//add to the root field since nothing is selected
			parent = editor.getRootField(null);
		}else{
			//add field to the selected field
			parent = (SourceField) treeTable.getTree().getSelectionPath().getLastPathComponent();
			// The check happens before the name prompt, so the user is not asked for a name that
			// would be rejected.
			if (parent.isAttribute()) //attribute fields can have no children !
			{ 
				DesignerHelper.displaySubstitutableErrorMessage(null,
						"Field $ is an attribute and cannot have children", parent.getSourceFieldId());
				return;
			}
  		}
		
		NamePromptDialog dia = new FieldNamePromptDialog(fieldsTable, editor.getFrame());
		if (dia.isOK())
		{
			//Add the field via a call to source
			SourceField newField = SourceFieldAccess.addSourceField(editor.getSource(), dia.getName(), parent, 
								editor.getUpdateListener(),null, false);

			// The index assumes the new field was appended as the parent's last child. For
			// example, a parent that now has 3 children gives index 2.
			customModel.fireTreeNodesInserted(this, parent.getPathToRoot(), new int[]{parent.getChildCount() - 1}, new Object[]{newField});
			// expand the tree, scroll to the new field
			treeTable.getTree().expandPath(new TreePath(parent.getPathToRoot()));
			treeTable.getTree().scrollPathToVisible(new TreePath(newField.getPathToRoot()));
			setActionStates();
		}
	}

	/**
	 * Delete the selected resource field from the table
	 */
	private void deleteSourceField()
	{
		TreeTable treeTable = (TreeTable) fieldsTable;
		if (treeTable.getSelectedRowCount() == 0)
		{
			DesignerHelper.displayErrorMessage(null, "Please make a selection");
			return;
		}
		// Single selection means this path is the one selected row.
		SourceField sf = (SourceField) treeTable.getTree().getSelectionPath().getLastPathComponent();

		// The root has no parent, so it must be rejected before getParentField is used.
		if (sf.isRoot()){
			DesignerHelper.displayErrorMessage(null, "Cannot delete the Root field");
			return;
		}
		SourceField parent = sf.getParentField();

		// The index is taken before deletion because the removal event must report the position
		// the field had.
		int childIndex = parent.getIndexToChild(sf);
		if (sf.hasChildren())
		{
			boolean OKToContinue = DesignerHelper.displaySubstitutableConfirmationMessage(null,
				"This will also delete all child fields of $ - please confirm", sf.getSourceFieldId());
			if (!OKToContinue){
				return;
			}
		}

		//delete the field via a call to source
		editor.getUpdateListener().deleteSourceField(sf);
        customModel.fireTreeNodesRemoved(this, parent.getPathToRoot(), new int[]{childIndex}, new Object[]{sf});
		setActionStates();
	}

	/**
	 * Implementation class for Resource Field names
	 */
	private class FieldNamePromptDialog extends NamePromptDialog implements ActionListener
	{
		private static final String NAME_LABEL = "Name";

		public FieldNamePromptDialog(JComponent relativeComp, CustomResourceFunctionFrame function)
		{
			super(relativeComp,0,function);
		}

		public String getNameLabel()
		{
			return NAME_LABEL;
		}

		public String getTitle()
		{
			return "";
		}

		public boolean validateElementName(String newValue)
		{
			// A new SourceFieldsModel is built for each validation, with null as the field being
			// renamed.
			return (new SourceFieldsModel(editor)).validateFieldName(null, newValue);
		}
	}
}
