/*
 * Shows a headerless, grouped, two-column property sheet: column 0 holds each row's name and
 * column 1 its value. Renderers and editors are chosen per cell from the PropertyTableRow stored
 * at that row, and fall back to the grouped table's defaults. Every renderer handed out is
 * restyled with the row's enabled state and foreground before use. Editing is refused for group
 * cells, hyperlink rows, and rows that are disabled or not editable. Values wrapped in
 * DesignerAttributeValue are unwrapped before renderers and editors see them.
 */
package com.evvalio.common.gui.tables;

import com.evvalio.common.gui.dockingFramework.OverridableEditRow;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends GroupedTable {
	/**
	 * hyperlinkColor applies only to column-1 hyperlink text; foreground is the look-and-feel
	 * default, read once when the class loads.
	 */
	private static final Color hyperlinkColor = Color.BLUE;
	private static final Color foreground = UIManager.getColor("Table.foreground");
	/**
	 * One shared instance, returned to every hyperlink row through getHyperlinkRenderer.
	 */
	private HyperlinkRenderer hyperlinkRenderer;
	private OverridableLabelRenderer overrideLabelRenderer;
	
	public PropertyTable() {
		super(new PropertyTableModel(),Color.lightGray,true);

		JTableUtil.hideTableHeader(this);
		// The resizer is held only in this local variable; the table keeps no field for it.
		@SuppressWarnings("unused")
		HeaderlessColumnResizer resizer = new HeaderlessColumnResizer(this);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The casts rely on JTable's default Boolean renderer being a JCheckBox and its editor a
		// DefaultCellEditor that wraps one, so checkboxes line up left in both states.
		JCheckBox	checkRender	= (JCheckBox)this.getDefaultRenderer(Boolean.class);
		checkRender.setHorizontalAlignment(SwingConstants.LEFT);

		DefaultCellEditor checkEdit		= (DefaultCellEditor)this.getDefaultEditor(Boolean.class);
		((JCheckBox)checkEdit.getComponent()).setHorizontalAlignment(SwingConstants.LEFT);
		hyperlinkRenderer = new HyperlinkRenderer();
		overrideLabelRenderer = new OverridableLabelRenderer();
	}

	public HyperlinkRenderer getHyperlinkRenderer() {
		return hyperlinkRenderer;
	}
	
	
	@Override
	public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
		// Column 1 asks the row for its cached renderer, and column 0 uses the overridable label
		// renderer only for rows that can override their value. Any other cell, or a null from the
		// row, goes to the superclass.
		TableCellRenderer renderer = null;
		Object row = this.getTableModel().getValueAt(rowIndex);
		PropertyTableRow propertyRow = (row instanceof PropertyTableRow) ? (PropertyTableRow)row : null;
		
		if (columnIndex == 1 && propertyRow != null) {
			renderer = propertyRow.getCellRenderer(this);
		}
		if (columnIndex==0&&supportsOverridableLabel(propertyRow)){
			renderer = overrideLabelRenderer;
		}
		
		if (renderer == null) {
			renderer = super.getCellRenderer(rowIndex, columnIndex);
		}
		// Renderer components are shared across cells, so enabled state and foreground must be set
		// on every call. Without this, a blue hyperlink or a disabled look from one row would
		// carry over to the next row painted with the same component.
		if (renderer instanceof JComponent && propertyRow != null) {
			JComponent comp=(JComponent)renderer;
			comp.setEnabled(propertyRow.isEnabled());
			setRendererForegroundColor(propertyRow, comp,columnIndex);
		}
		return renderer;
	}

	private void setRendererForegroundColor(PropertyTableRow propertyRow, JComponent comp,int columnIndex) {
		// Overridable rows keep the default foreground even when they are hyperlinks.
		if (propertyRow instanceof OverridableEditRow && ((OverridableEditRow)propertyRow).canOverrideValue()){
			comp.setForeground(foreground);
			return;
		}
		if (propertyRow.isHyperLink() && columnIndex==1)
			comp.setForeground(hyperlinkColor);
		else
			comp.setForeground(foreground);
	}


	private boolean supportsOverridableLabel(PropertyTableRow propertyRow) {
		return propertyRow!= null &&propertyRow instanceof OverridableEditRow && ((OverridableEditRow)propertyRow).canOverrideValue();
	}	

	@Override
	public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {

		// Returning null here stops JTable.editCellAt from starting an edit.
		TableCellEditor			editor	= null;
		Object row = this.getTableModel().getValueAt(rowIndex);

		boolean canEdit = true;
		// Group cells cannot be edited.
		if (row instanceof GroupedTableCell) {
			canEdit = false;		
		}

		if (row instanceof PropertyTableRow) {
			PropertyTableRow ptrow = (PropertyTableRow)row;
			// Hyperlink rows get no row editor, because makeCellEditor throws for that type; they
			// are also not editable, so the method returns null for them.
			if (!ptrow.isHyperLink())
				editor = ptrow.getCellEditor(this);

			// This replaces the group-cell result. A row that is both editable and enabled may be
			// edited, and it takes the superclass editor if the row supplied none.
			canEdit = (ptrow.isEditable() && ptrow.isEnabled());
		}
		
		if (!canEdit)
			return null;

		if (editor == null)
			editor = super.getCellEditor(rowIndex, columnIndex);

		return editor;
	}

	public PropertyTableModel getTableModel() {
		return (PropertyTableModel)getModel();
	}

	/**
	 * Returns true when nothing is being edited or the current edit committed, and false when the
	 * editor refused its value.
	 */
	public boolean stopEditing() {
		TableCellEditor	t	= getCellEditor();
		return (t == null || t.stopCellEditing());
	}

	public void cancelEditing() {
		TableCellEditor	t	= getCellEditor();

		if (t != null)
			t.cancelCellEditing();
	}

	public void reEdit() {
		// Row and column are read before stopping, because stopping the edit clears the editing
		// position; the same cell is then reopened with a fresh editor component.
		int	row		= getEditingRow();
		int	column	= getEditingColumn();

		if (getCellEditor() != null && getCellEditor().stopCellEditing())
			editCellAt(row, column);
	}
	
	/**
	 * Paints the cell value as underlined HTML in blue. The value must be a String, or the cast
	 * fails.
	 */
	protected class HyperlinkRenderer extends JLabel implements TableCellRenderer {
		public HyperlinkRenderer() {
			this.setForeground(Color.BLUE);
		}
		
		@Override
		public void setText(String text) {
			super.setText(new HTMLText(text).underlined().toString());
		}		
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setText((String)value);
			return this;
	    }
	}
	/**
	 * Unwrapping here means renderers and editors receive the inner value, not the
	 * DesignerAttributeValue wrapper.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		Object value=super.getValueAt(row, column);
		if (value instanceof DesignerAttributeValue){
			return ((DesignerAttributeValue)value).getValue();
		}
		return value;
	}

	/**
	 * Reports the icon width of the overridable label renderer.
	 */
	public int getDefaultableIconWidth() {
		return overrideLabelRenderer.getIconWidth();
	}
}
