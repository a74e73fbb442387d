/*
 * Provides the designer panel for configuring the file adapter: directory, filename, target
 * document, the unique-file option and debug. createFilePanel builds the controls and connects
 * them to the inherited docListener. load fills them from the stored adapter properties while that
 * listener is disabled. save builds a fresh property map and replaces the adapter's whole map with
 * it. After an XSD import, importFinished saves a reset configuration that points at the first
 * imported document.
 */
package com.evvalio.ufs.xmlresource.adapters.file;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * 
 * FilePanel  
 * 
 * Adapter panel for defining File XML Adapter.
 *
 */
public class FilePanel extends XMLAdapterPanel implements AdapterPanelInterface {

	/**
	 * These fields are created in createFilePanel, so getMainContentPanel must have run before
	 * load or save touches them.
	 */
	private JTextField directory;
	private JTextField filename;
	private JCheckBox suffix;
 
	private static final String BORDER_TITLE = "XML File Parameters";
	private static final String FILENAME = "Filename:";
	private static final String DIRECTORY = "Directory:";
	private static final String SUFFIX = "Create Unique File:";
	private static final String DOC = "Document:";
	private static final String TITLE = "File Adapter";
	private static final String DESCRIPTION = 
		"Use the File Adapter to read or write XML to a file.\r\n" +
		"\r\n" +
		"Enter the directory name of the location to read the XML from or write the XML to.\r\n" +
		"Enter the name for the file to be written into the directory, e.g myxml.xml\r\n" +
		"Select the document to read or write from the file.\r\n" +
		"Selecting the create unique file checkbox, creates a new filename with the suffix 0000x when writing to the XML file. e.g myxml000001.xml\r\n" +
		"\r\n" +
		"The File Adapter supports FPL commands READ and WRITE.\r\n";

	public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable observable) {
		super.initialise(properties, adapterConfig, observable);
	}
	
	protected String getHelpPage() {
		return "doc/xmlresourceadapters.htm#_Toc178151740";
	}
	
	/**
	 * Places the bordered file panel in a single growing cell with a 5dlu margin on each side.
	 */
	protected JPanel getMainContentPanel() {
		JPanel filePanel = createFilePanel();
		filePanel.doLayout();
		
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(filePanel, cc.xy(2, 2));

		return builder.getPanel();
	}

	protected String getTitle() {
		return TITLE;
	}

	protected void addToolbarActions(JToolBar toolBar) {
		toolBar.add(makeXSDImportAction());
	}

	private JPanel createFilePanel() {
		directory = new JTextField();
		// The text fields and the checkbox all report edits to the shared docListener, which load
		// disables while it fills the controls programmatically.
		directory.getDocument().addDocumentListener(docListener);
		
		filename = new JTextField();
		filename.getDocument().addDocumentListener(docListener);

		// makeDocumentCombos must run before docCombos[0] is read. The combo goes in the WEST slot
		// of a BorderLayout so it keeps its preferred width instead of stretching across the
		// column.
		makeDocumentCombos(); // make the doc combo box

		JPanel comboWrap = new JPanel(new BorderLayout());
		comboWrap.add(docCombos[0], BorderLayout.WEST);

		suffix = new JCheckBox();
		suffix.addItemListener(docListener);
		suffix.setHorizontalTextPosition(SwingConstants.LEFT);

		// Must run before the debug control is placed in the layout further down.
		initialiseDebugCheckbox();
		
		JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
		desc.setText(DESCRIPTION);

		// Layout

		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu",
//				  1  2    3          4		5	6     7
				"5dlu, p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 5dlu");
//				  1  2    3   4     5  6   7   8     9  10    11	

		PanelBuilder builder = new PanelBuilder(layout);
		// Column 2 holds labels, column 4 holds growing inputs and column 6 holds the debug box.
		// Content sits on even rows, with gaps on the odd rows.
		builder.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
		
		CellConstraints cc = new CellConstraints();
		// The description spans columns 2 to 4 so its text runs the full width of the form.
		builder.add(desc, cc.xyw(2, 2, 3));
		builder.addLabel(DIRECTORY, cc.xy(2, 4));
		builder.add(directory, cc.xy(4, 4));
		builder.addLabel(FILENAME, cc.xy(2, 6));
		builder.add(filename, cc.xy(4, 6));
		builder.addLabel(DOC, cc.xy(2, 8));
		builder.add(comboWrap, cc.xy(4, 8));
		builder.addLabel(SUFFIX, cc.xy(2, 10));
		builder.add(suffix, cc.xy(4, 10));
		// Top-aligned in the description row, so the debug box sits at the upper right of the
		// panel.
		builder.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));

		return builder.getPanel();
	}

	/**
	 * Listener events are suppressed during the setText and setSelected calls so that filling the
	 * controls is not treated as a user edit. They are re-enabled at the end.
	 */
	public void load(String adapterID) {
		this.adapterID = adapterID;
		docListener.setDisabled(true);
		
		// Expects an adapter entry for adapterID to exist in the binding properties.
		HashMap adapterProps = properties.getAdapter(adapterID).getProperties();

		FileAdapterProp prop = new FileAdapterProp(adapterProps);

		directory.setText(prop.getDirectoryName());
		filename.setText(prop.getFilename());
		suffix.setSelected(prop.isUseSuffix());
		docCombos[0].setSelectedDocID(prop.getDocument());
		debug.setSelected(prop.getDebug());

		docListener.setDisabled(false);
	}

	/**
	 * Reads the current state of every control and always reports success.
	 */
	public boolean save() {
		return save(directory.getText(), filename.getText(), suffix.isSelected(),
				docCombos[0].getSelectedDocID(), debug.isSelected());
	}

	/**
	 * A new HashMap is used, so any property not set here is dropped when the adapter's map is
	 * replaced.
	 */
	private boolean save(String directoryTxt, String filenameTxt, boolean useSuffix, String docName, boolean debugSelected) {
		FileAdapterProp prop = new FileAdapterProp(new HashMap());
		prop.setDirectory(directoryTxt);
		prop.setFilename(filenameTxt);
	   	prop.setUseSuffix(useSuffix);
		prop.setDocument(docName);
		prop.setDebug(debugSelected);
	
		properties.getAdapter(adapterID).setProperties(prop.getProperties());
		 
		return true;
	}


	/**
	 * Expects the import to yield at least one document name. The directory and filename are saved
	 * as null, and the suffix and debug options are turned off.
	 */
	protected void importFinished(ImportWizard importer) {
		String documentNames[] = ImportXSDWizard.getXSDUserData(importer).getAllDocumentNames();
		save(null, null, false, documentNames[0], false);
	}
 }
