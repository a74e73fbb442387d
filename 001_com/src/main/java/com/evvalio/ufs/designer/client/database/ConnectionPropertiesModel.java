package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.DatabaseProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class models the data displayed by the Property Setting Table
 * which is used to specify connection properties.
 */
public class ConnectionPropertiesModel extends AbstractTableModel{

	private DatabaseEditor editor;

	/**
	 * Constant used for referring to the cell position of the property name.
	 */
    public static final int NAME = 0;
    
	/**
	 * Constant used for referring to the cell position of the property value.
	 */
    public static final int VALUE = 1;
    
	/**
	 * Rows in display order. Rows may have null or empty names, and getDatabaseProperties drops
	 * those.
	 */
	private ArrayList<Prop> properties;

    private static final String [] columnHeaders = {
    		"Property Name",
    		"Property Value"
        };
    private static final Class [] columnClasses = {
    		String.class,
    		String.class
        };
    
    /**
     * Constructor which builds the connection properties model for the given DatabaseEditor.
     * @param databaseProperties the properties to be displayed by the table.
     * @param editor the given DatabaseEditor.
     */
	public ConnectionPropertiesModel(List<DatabaseProperty> databaseProperties, 
			DatabaseEditor editor) {
		this.editor = editor;
		buildProperties(databaseProperties);
	}

	/*
	 * Bridges between the properties as held by the database object and as held by
	 * this class.
	 */
	private void buildProperties(List<DatabaseProperty> databaseProperties) {
		// Copies names and values into new rows, so table edits do not touch the given
		// DatabaseProperty objects.
		properties = new ArrayList<Prop>();
		for(DatabaseProperty dp : databaseProperties) {
			properties.add(new Prop(dp.getName(), dp.getValue()));
		}
	}

	/*
	 * Deletes the properties for the given list of row indices.
	 */
	public void deleteRows(int [] rows) {
        // Marks the editor modified even when rows is empty.
        setModified();
        // Rows are collected before any removal so earlier removals cannot shift the later
        // indices. For example, deleting {1, 2} from four rows removes the original second and
        // third rows.
        ArrayList<Prop> deleteables = new ArrayList<Prop>();
        for (int i = 0; i < rows.length; i++) {
            deleteables.add(properties.get(rows[i]));
        }
        for(Prop p : deleteables) {
        	// Removal is by identity because Prop does not define equals. Rows with equal names
        	// and values are therefore kept apart.
        	properties.remove(p);
        }
        fireTableDataChanged();
	}
	
    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }
    
    public int getRowCount() {
        return properties.size();
    }
    
    /**
     * Any column other than NAME or VALUE gives null.
     */
    public Object getValueAt(int row, int col) {
    	Prop p = properties.get(row);
        switch(col) {
            case NAME:
                return p.getName();
            case VALUE:
                return p.getValue();
        }
        return null;
    }
    
    /**
     * Appends a row with a null name and value. getDatabaseProperties leaves it out until a name
     * is entered.
     */
    public void insertRow() {
    	setModified();
    	properties.add(new Prop());
        fireTableDataChanged();
    }
    
    /**
     * Names are editable only when the model has an editor. Values are always editable.
     */
    public boolean isCellEditable(int row, int col) {
    	Prop p = properties.get(row);
        switch(col) {
            case NAME:
                return (editor != null);
            case VALUE:
                return true;
        }
        return true;
    }

    /**
     * The value is cast to String, which matches the String class declared for both columns.
     */
    public void setValueAt(Object newVal, int row, int col) {
    	Prop p = properties.get(row);
        switch(col) {
            case NAME:
                p.setName((String)newVal);
                setModified();
                break;
            case VALUE:
                p.setValue((String)newVal);
                setModified();
                break;
        }
    }


    /**
     * Returns an arrayList of property objects.
     * @return an arrayList of property objects.
     */
    public ArrayList<DatabaseProperty> getDatabaseProperties() {
    	ArrayList<DatabaseProperty> databaseProperties = new ArrayList<DatabaseProperty>();
    	Iterator<Prop> it = properties.iterator();
    	Prop p;
    	while(it.hasNext()) {
    		p = it.next();
    		if(!StringUtil.isStringNullOrEmpty(p.getName())) {
    			databaseProperties.add(new DatabaseProperty(p.getName(), p.getValue()));
    		}
    	}
    	return databaseProperties;
    }

    /**
     * Gets the value for the supplied property name.
     * @param propertyName the property name.
     * @return the value.
     */
    public String getDatabaseProperty(String propertyName) {
    	getDatabaseProperties();
    	Prop p;
    	Iterator<Prop> it = properties.iterator();
    	while(it.hasNext()) {
    		p = it.next();
    		if(propertyName.equals(p.getName())) {
    			return p.getValue();
    		}
    	}
    	return null;
    }
    
    /**
     * Yes/No as to whether the supplied property name is in the list.
     * @param propertyName supplied property name.
     * @return true if the  property name is in the list, false otherwise.
     */
    public boolean existsProperty(String propertyName) {
    	getDatabaseProperties();
    	Prop p;
    	Iterator<Prop> it = properties.iterator();
    	while(it.hasNext()) {
    		p = it.next();
    		if(propertyName.equals(p.getName())) {
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Sets the given property value.
	 * @param propertyName the given property name.
	 * @param value the given property value.
	 */
	public void setDatabaseProperty(String propertyName, String value) {
    	getDatabaseProperties();
    	Prop p;
    	Iterator<Prop> it = properties.iterator();
    	while(it.hasNext()) {
    		p = it.next();
    		if(propertyName.equals(p.getName())) {
    			p.setValue(value);
    			fireTableDataChanged();
    			return;
    		}
    	}
    	p = new Prop();
    	p.setName(propertyName);
    	p.setValue(value);
    	properties.add(p);
    	fireTableDataChanged();
	}

	/**
	 * The model can work without an editor; then nothing is flagged.
	 */
	private void setModified() {
        if (editor != null) {
            editor.setModified(true);
        }
    }
	
	/**
	 * Mutable row holder. deleteRows relies on identity equality.
	 */
	private class Prop {
		private String name;
		private String value;
		
		public Prop() {}
		
		public Prop(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
