/*
 * Editor panel for a JMS adapter's settings: connection class and URL, factory lookup,
 * destination, credentials, receiver wait and timeout, persist, transactional, XML document, debug
 * and extra JNDI entries. createJMSPanel, reached through getMainContentPanel, creates every field
 * and wires each to the inherited docListener so edits are reported as changes. load and save work
 * on those same fields, so the content panel must be built before either is called. load copies a
 * JMSAdapterProp into the fields with docListener disabled, and save copies the fields into a new
 * JMSAdapterProp only if the timeout text parses. Add and remove actions and a right-click popup
 * edit the JNDI table, and setActionStates keeps removal tied to the row selection.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class JMSPanel
	extends XMLAdapterPanel
	implements AdapterPanelInterface {

	/**
	 * Form row labels, each placed in the layout column to the left of its field.
	 */
	protected static final String CONNECTION_FACTORY_CLASS_LABEL = "Connection Factory Classname:";
	protected static final String CONNECTION_PROVIDER_URL = "Provider URL:";
	protected static final String CONNECTION_USERNAME_LABEL = "Connection Username:";
	protected static final String CONNECTION_PASSWORD_LABEL = "Connection Password:";
	protected static final String CONNECTION_FACTORY_LABEL = "Connection Factory Lookup:";
	protected static final String DESTINATION_NAME_LABEL = "Destination Name:";
	protected static final String RECEIVER_WAIT_LABEL = "Receiver Wait:";
	protected static final String RECEIVER_TIMEOUT_LABEL = "Receiver Wait Interval:";
	protected static final String PERSIST_LABEL = "Persist Message:";
	protected static final String TRANSACTIONAL_LABEL = "Transactional:";

	/**
	 * Shown in a read-only text area at the top of the connection properties section.
	 */
	private static final String DESCRIPTION =
		"Use the JMS Adapter to read or write XML to a JMS Queue or Topic.\r\n\r\n"
			+ "Refer to the online help documentation for details on configuring the JMS Adapter\r\n\r\n"
			+ "The JMS Adapter supports FPL commands READ and WRITE.\r\n";
	protected static final String BORDER_TITLE = "XML JMS Parameters";

	private static final String TITLE = "XML JMS Adapter";
	protected static final String DOC_LABEL = "JMS XML Document:";

	/**
	 * Created in createJMSPanel; load fills them from stored properties and save reads them back.
	 */
	protected JTextField connectionFactory;
	protected JTextField destinationName;
	protected JTextField receiverTimeout;
	protected JCheckBox receiverWait;
	protected JCheckBox persist;
	protected JCheckBox transactional;

	protected JTextField connectionUsername;
	/**
	 * save turns the char array from getPassword into a String before storing it.
	 */
	protected JPasswordField connectionPassword;

	protected JTextField connectionFactoryClass;
	protected JTextField providerUrl;

	/**
	 * save and both table actions cast its model to JNDIPropertiesModel, so any model set on it
	 * must be that type; load swaps in a fresh one.
	 */
	protected JTable jndiTable;

	/**
	 * @see com.evvalio.ufs.designer.client.resource.AdapterPanelInterface#initialise(BindingResourceProp, AdapterConfig, Observable)
	 */
	public void initialise(
		BindingResourceProp properties,
		AdapterConfig adapterConfig,
		Observable designerGUI) {
		super.initialise(properties, adapterConfig, designerGUI);
	}

	/**
	 * @see com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel#getHelpPage()
	 */
	protected String getHelpPage() {
		return "doc/xmlresourceadapters.htm#_Toc178151749";
	}

	/**
	 * @see com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel#getMainContentPanel()
	 */
	protected JPanel getMainContentPanel() {
		// Wraps the JMS panel in a 3x3 form whose 5dlu outer columns and rows act as margins
		// around a centre cell that grows horizontally.
		JPanel jmsPanel = createJMSPanel();
		jmsPanel.doLayout();
		FormLayout layout =
			new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(jmsPanel, cc.xy(2, 2));
		return builder.getPanel();
	}

	/**
	 * @see com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel#getTitle()
	 */
	protected String getTitle() {
		return TITLE;
	}

	/**
	 * @see com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel#addToolbarActions(javax.swing.JToolBar)
	 */
	protected void addToolbarActions(JToolBar toolBar) {
		// Adds the base class's XSD import action as the only extra toolbar entry.
		toolBar.add(makeXSDImportAction());
	}

	private JPanel createJMSPanel() {

		connectionFactoryClass = new JTextField();
		// Every text field reports document edits to docListener, while checkboxes report through
		// item listeners, so any change reaches the same handler.
		connectionFactoryClass.getDocument().addDocumentListener(docListener);

		providerUrl = new JTextField();
		providerUrl.getDocument().addDocumentListener(docListener);

		connectionFactory = new JTextField();
		connectionFactory.getDocument().addDocumentListener(docListener);

		destinationName = new JTextField();
		destinationName.getDocument().addDocumentListener(docListener);

		receiverTimeout = new JTextField();
		receiverTimeout.getDocument().addDocumentListener(docListener);

		// Runs before createBasicInfoPanel, which places docCombos[0].
		makeDocumentCombos();

		persist = new JCheckBox();
		persist.addItemListener(docListener);

		transactional = new JCheckBox();
		transactional.addItemListener(docListener);

		receiverWait = new JCheckBox();
		receiverWait.addItemListener(docListener);
		// Receiver wait has a second listener that enables or disables the timeout field whenever
		// the box is clicked.
		receiverWait.addActionListener(new ReceiverWaitActionListener());

		connectionUsername = new JTextField();
		connectionUsername.getDocument().addDocumentListener(docListener);

		connectionPassword = new JPasswordField();
		connectionPassword.getDocument().addDocumentListener(docListener);

		// Starts with an empty table; load replaces the model with the stored JNDI entries.
		jndiTable =
			new JTable(
				new JNDIPropertiesModel(new Hashtable()));
		jndiTable.addMouseListener(mouseListener);

		// Runs before createBasicInfoPanel, which adds the debug checkbox to its top-right corner.
		initialiseDebugCheckbox();

		JPanel basicPanel = createBasicInfoPanel();
		JPanel security = initialiseSecurityAndJNDIPanel();
		JPanel additionalPanel = createAdditionalPanel();

		// Stacks the connection, security/JNDI and additional sections in one column with 3dlu
		// gaps.
		FormLayout layout =
				new FormLayout(
					"pref:grow",
					"p, 3dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
		CellConstraints cc = new CellConstraints();

		builder.add(basicPanel,  cc.xy(1,1));
		builder.add(security,  cc.xy(1,3));
		builder.add(additionalPanel,  cc.xy(1,5));

		// The table was just created with no selected rows, so this leaves the remove action
		// disabled.
		setActionStates();

		return builder.getPanel();
	}
	
	protected JPanel createBasicInfoPanel() {
		JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
		desc.setText(DESCRIPTION);
		
		JPanel docWrap = new JPanel(new BorderLayout());
		// Putting the combo at WEST keeps it at its preferred width rather than stretching across
		// the growing column.
		docWrap.add(docCombos[0], BorderLayout.WEST);
		
			FormLayout layout =
					new FormLayout(
						"5dlu, left:pref, 5dlu, pref:grow, 10dlu, pref",
						"5dlu, p, 3dlu, p, 3dlu, p, 5dlu, p, 3dlu, p, 3dlu, p, 5dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();

			builder.setBorder(BorderFactory.createTitledBorder("JMS Connection Properties"));
			// The description spans columns 2 to 4, leaving column 6 free for the debug checkbox
			// aligned to the top of the same row.
			builder.add(desc,  cc.xyw(2, 2, 3));
			
			builder.addLabel(CONNECTION_FACTORY_CLASS_LABEL, cc.xy(2,4));
			builder.add(connectionFactoryClass,  cc.xy(4,4));
			
			builder.addLabel(CONNECTION_PROVIDER_URL, cc.xy(2,6));
			builder.add(providerUrl,  cc.xy(4,6));
			
			builder.addLabel(CONNECTION_FACTORY_LABEL, cc.xy(2,8));
			builder.add(connectionFactory,  cc.xy(4,8));
			
			builder.addLabel(DESTINATION_NAME_LABEL, cc.xy(2,10));
			builder.add(destinationName,  cc.xy(4,10));
			
			builder.addLabel(DOC_LABEL, cc.xy(2,12));
			builder.add(docWrap,  cc.xy(4,12));

			builder.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));

		return  builder.getPanel();
	}
	
	protected JPanel createAdditionalPanel() {
			// Labels sit in column 2 and controls in the growing column 4, with 3dlu gaps between
			// rows and 5dlu margins.
			FormLayout layout =
					new FormLayout(
						"5dlu, left:pref, 5dlu, pref:grow, 5dlu",
						"5dlu, p, 3dlu, p, 3dlu, p, 5dlu, p, 5dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();
			
			builder.setBorder(BorderFactory.createTitledBorder("Addtional JMS Configuration"));
			builder.addLabel(RECEIVER_WAIT_LABEL, cc.xy(2,2));
			builder.add(receiverWait,  cc.xy(4,2));
			
			builder.addLabel(RECEIVER_TIMEOUT_LABEL, cc.xy(2,4));
			builder.add(receiverTimeout,  cc.xy(4,4));
			
			builder.addLabel(PERSIST_LABEL, cc.xy(2,6));
			builder.add(persist,  cc.xy(4,6));
			
			builder.addLabel(TRANSACTIONAL_LABEL, cc.xy(2,8));
			builder.add(transactional,  cc.xy(4,8));
	
	
			return  builder.getPanel();
	}

	public void load(String adapterID) {
		this.adapterID = adapterID;
		// Disabled while the fields are filled so that programmatic setText and setSelected calls
		// are not reported as user edits; it is turned back on at the end.
		docListener.setDisabled(true);

		HashMap adapterProps =
			properties.getAdapter(adapterID).getProperties();
		JMSAdapterProp prop = new JMSAdapterProp(adapterProps);

		connectionFactoryClass.setText(prop.getFactoryClassName());
		providerUrl.setText(prop.getProviderURL());
		connectionFactory.setText(prop.getConnectionFactoryName());
		destinationName.setText(prop.getDestinationName());
		connectionUsername.setText(prop.getConnectionUsername());
		connectionPassword.setText(prop.getConnectionPassword());
		receiverWait.setSelected(prop.isReceiverWait());
		// The stored integer is shown as text, so a timeout of 0 appears as "0".
		receiverTimeout.setText(String.valueOf(prop.getReceiverTimeout()));
		persist.setSelected(prop.isPersist());
		transactional.setSelected(prop.isTransactional());
		docCombos[0].setSelectedDocID(prop.getDocument());
		debug.setSelected(prop.getDebug());
		// setSelected fires no action event, so ReceiverWaitActionListener does not run here; this
		// call brings the timeout field's enabled state in line with the loaded checkbox.
		setReceiverWaitEnabled();

		Hashtable jndiParams = prop.getAdditionalJNDIParams();
		// A new model per load discards rows left from an adapter shown earlier.
		jndiTable.setModel(new JNDIPropertiesModel(jndiParams));
		docListener.setDisabled(false);
	}

	/**
	 * Gathers every field into the private overload; returns false only when the timeout text is
	 * not a number.
	 */
	public boolean save() {
		Hashtable jndiParams =
			((JNDIPropertiesModel) jndiTable.getModel()).getJNDIValues();
		return save(
			connectionFactoryClass.getText(),
			providerUrl.getText(),
			connectionFactory.getText(),
			destinationName.getText(),
			receiverWait.isSelected(),
			receiverTimeout.getText(),
			persist.isSelected(),
			transactional.isSelected(),
			docCombos[0].getSelectedDocID(),
			debug.isSelected(),
			jndiParams,
			connectionUsername.getText(),
			new String(connectionPassword.getPassword()));
	}

	private boolean save(
		String factoryClassName,
		String providerUrl,
		String connectionFactoryName,
		String destinationName,
		boolean wait,
		String timeout,
		boolean persist,
		boolean transactional,
		String doc,
		boolean selected,
		Hashtable jndiParams,
		String connectionUsername,
		String connectionPassword) {

		// Starts from an empty map, so the map handed to the adapter holds only the keys set
		// below.
		JMSAdapterProp prop =
			new JMSAdapterProp(new HashMap());

		prop.setFactoryClassName(factoryClassName);
		prop.setProviderURL(providerUrl);
		prop.setConnectionFactoryName(connectionFactoryName);
		prop.setDestinationName(destinationName);
		prop.setReceiverWait(wait);
		// A null or empty timeout is stored as 0. Any other text goes through Integer.parseInt;
		// non-numeric input such as "5s" is reported and nothing is saved.
		try {
			prop.setReceiverTimeout(
				StringUtil.isStringNullOrEmpty(timeout) ? 0 : Integer.parseInt(timeout));
		} catch (NumberFormatException e) {
			// Returning here skips the setProperties call below, so the adapter keeps its earlier
			// properties even though prop already holds some new values.
			DesignerHelper.displayErrorMessage(null, "Receiver timeout is not numeric");
			receiverTimeout.requestFocus();
			return false;
		}
		prop.setPersist(persist);
		prop.setTransactional(transactional);
		prop.setDocument(doc);
		prop.setDebug(selected);
		prop.setConnectionUsername(connectionUsername);
		prop.setConnectionPassword(connectionPassword);
		prop.setAdditionalJNDIParams(jndiParams);

		// The adapter identified by the adapterID that load stored receives the newly built map.
		properties.getAdapter(adapterID).setProperties(prop.getProperties());
		return true;
	}

	private void setReceiverWaitEnabled() {
		// The timeout can be typed only while receiver wait is ticked, but save reads its text
		// either way.
		receiverTimeout.setEnabled(receiverWait.isSelected());
	}

	private class ReceiverWaitActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setReceiverWaitEnabled();
		}
	}

	private JPanel initialiseSecurityAndJNDIPanel() {

		// Security and JNDI sections sit side by side and share the extra width equally.
		FormLayout layout =
			new FormLayout(
				"5dlu, pref:grow, 5dlu, pref:grow, 5dlu",
				"5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(
			initialiseSecurityPanel(),
			cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));

		pb.add(initialiseJNDIPanel(), cc.xy(4, 2));

		return pb.getPanel();
	}

	private JPanel initialiseSecurityPanel() {

		FormLayout layout =
			new FormLayout(
				"5dlu, pref, 5dlu, pref:grow, 5dlu",
				"5dlu, pref, 5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("JMS Connection Security"));
		
		pb.addLabel(CONNECTION_USERNAME_LABEL, cc.xy(2, 2));
		pb.add(connectionUsername, cc.xy(4, 2));

		pb.addLabel(CONNECTION_PASSWORD_LABEL, cc.xy(2, 4));
		pb.add(connectionPassword, cc.xy(4, 4));

		return pb.getPanel();
	}

	private JPanel initialiseJNDIPanel() {
		FormLayout layout =
			new FormLayout(
				"5dlu, pref:grow, 5dlu",
				"pref, 2dlu, 75dlu:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(
			BorderFactory.createTitledBorder("Additional JNDI Properties"));
		
		JScrollPane bvsScrollPane = new JScrollPane(jndiTable);
		pb.add(buildToolbar(), cc.xy(2, 1));
		pb.add(
			bvsScrollPane,
			cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}

	private JToolBar buildToolbar() {
		JToolBar toolbar = new JToolBar();
		// A fixed toolbar so the add and remove buttons cannot be dragged out of the panel.
		toolbar.setFloatable(false);
		toolbar.add(addParameterButton);
		toolbar.add(removeParameterButton);
		return toolbar;
	}

	/** Sets the states of the actions. */
	private void setActionStates() {
		// Removal is enabled only while at least one table row is selected.
		removeParameterButton.setEnabled(jndiTable.getSelectedRowCount() > 0);
	}

	private JPopupMenu buildPopupMenu() {
		JPopupMenu bvsPopupMenu = new JPopupMenu();
		// The menu item is built from the remove action itself, so it shares that action's enabled
		// state and handler.
		JMenuItem removeItem = new JMenuItem(removeParameterButton);
		bvsPopupMenu.add(removeItem);
		return bvsPopupMenu;
	}

	private Action addParameterButton = new AddAction() {
		protected String getTooltip() {
			return "Add parameter";
		}
		public void actionPerformed(ActionEvent e) {

			DesignerFunctionFrame.stopTableEdit(jndiTable);
			JNDIPropertiesModel model =
				(JNDIPropertiesModel) jndiTable.getModel();
			// The new row is added after any cell edit in progress is stopped, so the edit is not
			// applied to a shifted row.
			model.addRow();
			// Table edits do not pass through a text document, so the change listener is called
			// directly with a null event to report the change.
			docListener.itemStateChanged(null);
			setActionStates();
		}
	};

	private Action removeParameterButton = new DeleteAction() {
		protected String getTooltip() {
			return "Remove paramter";
		}
		public void actionPerformed(ActionEvent e) {

			DesignerFunctionFrame.stopTableEdit(jndiTable);
			int[] selection = jndiTable.getSelectedRows();
			JNDIPropertiesModel model =
				(JNDIPropertiesModel) jndiTable.getModel();
			// Rows go from the last selected index down. With rows 1 and 3 selected, row 3 is
			// removed first, then row 1; going upward would shift row 3 to 2 before it was
			// reached.
			for (int i = selection.length - 1; i >= 0; i--) {
				model.removeRow(selection[i]);
			}

			// One full refresh after all removals so the view redraws from the trimmed model.
			model.fireTableDataChanged();
			docListener.itemStateChanged(null);
			setActionStates();
		}
	};

	private MouseListener mouseListener = new MouseAdapter() {

		// Called from press, release and click because the popup trigger is reported on different
		// events across platforms. A right-click on an unselected row selects just that row; on a
		// selected row the whole selection is kept so removal covers every selected row.
		public void checkPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int mouseLocy = e.getY();

				boolean rowIsSelected = false;
				int mouseRow = jndiTable.rowAtPoint(e.getPoint());
				int[] selectedRows = jndiTable.getSelectedRows();
				for (int i = 0; i < selectedRows.length; i++) {
					if (selectedRows[i] == mouseRow) {
						rowIsSelected = true;
						break;
					}
				}
				if (!rowIsSelected) {
					jndiTable.setRowSelectionInterval(mouseRow, mouseRow);
				}

				DesignerFunctionFrame.stopTableEdit(jndiTable);
				buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);
			}

			// Runs after every mouse event, not just popups, so plain clicks that change the
			// selection also update the remove action.
			setActionStates();
		}

		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}

		public void mousePressed(MouseEvent e) {
			checkPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

	};
}
