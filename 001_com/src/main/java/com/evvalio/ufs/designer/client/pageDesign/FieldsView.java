/*
 * Shows the fields of the component open in an AbstractEditor as a JTree, with one node per field
 * under a hidden root, and keeps the editor informed of which field is selected. Each selection
 * change refreshes the panel's actions and, unless disableListener is set, sends a FIELD_SELECTED
 * Change to the editor. Renaming by double-click goes from CellEditor into
 * FieldsViewModel.valueForPathChanged, which validates the name and performs a
 * RenameFormFieldControlEdit through the editor. Callers keep the nodes in step with the form
 * through syncronizeTree, insertNewFields, removeFields and fireFieldValueChanged. When the
 * component is editable, selected fields can be dragged out as a MOVE.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.RenameFormFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.FieldsTransferData;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.idManager.AssistantManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FieldsView extends JTree
{
	/**
	 * Supplies the right-click popup menu, and has its action enablement refreshed on every
	 * selection change.
	 */
	private IFieldsViewPanel fieldsViewPanel;
	/** When this is true we disable action that are triggered as a result of changing selection in the tree */
	private boolean disableListener = false;
	/**
	 * Source of the component model and read-only checks, runs rename edits and receives selection
	 * changes; getModel() must return an AbstractUFSComponentModel or the casts below fail.
	 */
	private AbstractEditor editor;


    public FieldsView(AbstractEditor editor, IFieldsViewPanel fieldsViewPanel)
    {
        this.editor = editor;
        this.fieldsViewPanel = fieldsViewPanel;

        setRootVisible(false);
        setShowsRootHandles(false);

        // The root is hidden and every field node is a direct child of it; getFieldNode and
        // getFieldIndex scan only those children.
        FieldsViewModel model = new FieldsViewModel(new DefaultMutableTreeNode("Root"));
        setModel(model);

        addTreeSelectionListener(new TreeSelectionListener()	// for handling updates of the action field values
        {
        	public void valueChanged(TreeSelectionEvent e)
        	{
        		// Runs even while disableListener is set, so action enablement tracks selections
        		// made for the popup or during removals.
        		fieldsViewPanel.setActionsEnabled();
        		if (!disableListener) showSelectedFieldProperties();
        	}
        });

        // Clicked, pressed and released are all forwarded because the popup trigger is reported on
        // press on some platforms and on release on others.
        addMouseListener(new MouseAdapter()
        {
        	public void mouseClicked(MouseEvent e) { mouseEvent(e); }
        	public void mousePressed(MouseEvent e) { mouseEvent(e); }
        	public void mouseReleased(MouseEvent e) { mouseEvent(e); }
        });

        // Allows several fields to be selected; showSelectedFieldProperties then sends null
        // instead of one field.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        DefaultTreeCellRenderer renderer = new Renderer();
        setCellRenderer(renderer);
        // The editor shares the renderer so the field icon stays beside the text box while
        // editing.
        setCellEditor(new CellEditor(this, renderer));
        setEditable(true);

        // Drag support and the transfer handler are installed only when the component is editable,
        // so a read-only component cannot be dragged from.
        if (!editor.isReadOnlyElement(((AbstractUFSComponentModel) editor.getModel()).getComponent()))
        {
	        setDragEnabled(true);
			setTransferHandler(new FieldsTransferHandler());
        }

		DataTipManager.get().register(this);

		// Remove the system copy, cut and paste key mappings from this component
		SwingUtil.removeCopyCutPasteKeyboardMappings(this);
    }

	private void mouseEvent(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			try
			{
				// Selecting the clicked row for the popup would otherwise push that field's
				// properties to the editor; the finally block clears the flag even if building or
				// showing the popup throws.
				disableListener = true;
				JTreeUtil.rightClickAtForPopup(this, e);
				JPopupMenu popup = fieldsViewPanel.makePopup();
				popup.show(this, e.getX(), e.getY());
			}
			finally
			{
				disableListener = false;
			}
		}
	}

	/**
	 * Clicking the only selected row again fires no TreeSelectionEvent, so the editor is notified
	 * here instead. Example: field A selected, left press on A gives existingSel and newSel both
	 * A, so properties are shown; a press on B gives newSel B, which differs, and the selection
	 * listener handles it.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		// If the left button is pressed and there is one already selected item, then remember the selection.
		TreePath existingSel = SwingUtil.isLeftButtonPressed(e) && getSelectionCount() == 1 ? getSelectionPath() : null;

		super.processMouseEvent(e);

		TreePath newSel = (existingSel != null) && getSelectionCount() == 1 ? getSelectionPath() : null;

		// If the tree handles the press event and it makes the same item selected, then fire the change.
		if (existingSel != null && existingSel.equals(newSel))
			showSelectedFieldProperties();
	}

	private FieldsViewModel _getTreeModel() { return (FieldsViewModel) getModel(); }

	/**
	*	Sets the focus to the field with the given fieldId.
	*
	*	@param fieldId		The fieldId of the field to focus on.
	*	@param edit			If true, then edit field name.
	*/
	public void setFieldFocusedAndEdit(int fieldId, boolean edit)
	{
		requestFocus();
		TreePath path = JTreeUtil.getPathToRoot(this, getFieldNode(fieldId));
		setSelectionPath(path);
		// startEditingAtPath asks isCellEditable with no mouse event, so the double-click rule is
		// skipped but the unnamed, unlinked and editable checks still apply.
		if (edit) startEditingAtPath(path);
	}

	/**	<p>Selects and focuses the specified field in the tree.</p>
	*/
	public void setFocusField(int fieldId)
	{
		requestFocus();
		DefaultMutableTreeNode node = getFieldNode(fieldId);
		if (node != null)
		{
			TreePath path = JTreeUtil.getPathToRoot(this, node);
			setSelectionPath(path);
		}
	}

	/**
	 * Linear scan comparing field ids; returns null when no child matches. Every child's user
	 * object must be a FormFieldI.
	 */
	private DefaultMutableTreeNode getFieldNode(int id)
	{
		DefaultMutableTreeNode root = getRoot();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			FormFieldI field = (FormFieldI) node.getUserObject();
			if (field.getFieldId() == id) return node;
		}
		return null;
	}

	/**
	*	<p>Notifies the fields view of a change in the name of the specified field.
	*
	*	@param id		the id of the changed field.
	*/
	public void fireFieldValueChanged(int id)
	{
		DefaultMutableTreeNode node = getFieldNode(id);
		if (node != null) JTreeUtil.nodeStructureChanged(this, node);

		SwingUtilities.invokeLater(new Runnable()	// to be done after the above code
		{
			public void run()
			{
				// Stopping the edit commits the typed text through
				// FieldsViewModel.valueForPathChanged, which skips the rename once the field
				// already has a name.
				if (isEditing()) getCellEditor().stopCellEditing();
			}
		});			
	}

	/**
	*	<p>Re-synchronize the tree with the actual field objects.&nbsp; This is generally necessary
	*	if a field is added to the back-end Form object.
	*/
	public void syncronizeTree()
	{
		// Selection is saved as field objects because the nodes are about to be replaced, and it
		// is restored by matching user objects.
		FormField[] selected = getSelectedFields();

		DefaultMutableTreeNode rootTreeNode = getRoot();
		rootTreeNode.removeAllChildren();
		addAllFieldNodes(rootTreeNode);
		JTreeUtil.nodeStructureChanged(this, rootTreeNode);
		JTreeUtil.expandAll(this, true);

		selectFields(selected);
	}

	private void addAllFieldNodes(DefaultMutableTreeNode root)
	{
		AbstractUFSComponentModel model = (AbstractUFSComponentModel) editor.getModel();
		// The order of the returned list sets the order of the rows.
		List<?> fields = model.getComponent().getFieldList(false, false, false, true, true, true);

		for (Object field : fields)
			root.add(new DefaultMutableTreeNode(field));
	}

	/**
	 * Signals a structure change at the root without rebuilding nodes, so labels and icons are
	 * computed again from the current field objects.
	 */
	public void refreshTreeContent()
	{
		DefaultMutableTreeNode rootTreeNode = getRoot();
		JTreeUtil.nodeStructureChanged(this, rootTreeNode);
	}

	private DefaultMutableTreeNode getRoot()
	{
		DefaultTreeModel treeModel = _getTreeModel();
		return (DefaultMutableTreeNode) treeModel.getRoot();
	}

	/**
	*	Inserts newly added fields into the tree.
	*	Also selects the new fields if reselect is true.
	*/
	public void insertNewFields(FormField[] fields, int index, boolean reselect)
	{
		DefaultMutableTreeNode rootTreeNode = getRoot();
		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[fields.length];

		/*
		 * loops through the items in reverse order
		 * so that they are placed in the same order
		 * they appear in the array.
		 * Also do not insert a field if it already in the tree.
		 */

		for (int i = fields.length-1; i >= 0; i--)
		{
			FormField field = fields[i];
			if (!fieldExisits(field.getFieldId()))
			{
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(field);
				rootTreeNode.insert(child, index);
				children[i] = child;
			}
		}

		JTreeUtil.nodesWereInserted(this, rootTreeNode, children);

		for (DefaultMutableTreeNode child : children) JTreeUtil.ensureVisible(this, child);

		// The new selection is the old one followed by every passed field, including those that
		// were already present.
		if (reselect)
		{
			FormField[] selected = getSelectedFields();
			int len = selected.length + fields.length;
			FormField[] newSelected = new FormField[len];
			ArrayUtil.concat(newSelected, selected, fields);
			selectFields(newSelected);
		}
	}

	/**
	*  Gets the index of field in the tree view.
	*/
	public int getFieldIndex(int fieldId)
	{
		DefaultMutableTreeNode rootNode = getRoot();
		DefaultMutableTreeNode fieldNode = getFieldNode(fieldId);
		// An unknown id also yields 0, the same as the first row.
		if (fieldNode != null)  return rootNode.getIndex(fieldNode);
		return 0;
	}

	/**
	*  Inserts new fields in the tree.
	*/
	public void insertNewFields(FormField[] fields)
	{
		// Inserts at the top without changing the selection.
		insertNewFields(fields, 0, false);
	}

	/**	Removes the specified fields from the tree.
	 */
	public void removeFields(FormField[] fields)
	{
		// Suppresses property notifications while nodes are removed and the saved selection is
		// restored.
		disableListener = true;
		FormField[] selected = getSelectedFields();
		DefaultMutableTreeNode rootTreeNode = getRoot();
		for (FormField field : fields)
		{
			DefaultMutableTreeNode removeNode = getFieldNode(field.getFieldId());
			if (removeNode != null) rootTreeNode.remove(removeNode);
		}

		JTreeUtil.nodeStructureChanged(this, rootTreeNode);
		JTreeUtil.expandAll(this, true);

		selectFields(selected);
		disableListener = false;
	}

    /**
     * Renders each field with its icon; fields are drawn disabled on a white background when the
     * component is read-only.
     */
    private class Renderer extends DefaultTreeCellRenderer
    {
    	/**
    	 * Set when the field is not editable, not when the row is selected; paintComponent reads
    	 * it to fill the background.
    	 */
    	private boolean is_selected;

    	public Renderer() {}
    	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
   
            if (value instanceof DefaultMutableTreeNode)
            {
	            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	            Object val = node.getUserObject();
	
	            DesignerIconFactory factory = DesignerIconFactory.Instance();
	
	            is_selected = false;
	            if (val instanceof FormField)
	            {
	            	FormField field = (FormField) val;
	                ImageIcon icon = factory.getFieldIcon(field);
	                setLeafIcon(icon);
	                setIcon(icon);
    	    		// Depends on the whole component's read-only state, so every field of a
    	    		// component renders alike.
    	    		boolean enabled = isFieldEnabled();
    	    		setEnabled(enabled);
    	    		if (!enabled) is_selected = true;	
	            }
	            else
	            {
		            setIcon(null);
	            }
            }

            return this;
        }


		public void paintComponent(Graphics g)
		{
			// Filling white before the default painting gives disabled rows a plain background
			// under their text.
			g.setColor(Color.white);
			final int x0 = 0;
			if (is_selected)
			{
				g.drawRect(x0, 0, getWidth() - 1 - x0, getHeight()-1);
				g.fillRect(x0, 0, getWidth() - 1 - x0, getHeight()-1);
			}
			super.paintComponent(g);
		}

    }

	private class CellEditor extends DefaultTreeCellEditor
	{
		public CellEditor(JTree tree, DefaultTreeCellRenderer renderer)
		{
			super(tree, renderer);
		}

		/**
		 * Non-mouse starts, such as keys or startEditingAtPath, skip the click-count check.
		 */
		public boolean isCellEditable(EventObject event)
		{
			if (event instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) event;
				// cell is not editable unless it is double-clicked
				if (me.getClickCount() < 2) return false;
			}
	
	        TreePath path = getSelectionPath();
	
	        if (path != null)
	        {
				// only unnamed, non-linked fields can be renamed
	            DefaultMutableTreeNode node = (DefaultMutableTreeNode) JTreeUtil.getSelectedNode(path);
		        FormField field = (FormField) node.getUserObject();
    	    	// A field can be renamed only if the component is editable, the field is not
    	    	// linked and it has no name yet.
    	    	return isFieldEnabled() && !field.isLinkedComponent() && (StringUtil.isStringNullOrEmpty(field.getFieldName()));
	        }
	        return false;
	    }


        /**
         * Instead of discarding the typed text, cancelling sends it to valueForPathChanged, so
         * leaving the editor still applies the name.
         */
        public void cancelCellEditing()
        {
            TreePath path = getLeadSelectionPath();

            if (path != null)
            {
	        	DefaultMutableTreeNode node = (DefaultMutableTreeNode) JTreeUtil.getSelectedNode(path);
		        FormField field = (FormField) node.getUserObject();

		        AbstractUFSComponentModel componentModel = (AbstractUFSComponentModel) FieldsView.this.editor.getModel();
		        // Nothing is committed if the field has been removed from the component while
		        // editing.
		        if (componentModel.getComponent().getField(field.getFieldId()) != null)
		        {
		        	String value = (String) getCellEditorValue();
		            FieldsViewModel model = (FieldsViewModel) FieldsView.this.getModel();
		            model.valueForPathChanged(path, value);
		        }
            }
        }
    }
   	
	/** The model is necesary in order to intercept for rename operation */
	private class FieldsViewModel extends DefaultTreeModel
	{
		public FieldsViewModel(TreeNode root)
		{
			super(root);
		}

		/**
		 * The node's user object is never replaced with the string; the name changes only through
		 * the RenameFormFieldControlEdit that the editor performs.
		 */
		public void valueForPathChanged(TreePath path, Object newValue)
		{
        	String value = (String) newValue;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) JTreeUtil.getSelectedNode(path);
	        final FormField field = (FormField) node.getUserObject();

			// Example: a field with no name and the value "Total" is renamed; a field already
			// named "Total" falls through to reselection only.
			if (!StringUtil.areStringsEqual(field.getFieldName(), value) && StringUtil.isStringNullOrEmpty(field.getFieldName()))
			{
				try
				{
	                AbstractUFSComponentModel componentModel = (AbstractUFSComponentModel) editor.getModel();
					AssistantManager as = DesignerState.inst().getIdManager().getFieldAssistant(componentModel.getComponent(), false, false, false);
					// validateName may return a different name or throw FormException; the error
					// is shown and control falls through to reselect the field.
					String newFieldName = as.validateName(value, field.getFieldName(), true);
	                editor.performEdit(new RenameFormFieldControlEdit(editor, componentModel.getComponent(), field, field.getFieldName(), newFieldName));
	                return;
				}
				catch (FormException fe)
				{
					DesignerHelper.displayErrorMessage(null, fe.getMessage());
				}
			}

			// Reached when no rename was done or it failed; reselects the field after the current
			// event has been handled so it stays selected.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setFieldFocusedAndEdit(field.getFieldId(), false);
				}
			});
        }
	}//end of FieldsViewModel

    private boolean fieldExisits(int fieldId)
    {
    	return getFieldNode(fieldId) != null;
    }

	private boolean isFieldEnabled()
	{
		AbstractUFSComponentModel componentModel = (AbstractUFSComponentModel) editor.getModel();
		return !editor.isReadOnlyElement(componentModel.getComponent());
	}

	private void showSelectedFieldProperties()
	{
		// Exactly one selected field is sent; none or several send null so the properties display
		// is cleared.
		if (getSelectedFields().length == 1)
			editor.notifyChanged(new Change(this, Change.FIELD_SELECTED, getSelectedFields()[0]));
		else
			editor.notifyChanged(new Change(this, Change.FIELD_SELECTED, null));
	}

    public FormField[] getSelectedFields() { return getSelectedFields(false); }
    /**
     * Reads each selected node's FormField; with sort true they are ordered by
     * FormField.sortByName, which the drag code uses.
     */
    public FormField[] getSelectedFields(boolean sort)
    {
       	MutableTreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        FormField[] selected = new FormField[selectedNodes.length];

        for (int i = 0; i < selectedNodes.length; i++)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedNodes[i];
            selected[i] = (FormField) node.getUserObject();
        }
        if (sort) FormField.sortByName(selected);

        return selected;
    }

	void selectFields(FormField[] fields)
	{
        MutableTreeNode[] nodes = JTreeUtil.findNodesForUserObjects(this, fields);
        JTreeUtil.selectNodes(this, nodes);
	}

	public boolean isNodeSelected()
	{
		MutableTreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
        return selectedNodes.length > 0;
	}

	/**
	 * True only when at least one field is selected and every selected field is linked.
	 */
	public boolean isConvertedLinkEnabled()
	{
		FormField[] selected = getSelectedFields();

		if (selected == null || selected.length == 0) return false;

		for (FormField aSelected : selected)
		{
			if (!aSelected.isLinkedComponent()) return false;
		}

		return true;
	}

	/**
	* Field Transfer Handler.
	*/
	public class FieldsTransferHandler extends TransferHandler
	{
		/**
		 * Despite its name, the array holds field names in name order, paired with the component
		 * model for the drop target.
		 */
		protected Transferable createTransferable(JComponent c)
    	{
			FormField[] selected = getSelectedFields(true);
			String[] fieldIds = new String[selected.length];

			for(int i = 0; i < fieldIds.length; i++)
				fieldIds[i] = selected[i].getFieldName();

			AbstractUFSComponentModel componentModel = (AbstractUFSComponentModel) editor.getModel();
			return new BasicTransferable(new FieldsTransferData(componentModel, fieldIds), FieldsTransferData.FLAVOR);
    	}

		/**
		 * Only moves are offered; copy and link drags are not.
		 */
		public int getSourceActions(JComponent c) { return TransferHandler.MOVE; }
	}

	//<editor-fold defaultstate="collapsed">
	public IFieldsViewPanel getFieldsViewPanel()
	{
		return fieldsViewPanel;
	}
    //</editor-fold>
}
