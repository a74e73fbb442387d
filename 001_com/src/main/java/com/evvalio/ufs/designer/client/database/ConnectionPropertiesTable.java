/*
 * Table for connection properties that masks the values of properties named in
 * Database.ENCRYPTED_PROPERTIES. Those value cells are edited in a password field and drawn with a
 * password renderer, while other cells use the standard editor and a default renderer. The name
 * column of the same row is read from the model each time a value cell is edited or painted, so
 * renaming a property changes how its value is handled.
 */
package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.kernel.Database;

import java.awt.Color;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class renders the Table used to edit connection properties
 */
public class ConnectionPropertiesTable extends JTable {

	PasswordTableCellRenderer passwordRenderer = new PasswordTableCellRenderer();
	DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
	
	public ConnectionPropertiesTable(TableModel model) {
		super(model);
	}

    public ConnectionPropertiesTable() {
    	super();
    }

	public TableCellEditor getCellEditor(int row, int column) {

		if(column != ConnectionPropertiesModel.VALUE) {
			return super.getCellEditor(row, column);
		}
		
		String propName = (String)getModel().getValueAt(row, ConnectionPropertiesModel.NAME);
		
		if(StringArrayUtil.stringArrayContains(Database.ENCRYPTED_PROPERTIES, propName, true)) {
			// Each edit of a masked value gets a new password field with a black line border.
			JPasswordField password = new JPasswordField();
			password.setBorder(new LineBorder(Color.BLACK));
			return new DefaultCellEditor(password);
		}
		return super.getCellEditor(row, column);
	}
	
	public TableCellRenderer getCellRenderer(int row, int column) {
		if(column == ConnectionPropertiesModel.VALUE) {
			String propName = (String) getModel().getValueAt(row, ConnectionPropertiesModel.NAME);
			
			if (StringArrayUtil.stringArrayContains(Database.ENCRYPTED_PROPERTIES, propName,
					true)) {
				return passwordRenderer;
			}
		}
		// Every cell that is not a masked value, including the whole name column, shares this one
		// renderer instance.
		return defaultRenderer;
	}
}
