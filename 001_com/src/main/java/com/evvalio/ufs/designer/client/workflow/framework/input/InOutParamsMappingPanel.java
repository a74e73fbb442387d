package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Base for the panel that maps the in and out parameters of a sub flow or form to attributes of
 * the containing process. Subclasses supply the initial maps, the cell editor and the client
 * command. buildPanel must run before initData or any getter, because the table models only exist
 * from then on.
 */
public abstract class InOutParamsMappingPanel extends JPanel
{
	/*
	 * Table showing the mappings for the input parameters
	 */
	JTable _inParamsTable;
	/*
	 * Table showing the mappings for the output parameters
	 */
	JTable _outParamsTable;
	/*
	 * Data model for inParams table
	 */
	ParamsMappingTableModel _inParamsModel;
	/*
	 * Data model for outParams table
	 */
	ParamsMappingTableModel _outParamsModel;
	/*
	 * Constants identifying which set of parameters a helper panel
	 * button acts on
	 */
	private static final int IN_PARMS = 1;
	private static final int OUT_PARMS = 2;
	/*
	 * The ProcessVersion containing the active (flow) or sub (flow)
	 * Used to show which sub process or form attributes are
	 * available to map to.
	 */
	protected ProcessVersion _processVersion;
	private boolean _titledBorder;

	public InOutParamsMappingPanel(ProcessVersion processVersion)
	{
		this(processVersion, false);
	}

	public InOutParamsMappingPanel(ProcessVersion processVersion,
								   boolean titledBorder)
	{
		_processVersion = processVersion;
		_titledBorder = titledBorder;
		_outParamsTable = new JTable();
		_inParamsTable = new JTable();
	}

	/*
	 * Get the map of sub process input attributes to the mapped
	 * containing process attribute names
	 */
	public Map<String,String> getInParamsMap()
	{
		// Copies only the values. An unmapped parameter still appears, with a null or empty value.
		Map<String,String> nameValueMap = new HashMap<String,String>();
		Map<String,ValueAndTypePair> nameValueTypeMap = _inParamsModel.getParamsMap();
		for (String key : nameValueTypeMap.keySet() )
		{
			nameValueMap.put(key, nameValueTypeMap.get(key).value);
		}
		return nameValueMap;
	}

	/*
	 * Get the map of sub process output attributes to the mapped
	 * containing process attribute names
	 */
	public Map<String,String> getOutParamsMap()
	{
		Map<String,String> nameValueMap = new HashMap<String,String>();
		Map<String,ValueAndTypePair> nameValueTypeMap = _outParamsModel.getParamsMap();
		for ( String key : nameValueTypeMap.keySet() )
		{
			nameValueMap.put(key, nameValueTypeMap.get(key).value);
		}
		return nameValueMap;
	}

	/*
	 * Get the map of sub process output attributes to the mapped
	 * containing process attribute names
	 */
	protected abstract Map<String, ValueAndTypePair> getInitialOutParamsMap();

	/*
	 * Get the map of sub process input attributes to the mapped
	 * containing process attribute names
	 */
	protected abstract Map<String, ValueAndTypePair> getInitialInParamsMap();

    /*
     * Get the type of the sub flow attribute mapped to the given sub
     * flow input attribute
     */
    public String getInParamType(String paramName)
    {
        // Throws NullPointerException if paramName is not a row of the table.
        return _inParamsModel.getParamsMap().get(paramName).type;
    }

    /*
     * Get the type of the sub flow attribute mapped to the given sub
     * flow output attribute
     */
    public String getOutParamType(String paramName)
    {
        return _outParamsModel.getParamsMap().get(paramName).type;
    }

	protected void buildPanel(ProcessVersion processVersion)
	{
		// Replaces both models, so any earlier mappings are lost; initData or setInOutOwner fills
		// them again.
		_inParamsModel = new ParamsMappingTableModel();
		_inParamsTable.setModel(_inParamsModel);
		_outParamsModel = new ParamsMappingTableModel();
		_outParamsTable.setModel(_outParamsModel);
		/*
		 * Set up the table cell editors for mapping form attribute names
		 * to  sub process attributes and containing process attributes
		 * to activity outputs
		 */
		JComboBox inAttributes = new JComboBox();
		JComboBox outAttributes = new JComboBox();
		/*
		 * Add "please select" as first entry in combo boxes
		 */
		inAttributes.addItem("-- Please select --");
		outAttributes.addItem("-- Please select --");
		/*
		 * Add the attribute names and tables to the combos
		 */
		String name;
		// The in and out editors get separate combo instances, since a Swing component can sit in
		// only one container at a time.
		for (Iterator i=getProcessAttributeNames(processVersion).iterator(); i.hasNext(); )
		{
			name = (String)i.next();
			inAttributes.addItem(name);
			outAttributes.addItem(name);
		}
		
		JComboBox inTables = new JComboBox();
		JComboBox outTables = new JComboBox();
		
		inTables.addItem("-- Please select --");
		outTables.addItem("-- Please select --");
		
		for (Iterator i=processVersion.getProcessTableAttributeNames().iterator(); i.hasNext(); )
		{
			name = (String)i.next();
			inTables.addItem(name);
			outTables.addItem(name);
		}
		
		/*
		 * Add combo box renderers to the attribute and table combos
		 */
		ComboTableCellRenderer renderer = new ComboTableCellRenderer();
		inAttributes.setRenderer(renderer);
		inTables.setRenderer(renderer);
		outAttributes.setRenderer(renderer);
		outTables.setRenderer(renderer);
		/*
		 * Set the cell editors for the mapping columns.
		 * The in parms table maps form attributes to in parameters
		 */
		TableCellEditor inAttributesEditor = getAttributeCellEditor(inAttributes, inTables, 0, true);
		// The column exists only because the model was set just above, which builds the table's
		// columns from the model.
		TableColumn column = _inParamsTable.getColumnModel().getColumn(ParamsMappingTableModel.VALUE_COLUMN);
		column.setCellRenderer(renderer);
		column.setCellEditor(inAttributesEditor);
		// The out parms table maps activity outputs to out params
		TableCellEditor outAttributesEditor = getAttributeCellEditor(outAttributes, outTables, 0, false);
        column = _outParamsTable.getColumnModel().getColumn(ParamsMappingTableModel.VALUE_COLUMN);
        column.setCellRenderer(renderer);
		column.setCellEditor(outAttributesEditor);
		/*
		 * Embed the tables in scroll panes so they'll scroll if too
		 * big to show them all
		 */
		JScrollPane inScroll = new JScrollPane(_inParamsTable);
		inScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		inScroll.setPreferredSize(new Dimension(100,120));
		JScrollPane outScroll = new JScrollPane(_outParamsTable);
		outScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		outScroll.setPreferredSize(new Dimension(100, 120));
		
		// Columns are margin, growing label column, gap, helper buttons, margin. Each table row
		// spans columns 2 to 4, so the table sits under both its label and its buttons.
		FormLayout layout = new FormLayout("9dlu, pref:grow, 3dlu, pref, 9dlu",
				"3dlu, pref, 0dlu, pref, 8dlu, pref, 0dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.addLabel("Input parameters:", cc.xy(2, 2));
		pb.add(buildHelperPanel(IN_PARMS), cc.xy(4, 2));
		pb.add(inScroll, cc.xyw(2, 4, 3));
		pb.addLabel("Output parameters:", cc.xy(2, 6));
		pb.add(buildHelperPanel(OUT_PARMS), cc.xy(4, 6));
		pb.add(outScroll, cc.xyw(2, 8, 3));
		JPanel p = pb.getPanel();
		if (_titledBorder)
		{
			p.setBorder(BorderFactory.createTitledBorder("Mappings"));
		}
		setLayout(new java.awt.BorderLayout());
		add(p, BorderLayout.CENTER);
	}

	/*
	 * Create a panel to be added above the parameters table that
	 * 1. has a button which, when clicked, maps each unmapped
	 *    parameter to a process attribute of the same name
	 * 2. has a button which removes all mappings of the table
	 */
	private JPanel buildHelperPanel(final int panel)
	{
		/*
		 * The buttons are enclosed in a panel and placed in the East
		 * position of an outer panel
		 */
		JTextField filterKey = new JTextField(10);
		JButton removeButton = new JButton("Remove mappings");
		removeButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					removeMappings(panel);
				}
			}
		);
		JButton automapButton = new JButton("Auto-map");
		automapButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					performAutoMap(panel);
				}
			}
		);
		FormLayout layout = new FormLayout
		(
			"pref, 3dlu, pref",
			"pref"
		);
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(automapButton, cc.xy(1, 1));
		pb.add(removeButton, cc.xy(3, 1));
		JPanel p1 = pb.getPanel();
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(p1, BorderLayout.EAST);
		return p2;
	}

	/*
	 * Remove all the mappings from one of the parameter tables and
	 * redisplay it
	 */
	protected void removeMappings(int panel)
	{
		switch (panel)
		{
			case IN_PARMS:
				// Stop any open editor first. Stopping commits its value, which the clear below
				// then overwrites; an editor left open would later write its old value back over
				// the cleared row.
				if(_inParamsTable.isEditing())
					_inParamsTable.getCellEditor().stopCellEditing();
				_inParamsModel.clearMappings();
				// clearMappings fires no event itself, so the table is told here.
				_inParamsModel.fireTableDataChanged();
				break;
			case OUT_PARMS:
			if(_outParamsTable.isEditing())
				_outParamsTable.getCellEditor().stopCellEditing();
				_outParamsModel.clearMappings();
				_outParamsModel.fireTableDataChanged();
				break;
		}
	}
	
	protected void performAutoMap(int panel)
	{
		switch (panel)
		{
			case IN_PARMS:
				if(_inParamsTable.isEditing())
					_inParamsTable.getCellEditor().stopCellEditing();
				// autoMap fires no event and only fills rows whose value is null or empty;
				// existing mappings stay.
				_inParamsModel.autoMap();
				_inParamsModel.fireTableDataChanged();
			break;
			case OUT_PARMS:
				if(_outParamsTable.isEditing())
					_outParamsTable.getCellEditor().stopCellEditing();
				_outParamsModel.autoMap();
				_outParamsModel.fireTableDataChanged();
				break;
		}
	}

	/*
	 * The names of the attributes to be shown as mapping targets
	 * have to be gotten differently for flows and forms.
	 */
	protected List<String> getProcessAttributeNames(ProcessVersion processVersion)
	{
		return processVersion.getProcessAttributeNames();
	}

	/*
	 * The cell editors for the form and activity attribute names have
	 * to be different for flows and forms because the flow and form
	 * versions have different types of attributes.
	 */
	protected abstract TableCellEditor getAttributeCellEditor(JComboBox attributes, JComboBox tables, int column, boolean type);

	public void initData()
	{
		// The models keep these maps by reference, so table edits change the subclass's maps
		// directly.
		setInParamsMap(getInitialInParamsMap());
		setOutParamsMap(getInitialOutParamsMap());
	}
	
	
	/*
	 * Set the out parameter to process attribute mappings
	 */
	protected void setOutParamsMap(Map<String, ValueAndTypePair> newOutParamsMap)
	{
		_outParamsModel.setParamsMap(newOutParamsMap);
	}

	/*
	 * Set the form attribute to sub process attribute mappings
	 */
	protected void setInParamsMap(Map<String, ValueAndTypePair> newInParamsMap)
	{
		_inParamsModel.setParamsMap(newInParamsMap);
	}

	/*
	 * Get the output parameters of the given flow/form from the server
	 */
	protected Map<String, String> getOutParamsFromServer(String sourceId) throws Exception
	{
		// A null source returns an empty map without calling the server.
		if (sourceId == null)
			return new HashMap<String, String>(0);
		ClientCommand clientCommand = getClientCommand();
		clientCommand.addParameter("COMMAND_GET_OUT_PARAMS", sourceId);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		// The server answers either with the name map or with a wrapped exception, which is
		// rethrown here.
		if (result instanceof ExceptionWrapper)
		{
			ExceptionWrapper ew = (ExceptionWrapper)result;
			throw ew.exception;
		}
		return (Map<String, String>)result;
	}

	/*
	 * Get the input parameters of the given flow/form from the server
	 */
	protected Map<String, String> getInParamsFromServer(String sourceId) throws Exception
	{
		if (sourceId == null)
			return new HashMap<String, String>(0);
		ClientCommand clientCommand = getClientCommand();
		clientCommand.addParameter("COMMAND_GET_IN_PARAMS", sourceId);
		Object result = ServerCommander.Instance().callServer(clientCommand);
		if (result instanceof ExceptionWrapper)
		{
			ExceptionWrapper ew = (ExceptionWrapper)result;
			throw ew.exception;
		}
		return (Map<String, String>)result;
	}

	protected abstract ClientCommand getClientCommand();

	/*
	 * Replace the current sub process at a node. This results in
	 * new input and possibly new output parameters. The current
	 * in and out parameter mappings may not be pertinent anymore.
	 * Construct fresh mapping tables out of the new sub process
	 * input/output params.
	 */
	public void setInOutOwner(String sourceId)
	{
		/*
		 * Get the current input and output parameter mappings
		 * so we can copy as many of them as necessary to the
		 * new mapping tables that correspond to the new
		 * sub process input/output parameters
		 */
		Map<String, ValueAndTypePair> inParamsMap = _inParamsModel.getParamsMap();
		Map<String, ValueAndTypePair> outParamsMap = _outParamsModel.getParamsMap();
		/*
		 * Do not share mappings between subflows at nodes on the same
		 * containing process.
		 */
		Map<String, ValueAndTypePair> newInParamsMap = new HashMap<String, ValueAndTypePair>();
		Map<String, ValueAndTypePair> newOutParamsMap = new HashMap<String, ValueAndTypePair>();
		try
		{
			/*
			 * Get the sub process input and output parameters.
			 */
			Map<String, String> inParamsNames = getInParamsFromServer(sourceId);
			if ((inParamsNames != null) && (inParamsNames.size() > 0))
			{
				String name;
				Iterator i=inParamsNames.keySet().iterator();
				while (i.hasNext())
				{
					name = (String)i.next();
					/*
					 * Add the present in parameter mappings for
					 * input parameters that have the same name as
					 * the new sub process inputs to the new mapping
					 * table.
					 */
					if (inParamsMap.containsKey(name))
						newInParamsMap.put(name, inParamsMap.get(name));
					/*
					 * For new sub process input parameters that did
					 * not exist in the old sub process, put an empty
					 * mapping into the new mapping table.
					 */
					else
						newInParamsMap.put(name, new ValueAndTypePair("", ""));
				}
			}
		}
		catch (Exception e)
		{
			newInParamsMap = inParamsMap;
			JOptionPane.showMessageDialog(this, "Could not get the input parameters: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		// A failure fetching the in parameters keeps the current in mappings;
		// the out parameters are still fetched.
		try
		{
			/*
			 * Do the same thing for the new output parameter set.
			 */
			Map<String, String> outParamsNames = getOutParamsFromServer(sourceId);
			if ((outParamsNames != null) && (outParamsNames.size() > 0))
			{
				String name;
				Iterator i=outParamsNames.keySet().iterator();
				while (i.hasNext())
				{
					name = (String)i.next();
					if (outParamsMap.containsKey(name))
						newOutParamsMap.put(name, outParamsMap.get(name));
					else
						newOutParamsMap.put(name, new ValueAndTypePair("", ""));
				}
			}
		}
		catch (Exception e)
		{
			newOutParamsMap = outParamsMap;
			JOptionPane.showMessageDialog(this, "Could not get the output parameters: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		/*
		 * Set the new in parameter and out parameter mappings in
		 * the param tables.
		 */
		setInParamsMap(newInParamsMap);
		setOutParamsMap(newOutParamsMap);
	}
	
	public void stopEditing()
	{
		stopTableEditing(_inParamsTable);
		stopTableEditing(_outParamsTable);
	}
	
	private void stopTableEditing(JTable table)
	{
		// getCellEditor is null when no cell is being edited.
		TableCellEditor editor = table.getCellEditor();
		if (editor != null)
			editor.stopCellEditing();
	}

	/**
	 * Data model for the paramsMapping table.
	 * The paramsMapping table contains two columns, Parameter and
	 * Attribute in containing process, which show the key and the
	 * mapped value of each entry in the map.
	 */
	class ParamsMappingTableModel extends AbstractTableModel
	{
		/*
		 * Hashmap of keys and value pairs of input params.
		 */
		private Map<String, ValueAndTypePair> _params = new HashMap<String, ValueAndTypePair>(0);
		/*
		 * Array of the keys of the _params map, one per row. This is
		 * for use by the model as it returns the row data by using the
		 * row index to directly return the value at the row.
		 */
		private String[] _keyList;  
        /*
         * Left and right column references
         */
		public static final int KEY_COLUMN = 0;
		public static final int VALUE_COLUMN = 1;
        /*
         * Left and right column names
         */
		private static final String KEY_COLUMN_NAME = "Parameter";
		private static final String VALUE_COLUMN_NAME = "Attribute in containing process";

		/**
		 * Construct a table model with empty paramsMap, that is no rows.
		 */
		public ParamsMappingTableModel()
		{
			// Keeps the empty default map; the key list stays unset until setParamsMap is called.
			this(null);
		}

		/**
		 * Construct a table model with given hashmap, that is showing
		 * the keys and values as rows.
		 * @param params  Hashmap of params and values
		 */
		public ParamsMappingTableModel(Map<String, ValueAndTypePair> params)
		{
			if (params != null)
				setParamsMap(params);
		}
		
		public void setParamsMap(Map<String, ValueAndTypePair> params)
		{
			/*
			 * Keep the map and size the key list to match it.
			 */
			_params = params;
			// Rows follow the map's iteration order, which for a HashMap is unspecified. The key
			// list must be rebuilt whenever the map's keys change. setValueAt only changes values,
			// so row indices stay valid.
			_keyList = new String[_params.size()];
            /*
			 * Put all the rows in the key list
			 */
			int i = 0;
			for (Iterator iterator = _params.keySet().iterator(); iterator.hasNext(); )
			{
				_keyList[i] = (String)iterator.next();
				i++;
			}
			fireTableDataChanged();
		}
		
		/**
		 * Get number of columns
		 * @return The number of columns of the table.
		 */
		public int getColumnCount()
		{
			return 2;
		}
		
		/**
		 * Get name of a column
		 * @return The column name corresponding to the specified column
		 *  position number.
		 */
		@Override
		public String getColumnName(int columnIndex)
		{
			switch (columnIndex)
			{
				case KEY_COLUMN:
					return KEY_COLUMN_NAME;
				case VALUE_COLUMN:
					return VALUE_COLUMN_NAME;
			}
			return null;
		}
		
		/**
		 * Get number of rows.
		 * @return  Rows which is equal to number of elements in the
		 * hashmap. 
		 */
		public int getRowCount()
		{
			// Equals the key list length only while the map's keys are changed solely through
			// setParamsMap.
			return _params.size();
		}
		
		/**
		 * Get value at a specified cell of a table. The values are
		 * retrieved from the correct element of arrays.
		 * @param rowIndex  Row number
		 * @param columnIndex  Column number
		 * @return value at specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
				case KEY_COLUMN:
					return _keyList[rowIndex];
				case VALUE_COLUMN:
                    /*
                     * This is the left hand parameter attribute name.
                     * Get the activity name mapped to it
                     */
                    String val = _params.get(_keyList[rowIndex]).value;
                    if (val == null || val.length()==0)
                    	return "-- Please select --";
                    else
                    	return val;
			}
			return null;
		}
		
		/**
		 * Check whether the cell at specified index is editable.
		 * @param rowIndex  Row number
		 * @param columnIndex  Column number
		 * @return True if at value column, false if at key column.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			//Value column is editable
			return columnIndex == VALUE_COLUMN;
		}

		/**
		 * Set value at a specified cell of a hashmap.
		 * @param value  New value
         * @param rowIndex  Row number
         * @param columnIndex  Column number
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			if (columnIndex == VALUE_COLUMN)
            {
				String key = _keyList[rowIndex];
				ValueAndTypePair valueAndTypePair = _params.get(key);
				// Choosing the placeholder stores null rather than "". Both count as unmapped for
				// display, autoMap and getUnmappedParameterNames.
				if ("-- Please select --".equals(value))
                    valueAndTypePair.value = null;
                else
                    valueAndTypePair.value = (String)value;
				_params.put(key, valueAndTypePair);
            }
		}
		
		/**
		 * Return hash map.
		 * @return  Hash map of params.
		 */
		public Map<String, ValueAndTypePair> getParamsMap()
		{
			return _params;
		}

		/*
		 * Clear all the form attribute - sub process attribute
		 * or sub process attribute - containing process input attribute
		 * mappings.
		 */
		public void clearMappings()
		{
            ValueAndTypePair valueAndTypePair;
			for (Iterator iter = _params.values().iterator(); iter.hasNext(); )
            {
				valueAndTypePair = (ValueAndTypePair) iter.next();
                // Only the value is cleared; the type is left as it was, and no event is fired
                // here.
                valueAndTypePair.value = null;
            }
		}

        /*
         * For each key value pair where the value is null or empty, look
         * for something with the same name in the _processVersion
		 * list of attributes. If found put the key in
		 * as the value to map to it.
		 */
		public void autoMap()
		{
			String key;
			ValueAndTypePair valueAndTypePair;
			List attributeNames = getProcessAttributeNames(_processVersion);

			for (int i = 0; i < _keyList.length; i++)
			{
				key = _keyList[i];
				valueAndTypePair = _params.get(key);
				// Exact, case-sensitive name match. For example, an empty "amount" becomes
				// "amount" when the process has that attribute, but a row already mapped to
				// "total" is left alone.
				if (StringUtil.isStringNullOrEmpty(valueAndTypePair.value) && attributeNames.contains(key))
                    valueAndTypePair.value = key;
			}
		}
        /*
         * Return a list of the sorted names of parameters that exist but
         * have no name match in the process attribute list to match to
         */
        public List<String> getUnmappedParameterNames()
        {
            // The TreeSet sorts the names and drops duplicates. The result holds names that are
            // unmapped and that autoMap could not fill. For example, keys {b, a, c} with a mapped
            // and attribute list {c} give ["b"].
            TreeSet<String> set = new TreeSet<String>();
            ValueAndTypePair valueAndTypePair;
            String paramName;
            // Calls the outer method, so a subclass override of getProcessAttributeNames applies
            // here as well as in autoMap.
            List attributeNames = InOutParamsMappingPanel.this.getProcessAttributeNames(_processVersion);
			for (int i = 0; i < _keyList.length; i++)
			{
				paramName = _keyList[i];
				valueAndTypePair = _params.get(paramName);
				if (valueAndTypePair == null || StringUtil.isStringNullOrEmpty(valueAndTypePair.value))
				{
					if (!attributeNames.contains(paramName))
					{
						set.add(paramName);
					}
				}
			}
            return new ArrayList<String>(set);
        }
	}
    /**
     * Mutable pair. The same instances are shared by the model map, the maps passed in, and those
     * carried over by setInOutOwner.
     */
    class ValueAndTypePair
    {
        public String value;
        public String type;
        ValueAndTypePair(String value, String type)
        {
            this.value = value;
            this.type = type;
        }
    }
}
