/*
 * Modal dialog that imports an export file from the server's transport directory into chosen
 * target systems and can deploy them afterwards. Construction asks the server for the directory
 * path and the list of target system configs, and stops without building or showing the window if
 * either call returns an error. The user browses the server's files for an .xml file, whose path
 * is kept relative to that directory, and ticks target systems in a table. Deploy sends the shared
 * config and the deploy flag in one ImportAndDeployCommand. The config the server returns replaces
 * the old one and the table is refreshed. The table model reads config on every call, so swapping
 * the object is enough to show new status, message and log buttons.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.dialogs.ViewLogDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.ImportAndDeployCommand;
import com.evvalio.ufs.importer.RemoteImportAndDeployConfig;
import com.evvalio.ufs.importer.RemoteImportConfig;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Dialog for importing an export file from the server's transport directory
 * into selected target systems, optionally deploying components afterwards
 *
 */
public class DeploymentDialog extends ModalDialog implements ActionListener {

	/**
	 * Absolute path of the server's transport directory. The chooser is rooted here, and selected
	 * paths are cut by its length to make them relative.
	 */
	private String importLocation = null;
	/**
	 * Shared by the table model, the log editor and deploy(). It is replaced by the server's
	 * response after each deploy.
	 */
	private RemoteImportAndDeployConfig config;
	private JTextField file;

	private RemoteFileSystemView view;
	private JFileChooser chooser;

	private JCheckBox deployComponents;

	private RemoteConfigTableModel model;

	public static final String FILENAME				= "File name in server's transport directory:";
	public static final String BROWSE					= "Browse..";
	private static final Cursor WAIT_CURSOR 		= new Cursor(Cursor.WAIT_CURSOR);
	private static final Cursor DEFAULT_CURSOR 		= new Cursor(Cursor.DEFAULT_CURSOR);

	// Strings used for labels in the list
	public static final String[] columnHeaders = { "",  "System", "Status", "Message", ""};
	/**
	 * columnClasses matches columnHeaders index by index. JTable shows a Boolean column as a
	 * checkbox, and the RemoteImportConfig class selects the log renderer and editor registered in
	 * initialise.
	 */
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
	public static final Class[] columnClasses = new Class[] { Boolean.class, String.class, String.class, String.class, RemoteImportConfig.class};
	public static final String DEPLOY_COMPONENTS	= "Automatically deploy components after import on target system(s)";
	private static final String DEPLOY				= "Deploy";
	private static final String CLOSE				= "Close";

	/**
	 * Colours the status column: "OK" dark green, "Failed" red, anything else the default colour.
	 */
	TableCellRenderer tableColourRenderer = new ComboTableCellRenderer() {

		DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

			// The DefaultTableCellRenderer here is shared, and it keeps a colour set through
			// setForeground as its unselected foreground. Resetting to null first stops a red
			// "Failed" colour from carrying over to the next cells.
			DEFAULT_RENDERER.setForeground(null);
			JLabel renderer = (JLabel)DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			renderer.setOpaque(true);

			if (value != null  && value instanceof String) {
				if (value.equals ("OK"))
					renderer.setForeground(new Color(0, 102, 51));
				else if (value.equals ("Failed"))
					renderer.setForeground(Color.RED);
			}

			return renderer;
		}
	};

	public DeploymentDialog() {
		initialise();
	}

	/***************** ActionListener ***************/
	public void actionPerformed (ActionEvent e) {

		String action = e.getActionCommand ();

		if (action.equals (BROWSE))  {
			// The chooser is made once and reused, so it reopens in the last folder browsed.
			if (chooser == null)
				chooser = getFileChooser();

			int approve = chooser.showDialog(this, "Select");
			if (approve == JFileChooser.APPROVE_OPTION)  {
				String fileName = chooser.getSelectedFile().getPath();
				// Keeps the path relative to the transport directory. For example, importLocation
				// "/srv/transport/" with "/srv/transport/exports/a.xml" selected gives
				// "exports/a.xml".
				file.setText(fileName.substring(importLocation.length(), fileName.length()));
			}
		} else if (action.equals (DEPLOY))  {
			// The field's text is copied before validation, so a hand-typed name is checked and
			// sent too.
			config.setFilename (file.getText());
			if (validateDeploy ()) {
				deploy ();
			}
		} else if (action.equals (CLOSE)) {
			close();
		}
	}

	private void deploy () {
		ImportAndDeployCommand command = new ImportAndDeployCommand(ServerCommander.Instance().getSessionId());
		command.addParameter ("IMPORT_AND_DEPLOY", "");
		command.addParameter ("IMPORT_CONFIG", config);
		command.addParameter ("DEPLOY_COMPONENTS", new Boolean(deployComponents.isSelected()));
		// The wait cursor covers the blocking server call and is reset once it returns.
		setWaitCursor ();
		Object response = ServerCommander.Instance().callServer (command);
		setDefaultCursor ();

		// A null response leaves the table as it was. An ExceptionWrapper shows its message. A
		// returned config replaces the current one, and fireTableDataChanged redraws every row
		// from it.
		if (response != null) {
			if (response instanceof ExceptionWrapper) {
				ExceptionWrapper wrapper = (ExceptionWrapper)response;
				DesignerHelper.displayErrorMessage (null, wrapper.exception.getMessage());
			}

			//re display with status from import
			if (response instanceof RemoteImportAndDeployConfig) {
				config = (RemoteImportAndDeployConfig)response;
				model.fireTableDataChanged		();
			}
		}

	}

	// config file selected?
	private boolean validateDeploy () {
		// The export file is checked before the target systems, so with neither given only the
		// file message appears.
		if (StringUtil.isStringNullOrEmpty (config.getFilename())) {
			DesignerHelper.displayErrorMessage (null, "Please select an export file to deploy");
			return false;
		}
		if (! config.targetSystemsSelected()) {
			DesignerHelper.displayErrorMessage (null, "Please select one or more target system(s)");
			return false;
		}

		return true;
	}

	protected JFileChooser getFileChooser() {
		// Create a new fie chooser rooted at the import location
		JFileChooser chooser = new JFileChooser (importLocation, view);
		chooser.setFileFilter(
			new FileFilter() {
				public boolean accept(File f) {
					return f.getName().endsWith(".xml") || f.isDirectory();
				}
				public String getDescription() {
					return "XML Files";
				}
			}
		);
		return chooser;
	}

	/************ private methods ************/
	private void initialise ()  {

		// On a server error the method returns before any component is made and the dialog is
		// never shown.
		importLocation = getRemoteDirectory();
		if (importLocation == null)
			return;
		file = new JTextField (15);
		JButton browseButton = new JButton (BROWSE);
		browseButton.addActionListener (this);
		view = new RemoteFileSystemView (DesignerApplet.APPLET, 2);


		// get config files from server
		ArrayList remoteConfigs = getRemoteConfig ();
		if (remoteConfigs == null)
			return;

		// create config
		config = new RemoteImportAndDeployConfig (remoteConfigs);

		model = new RemoteConfigTableModel ();
		JTable configTable = new JTable (model);
		// The renderer and editor are registered by class, so they apply to column 4, whose class
		// is RemoteImportConfig.
		configTable.setDefaultEditor (RemoteImportConfig.class, new ViewLogEditor ());
		configTable.setDefaultRenderer (RemoteImportConfig.class, new ViewLogRenderer ());
		// Column 2 is the status column that tableColourRenderer colours.
		configTable.getColumnModel().getColumn (2).setCellRenderer (tableColourRenderer);
		setColumnWidths (configTable);
		JScrollPane scroll = new JScrollPane (configTable);
		scroll.setPreferredSize (new Dimension (400, 200));

		deployComponents = new JCheckBox (DEPLOY_COMPONENTS);
		// The checkbox starts from the config's own deploy setting.
		deployComponents.setSelected (config.isDeployComponents());

		// buttons
		ButtonPanel buttonPanel = new ButtonPanel (ButtonPanel.HORZ, ButtonPanel.EAST);

		JButton deployButton = new JButton (DEPLOY);
		deployButton.addActionListener (this);
		buttonPanel.addButton (deployButton);

		JButton closeButton = new JButton (CLOSE);
		closeButton.addActionListener (this);
		buttonPanel.addButton (closeButton);

		// Columns are a margin, a growing main column, a gap, a preferred-width column for the
		// browse button, and a margin. Components sit on the even rows, and the odd rows are gaps.
		FormLayout layout = new FormLayout
			("10dlu, pref:grow, 5dlu, pref, 10dlu",	/*  columns */
			 "10dlu, pref, 1dlu, pref, 5dlu, pref, 1dlu, pref, 3dlu, pref, 8dlu, pref, 5dlu, pref, 8dlu");
					  /*  rows */

		PanelBuilder pb = new PanelBuilder (layout);
		CellConstraints cc = new CellConstraints();
		pb.addLabel (FILENAME,	 						cc.xy (2, 2));
		pb.add 	(file,  								cc.xy (2, 4));
		pb.add 	(browseButton, 							cc.xy (4, 4));
		pb.add	(new JLabel("Target Systems"),			cc.xy (2, 6));
		// xyw(2, 8, 3) spans columns 2 to 4, so the table runs under both the file field and the
		// browse button.
		pb.add	(scroll, 								cc.xyw (2, 8, 3));
		pb.add  (deployComponents,						cc.xy (2, 10));
		pb.add  (new JSeparator (), 	 				cc.xyw (2, 12, 3));
		pb.add  (buttonPanel,  							cc.xyw (2, 14, 3));

		setContentPane (pb.getPanel());
		setTitle ("Deployment");

		packAndSetMinimumSize();
		positionRelativeToOwner();
		setVisible (true);
	}

	/**
	 * get remote directory
	 * @return the path
	 */
	private String getRemoteDirectory () {

		ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
		command.addParameter ("LOCATION", String.valueOf(getExportBase()));
		Object resp = ServerCommander.Instance().callServer (command);
		if (resp instanceof ExceptionWrapper) {
			ExceptionWrapper wrapper = (ExceptionWrapper)resp;
			DesignerHelper.displayErrorMessage (null, wrapper.exception.getMessage());
			return null;
		}
		// A reply that is not an ExceptionWrapper is cast straight to the directory path string.
		return	(String) resp;
	}

	/**
	 * get all target systems from server
	 * @return the target system configs, or null if the server reported an error
	 */

	private ArrayList getRemoteConfig () {

		ImportAndDeployCommand command = new ImportAndDeployCommand(ServerCommander.Instance().getSessionId());
		command.addParameter ("LOAD_DEPLOYMENT_CONFIG", "");

		Object resp = ServerCommander.Instance().callServer (command);
		if (resp instanceof ExceptionWrapper) {
			ExceptionWrapper wrapper = (ExceptionWrapper)resp;
			DesignerHelper.displayErrorMessage (null, wrapper.exception.getMessage());
			return null;
		}

		// The reply is cast to the list of RemoteImportConfig entries that the table model reads
		// by row.
		return
		(ArrayList) resp;
	}


	private int getExportBase () {
		return	2;
	}

	// consistent column widths
	private void 	setColumnWidths (JTable table) {

		// Preferred widths are 20, 50, 50, 100 and 50 for checkbox, system, status, message and
		// log.
		for (int i = 0; i < NUM_FIELDS_LIST_VIEW; i++) {
			TableColumn col = table.getColumnModel().getColumn (i);
			if (i == 0) {								// checkbox
				col.setPreferredWidth (20);
			} else if (i == 1) {						// system
				col.setPreferredWidth (50);
			} else if (i == 2) {						// status
				col.setPreferredWidth (50);
			} else if (i == 3) {						// message
				col.setPreferredWidth (100);
			} else if (i == 4) {						// log
				col.setPreferredWidth (50);
			}
		   }
	}


	/**
	 * Stores no rows itself. Each call looks up config's current list, so a config replaced after
	 * deploy shows up straight away.
	 */
	class RemoteConfigTableModel extends AbstractTableModel {

		private static final int SELECTED = 0;
		private static final int NAME 	  = 1;
		private static final int STATUS   = 2;
		private static final int MESSAGE  = 3;
		private static final int VIEW_LOG = 4;

		public RemoteConfigTableModel () {
		}

		@Override
		public Class getColumnClass (int col)  {
			return columnClasses [col];
		}

		public int getColumnCount ()  {
			return columnHeaders.length;
		}

		public String getColumnName (int col)  {
			return columnHeaders [col];
		}

		public int getRowCount () {
			return config.getRemoteImportConfigs().size();
		}

		public Object getValueAt (int row, int col)  {
			RemoteImportConfig remoteImportConfig = ((RemoteImportConfig)config.getRemoteImportConfigs().get (row));
			switch (col) {
				case SELECTED:
					return remoteImportConfig.isSelected ();
				case NAME:
					return remoteImportConfig.getName();
				case STATUS:
					return remoteImportConfig.getStatus();
				case MESSAGE:
					return remoteImportConfig.getMessage();
				case VIEW_LOG:
					// The log column returns the whole row config, so the renderer and editor can
					// read hasLog, name, hostname and the import status.
					return remoteImportConfig;
				default:
					return null;
			}
		}

		@Override
		public boolean isCellEditable (int row, int col) {
			RemoteImportConfig remoteImportConfig = (RemoteImportConfig) config.getRemoteImportConfigs().get (row);
			switch (col) {
				case SELECTED:
					// Only the checkbox of an authorised system and the log cell of a row with a
					// log can be edited. Every other cell is read-only.
					return remoteImportConfig.isAuthorised();
				case VIEW_LOG:
					return remoteImportConfig.hasLog();
				default:
					return false;
			}
		}

		@Override
		public void setValueAt (Object value, int row, int col)  {
			RemoteImportConfig remoteImportConfig = (RemoteImportConfig)config.getRemoteImportConfigs().get (row);
			switch (col) {
				case SELECTED:
					// Only the selection flag is written back. Values for other columns, including
					// the editor value from the log column, are ignored.
					remoteImportConfig.setSelected ((Boolean) value);
				//else if name : no change
			}
		}
	}

	/**
	 * Editor class to handle clicks on log in target systems table
	 *
	 */
	private class ViewLogEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		/**
		 * A single button serves every row. getTableCellEditorComponent records that row's config
		 * in _remoteImportConfig before the button can be clicked.
		 */
		JButton _button;
		final static String VIEW = "View Log";
		RemoteImportConfig _remoteImportConfig = null;

		public ViewLogEditor () {
			super();
			_button = new JButton();
			_button.setText( "..." );
			_button.setActionCommand(VIEW);
			_button.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			if (VIEW.equals(e.getActionCommand())) {
				 // Opens the log viewer titled with the system's name and host, then ends editing
				 // so the cell goes back to its renderer.
				 new ViewLogDialog (DeploymentDialog.this, _remoteImportConfig.getImportStatus().getLog(),
				 "Deployment log for system " + _remoteImportConfig.getName() + " on " + _remoteImportConfig.getHostname());
				 fireEditingStopped();
			}
		}

		public Object getCellEditorValue() {
			return config;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
						 boolean isSelected,
						 int row,
						 int column) {
			_remoteImportConfig = (RemoteImportConfig)value;
			// The button can only be clicked when the row's config has a log.
			_button.setEnabled(_remoteImportConfig.hasLog());
			return _button;
		}
	}


	/**
	 * renderer class to render the log button in the target systems table
	 *
	 */
	class ViewLogRenderer
	implements TableCellRenderer {

		/**
		 * A single button is reused for every cell. Its enabled state is set for each row from
		 * hasLog before it is painted.
		 */
		JButton _button = null;

		public ViewLogRenderer () {
			_button  = new JButton();
			_button.setText(  "View Log" );
			_button.setToolTipText( "View the import log");
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
			   boolean isSelected, boolean hasFocus, int row, int column) {
			RemoteImportConfig remoteImportConfig = (RemoteImportConfig)value;
			_button.setEnabled(remoteImportConfig.hasLog());
			return _button;
		}
	  }

	public void setWaitCursor () {
		// setWaitCursor and setDefaultCursor wrap the blocking server call in deploy().
		setCursor (WAIT_CURSOR);
	}

	public void  setDefaultCursor () {
		setCursor (DEFAULT_CURSOR);
	}
}
