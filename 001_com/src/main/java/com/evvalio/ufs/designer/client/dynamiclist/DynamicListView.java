/*
 * A Swing panel that holds the database choice, the debug flag, the SQL editor panel and the
 * fields table of a dynamic list. The editor reads the screen values through the getters here;
 * they pass through to the SQL panel or the native panel. The SQL editor panel gets the same
 * NativeSQLPanel instance through NativeSQLWrapper, so native SQL text is held only once. Changing
 * the database or the debug box marks the editor modified, and modelChanged tells the fields table
 * to redraw after the editor changes the list's fields.
 */
package com.evvalio.ufs.designer.client.dynamiclist;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.sql.NativeSQL;
import com.evvalio.ufs.designer.client.sql.NativeSQLPanel;
import com.evvalio.ufs.designer.client.sql.SQLEditorPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edit page for UFS DynamicList functions
 */
public class DynamicListView extends JPanel {

	private static String DEBUG_LABEL = "Debug:";
	private static String DATABASE_LABEL = "Database:";
		
	// Editor parent to this view
	private DynamicListEditor editor;	
	
	// Database choice combo
	private JComboBox databaseId;

	// Debug flag
	private JCheckBox debug;
	
	private NativeSQLPanel nativePanel;	
	
	private SQLEditorPanel sqlPanel;

	// List table panel
	private ListFieldsTablePanel listFieldsPanel;
	
	/**
	 * Class Constructor
	 */
	public DynamicListView(DynamicListEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}
	
	/**
	 * Prepare display
	 */
	private void initialise() {
		// The choices are the configured database names, with "**Dynamic" added at the end.
		databaseId = new JComboBox(new DefaultComboBoxModel(populateDatabaseId()));
		databaseId.addMouseListener(new DrillDownMouseListener(editor.getFunctionFrame(), 
				"ET_DATABASE", null, false));		
		// A JComboBox that cannot be edited ignores a value that is not in its list, so a saved id
		// missing from the names keeps the default selection.
		databaseId.setSelectedItem(editor.getDynamicList().getDatabaseId());
		debug = new JCheckBox(DEBUG_LABEL, editor.getDynamicList().isDebug());
		debug.setHorizontalTextPosition(JCheckBox.LEFT);
		// The native panel is created before sqlPanel, so the wrapper returned by
		// makeNativeSQLPanel has a panel to delegate to even if it is called while SQLEditorPanel
		// is being built.
		nativePanel = new NativeSQLPanel(editor, editor.getNativeSelect());		
		sqlPanel = new SQLEditorPanel(editor){
			protected NativeSQL makeNativeSQLPanel()
			{
				return new NativeSQLWrapper();
			}
		};
		listFieldsPanel = new ListFieldsTablePanel(editor);			
		
		// One growing column with 10dlu margins; the rows hold the database panel, then the SQL
		// panel, then the fields table, and only the table's row grows in height.
		FormLayout layout = new FormLayout(
				"10dlu, pref:grow, 10dlu",
				"5dlu, pref, 5dlu, pref, 10dlu, pref:grow, 5dlu");		
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(createDatabaseSelectionPanel(), cc.xy(2, 2));
		pb.add(sqlPanel, cc.xy(2, 4));
		pb.add(listFieldsPanel, cc.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));
		add(pb.getPanel(), BorderLayout.CENTER);
		
		// The listeners are added only after the saved values are loaded, so setting the first
		// selection does not mark the editor modified.
		databaseId.addActionListener(new DynamicListActionListener());
		debug.addActionListener(new DynamicListActionListener());
	}	

    /**
	 * Enable or disable all panels
	 * @param enabled
	 */
	public void enableAll(boolean enabled) {
		nativePanel.enableAll(enabled);
	}

	public JComponent getContent() {
		return nativePanel;
	}

	public void registerKeyboardActions(JComponent comp)
	{					
		listFieldsPanel.registerKeyboardActions(comp);
	}	
	
	/**
	 * Create the Database selection panel
	 */
	private JPanel createDatabaseSelectionPanel() {
		FormLayout layout = new FormLayout(
				"5dlu, default, 10dlu:grow, pref, 5dlu",						
				"2dlu, pref, 2dlu");		
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Database Connection"));
		CellConstraints cc = new CellConstraints();
		pb.add(databaseId, cc.xy(2, 2));
		pb.add(debug, cc.xy(4, 2));
		return pb.getPanel();
	}	
	
	/**
	 * Populate database ids combo box list
	 * @return Vector
	 */
	private Vector<String> populateDatabaseId() {				
		String[] databaseNames = DesignerState.inst().entityTypes().getDatabaseEntityType().getDatabaseNames();
		Vector<String> databases = CollectionUtil.makeVectorFromArray(databaseNames);
		databases.add("**Dynamic");
		return databases;
	}
	
	public String getDatabaseId() {
		// Returns null when nothing is selected, and validatePanels passes that value to the
		// length check.
		return (String)databaseId.getSelectedItem();
	}

	public boolean isDebug() {
		return debug.isSelected();
	}
	
	/**
	 * @return boolean
	 */
	public boolean isAssistedSQL() {
		return sqlPanel.isAssistedSQL();
	}
	
	public String getSelectColumns() {
		return sqlPanel.getSelectColumns();
	}
	
	public String getSelectTables() {
		return sqlPanel.getSelectTables();
	}
	
	public String getWhereClause() {
		return sqlPanel.getWhereClause();
	}

	public String getOtherClause() {
		return sqlPanel.getOtherClause();
	}
	
	public String getNativeSQL() {
		return nativePanel.getNativeSQL();
	}
	
	public String extractSelectColumnsFromNativeSQL() {
		return nativePanel.extractSelectColumnsFromNativeSQL();
	}
	
	/**
	 * Inform the fields table that its underlying
	 * model has just changed.
	 */
	public void modelChanged() {				
		listFieldsPanel.fireDataChanged();
	}

	public void stopEdits() {
		listFieldsPanel.stopEdits();
	}
	/**
	 * Validator for the screen values
	 */
	public boolean validatePanels() {
		// The database id is limited to 50 characters, and the SQL panels are checked only after
		// it passes.
		if (!DesignerFunctionFrame.checkLength(DATABASE_LABEL, getDatabaseId(), 50))
			return false;
	
		return sqlPanel.validatePanels();				
	}	
	
	private class NativeSQLWrapper implements NativeSQL
	{
		/* (non-Javadoc)
		 * @see com.evvalio.ufs.designer.client.sql.NativeSQL#enableAll(boolean)
		 */
		public void enableAll(boolean enabled) {
			nativePanel.enableAll(enabled);
		}
		/* (non-Javadoc)
		 * @see com.evvalio.ufs.designer.client.sql.NativeSQL#getContent()
		 */
		public JComponent getContent() {
			return nativePanel;
		}
		/* (non-Javadoc)
		 * @see com.evvalio.ufs.designer.client.sql.NativeSQL#validatePanel(boolean)
		 */
		public boolean validatePanel(boolean isMandatory) {
			// Errors from the native panel are reported under the label "Native SQL".
			return nativePanel.validatePanel("Native SQL", isMandatory);
		}
	}
	
	/**
	 * Listener for combo boxes, text fields etc.
	 */
	private class DynamicListActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Any change to the combo box or the debug box marks the editor modified; the new
			// value reaches the list only when setValues runs.
			editor.setModified(true);
		}
	}
}
