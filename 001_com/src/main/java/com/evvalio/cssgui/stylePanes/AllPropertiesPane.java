/*
 * Shows every property from the CSSDef singleton in a two-column grouped table, with one group per
 * definition group and an editable value cell per property. An edit goes from the model's
 * setValueAt to valueChanged, which reports it to the enclosing DeclarationsPanel and hands over
 * the row so validity can be reported back. setPropertyValue and clearAll push values the other
 * way without reporting them. Each PropertyRow holds the name, current value and validity shared
 * by the model, the cell editor and the name renderer.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.tables.GroupedTable;
import com.evvalio.common.gui.tables.GroupedTableModel;
import com.evvalio.common.gui.tables.GroupedTableRenderer;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.css.CSSDef;
import com.evvalio.css.CSSDefGroup;
import com.evvalio.css.CSSDefProperty;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.PropertyChangeResultListener;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AllPropertiesPane extends JPanel implements CSSStyleEditorPane
{
	private AllPropertiesTable table;
	
	public AllPropertiesPane()
	{
		super(new BorderLayout());
		buildPanel();
	}
	
	public String getTitle()
	{
		return "All Properties";
	}
	
	public void clearAll()
	{
		table.getTableModel().clearAllValues();
		table.repaint();
	}
	
	public void setPropertyValue(String property, String value)
	{
		table.getTableModel().setPropertyValue(property, value);
		table.repaint();
	}
	
	public void setEditorEnabled(boolean e)
	{
		// An open editor is stopped first, which has JTable commit its text through setValueAt, so
		// a pending edit is not stranded once the table is disabled.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		table.setEnabled(e);
	}

	
	private void buildPanel()
	{
		table=new AllPropertiesTable();
		
		// A fixed 200 by 200 preferred size keeps the long property list from making the scroll
		// pane ask for the table's whole height.
		JScrollPane scroll=new JScrollPane(table){
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(200, 200);
			}
		};
		JTableUtil.setFixedHeightToTallestCell(table, 1.0, null);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		add(scroll, BorderLayout.CENTER);
	}

	
	/**
	 * The row is passed as the last argument so the declarations panel can report back through
	 * notifyPropertyValid. Nothing happens if this pane is not inside a DeclarationsPanel.
	 */
	private void valueChanged(PropertyRow propertyRow)
	{
		DeclarationsPanel declarationsPanel=DeclarationsPanel.findOwningDeclarationsPanel(this);
		if (declarationsPanel != null)
			declarationsPanel.propertyChanged(propertyRow.getName(), propertyRow.getName(), propertyRow.value, false, propertyRow);
	}
	
	
	private class AllPropertiesTable extends GroupedTable
	{
		TableCellRenderer nameColumnRenderer = new PropertyNameRenderer();

		
		public AllPropertiesTable() 
		{
			super(new AllPropertiesTableModel(), Color.lightGray, true);
		}


	
	/**
	 * Group header rows get no editor. Each property row supplies its own combo-box editor, built
	 * the first time it is needed.
	 */
	@Override
		public TableCellEditor getCellEditor(int rowIndex, int columnIndex)
		{
			Object row=getTableModel().getValueAt(rowIndex);
			if (row instanceof PropertyRow)
			{
				return ((PropertyRow)row).getValueEditor();
			}
			else
			{
				return null;
			}
		}

		
		/**
		 * The base class's group renderer takes priority. Otherwise column 0 uses the name
		 * renderer, which expects a PropertyRow as its value.
		 */
		@Override
		public TableCellRenderer getCellRenderer(int row, int column)
		{
			TableCellRenderer sup=super.getCellRenderer(row, column);
			if (sup instanceof GroupedTableRenderer)
				return sup;
			if (column == 0)
				return nameColumnRenderer;
			else
				return sup;
		}
		
		public AllPropertiesTableModel getTableModel()
		{
			return (AllPropertiesTableModel)getModel();
		}
		
	}
	
	
	private static class PropertyNameRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Holds the row being rendered so paintComponent can check its validity. The renderer is
		 * shared by all cells, so this changes for each cell painted.
		 */
		PropertyRow propertyRow;
		Icon icon=OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_attention.png");
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			propertyRow=(PropertyRow)value;
			return super.getTableCellRendererComponent(table, propertyRow.getName(), isSelected, hasFocus, row, column);
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Invalid values get a warning icon at the right edge of the name cell
			if (!propertyRow.valueValid)
			{
				Rectangle rect=getBounds();
				// Example: in a cell 100 pixels wide with an icon 16 wide, x = 100 - 16 - 5 = 79,
				// leaving a 5-pixel margin on the right. y centres the icon vertically.
				int x=(rect.width-icon.getIconWidth())-5;
				int y=(rect.height-icon.getIconHeight())/2;
				icon.paintIcon(this, g, x, y);
			}
		}
	}
	
	
	private class AllPropertiesTableModel extends GroupedTableModel
	{
		/**
		 * Maps a property name to its row, so values can be set by name without walking the
		 * grouped rows.
		 */
		HashMap<String,PropertyRow> rowMap=new HashMap<String,PropertyRow>();
		
		AllPropertiesTableModel()
		{
			fillInTable();
		}

		
		/**
		 * Rows are added group by group in definition order. setDisplayedRows runs once, after
		 * every group and row has been added.
		 */
		void fillInTable()
		{
			CSSDef cssDef=CSSDef.getSingleton();
			CSSDefGroup[] groups=cssDef.getAllGroups();
			for (CSSDefGroup group : groups)
			{
				String groupName=group.getName();
				addGroup(groupName);
				CSSDefProperty[] properties=group.getProperties();
				for (CSSDefProperty property : properties)
				{
					PropertyRow row=new PropertyRow(property);
					rowMap.put(property.getName(), row);
					addRow(groupName, row);
				}
			}
			setDisplayedRows();
		}
		
		
		/**
		 * Resets the values and validity flags without firing model events, which is why clearAll
		 * repaints afterwards.
		 */
		void clearAllValues()
		{			
			Collection<PropertyRow> rows = rowMap.values();
			for (PropertyRow propertyRow : rows)
			{
				propertyRow.value="";
				propertyRow.valueValid=true;
			}
		}

		
		void setPropertyValue(String property, String value)
		{
			PropertyRow row=rowMap.get(property);
			if (row != null)
			{
				// Null is stored as an empty string, so the comparison in setValueAt and the
				// renderers never see null. Unknown property names are ignored.
				row.value=(value == null) ? "" : value;
				row.valueValid=true;
			}
		}
		
		
		/**
		 * Only the value column of property rows can be edited. Group headers stay read-only.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return (columnIndex == 1) 
					&& (getValueAt(rowIndex) instanceof PropertyRow);
		}
		
		
		public int getColumnCount()
		{
			return 2;
		}
		
		
		@Override
		public String getColumnName(int column)
		{
			if (column == 0)
				return "Property";
			else
				return "Value";
		}
		
		
		/**
		 * Column 0 returns the PropertyRow itself so the name renderer can read its name and
		 * validity. Column 1 returns only the value string.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object obj=getValueAt(rowIndex);
			if (obj instanceof PropertyRow)
			{
				if (columnIndex == 0)
					return obj;
				else
					return ((PropertyRow)obj).value;
			}
			else
				return super.getValueAt(rowIndex, columnIndex);
		}
		

		/**
		 * A null from the combo's blank item becomes an empty string. Listeners are told only when
		 * the text actually changed, so committing an unchanged edit sends nothing. The super call
		 * runs for every cell.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			Object obj=getValueAt(rowIndex);
			if ((columnIndex == 1) && (obj instanceof PropertyRow))
			{
				PropertyRow row = (PropertyRow)obj;
				String oldValue=row.value;
				row.value=(aValue == null) ? "" : aValue.toString();
				if (!StringUtil.areStringsEqual(oldValue,  row.value))
					AllPropertiesPane.this.valueChanged(row);
			}
			
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
		
		
	}
	

	private class PropertyRow implements PropertyChangeResultListener
	{
		CSSDefProperty property;
		TableCellEditor valueEditor;
		String value;
		/**
		 * Starts true and goes back to true whenever a value is pushed in from outside. Only a
		 * notifyPropertyValid(false) callback makes it false.
		 */
		boolean valueValid=true;
		
		public PropertyRow(CSSDefProperty property)
		{
			this.property=property;
		}
		
		
		public String getName()
		{
			return property.getName();
		}
		
		
		/**
		 * The editor is built once per row from the property's defined values. A null first item
		 * lets the value be blanked, and the combo is editable so values outside the list can be
		 * typed.
		 */
		public TableCellEditor getValueEditor()
		{
			if (valueEditor == null)
			{
				String[] defValues=property.getValues();
				JComboBox combo=new JComboBox(defValues);
				combo.insertItemAt(null, 0);
				combo.setUI(new BasicComboBoxUI(){
					@Override
					protected JButton createArrowButton()
					{
						JButton button=new BasicArrowButton(BasicArrowButton.SOUTH);
						button.setName("ComboBox.arrowButton");
						return button;
					}
				});
				combo.setEditable(true);
				combo.setFont(AllPropertiesPane.this.getFont());
	
				valueEditor=new DefaultCellEditor(combo);
				combo.setBorder(BorderFactory.createLineBorder(AllPropertiesPane.this.getBackground()));
			}
			return valueEditor;
		}


		public void notifyPropertyValid(boolean result)
		{
			valueValid=result;
		}
	}
}
