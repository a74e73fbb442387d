/*
 * Builds a two-stage Swing dialog that takes a PDF from the server, the local disk or a URL, sends
 * it to the server, and then lets the user choose which of the returned form fields to import. In
 * the first stage, three bordered source panels are switched by radio buttons, and each Import
 * button sets importType before calling importDocument. importDocument checks the input, reads
 * local bytes into a ByteHolder and sends a PrintSourceCommand through ServerCommander. A
 * non-empty Vector reply makes display2 swap in a sortable, multi-select field table. On OK,
 * importFields copies the chosen rows into selectedFields and sets closeCommand to IMPORT_CMD;
 * callers then read getSelectedFields and getImportFrom.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.PrintImportField;
import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.ByteHolder;
import com.evvalio.ufs.designer.server.PrintSourceCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;

/**
 *
 * This dialog is used both to import a PDF and to display the fields imported from its form.
 * When the dialog is first displayed, it presents an Import panel, allowing the user to
 * identify the PDF file to be imported. The PDF file can be taken from a local file, a remote file,
 * or a URL. Once the file has been identified, the importDocument method is called and, if the server
 * returns form fields, displays a PDF fields table (display2). On OK, the importFields method collects
 * the selected fields and closes the dialog.
 *
 */
public class PrintResourceImportDialog extends ButtonDialog {

	/**
	 * Source description. importDocument sets it to the save-to dir, a backslash and the local
	 * file name for 'L', the remote path for 'R', or the URL for 'U'. The three chooser methods
	 * also overwrite it with whatever path they pick. It appears in the second-stage title and is
	 * returned by getImportFrom.
	 */
	private String importFrom;
	/**
	 * One of 'L', 'R' or 'U', assigned in actionPerformed just before importDocument; it picks
	 * both the validation branch and the parameters put on the server command.
	 */
	private char importType;
	private JTable fieldNamesTable;
	/**
	 * Built in createContentPanel2 over the already sorted fields vector, so table row i is
	 * fields.get(i); importFields and selectAll depend on that match.
	 */
	private PrintImportFieldsModel fieldNamesModel;
	// local
	private JTextField localFilePathTF;
	// remote
	private JTextField remoteFilePathTF;
	// server directory a local file is saved to
	private JTextField saveToDirTF;
	// url
	private JTextField urlTF;
	/**
	 * Only the name part of the last local chooser pick, without its directory.
	 */
	private String localFileName = null;

	/**
	 * Created in initialise; setEnabledPanel toggles their direct children to follow the radio
	 * buttons.
	 */
	private GridBagPanel remotePanel;
	private GridBagPanel localPanel;
	private GridBagPanel urlPanel;

	private JRadioButton localRB;
	private JRadioButton remoteRB;
	private JRadioButton urlRB;

	// holds the fields for displaying
	private Vector<PrintImportField> fields;

	/**
	 * Accepts every directory so the user can still navigate, plus files whose lowercased name
	 * ends with type. Because only the file name is lowercased, type must be given in lowercase.
	 * With ".pdf", "Form.PDF" passes and "form.pdfx" does not.
	 */
	protected class SimpleFilter extends FileFilter {
		String type;
		String des;

		public SimpleFilter(String type, String des) {
			this.des = des;
			this.type = type;
		}

		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			if (f.getName().toLowerCase().endsWith(type)) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return des;
		}
	}

	/**
	 * Parallel arrays: index 0 becomes the default filter and any later entries are added as extra
	 * choosable filters, so with the single ".pdf" entry the loop adds none.
	 */
	private String[] FileFormats;
	private String[] FileDescriptions;

	// Labels
	public static final String FROM_REMOTE_FILE_LABEL = "From remote file";
	public static final String FROM_LOCAL_FILE_LABEL = "From local file";
	public static final String FROM_URL_LABEL = "From URL";
	public static final String FILE_ON_SERVER_LABEL = "File on UFS server";
	public static final String LOCAL_FILE_LABEL = "Local file";
	public static final String SAVE_TO_LABEL = "Save to (on UFS server)";
	public static final String URL_LABEL = "URL";

	public static final String LOCAL_LABEL = "Local";
	public static final String REMOTE_LABEL = "Remote";

	// Action commands
	public static final String BROWSE_SERVER_FOR_REMOTE_FILE = "browse server for remote file";
	/**
	 * These two commands tell apart the two buttons that share the label "Browse on server...":
	 * one picks a source file, the other a save-to directory.
	 */
	public static final String BROWSE_SERVER_FOR_SAVE_TO_DIR = "browse server for save-to dir";

	// Layout constraint constants
	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[12,12,0,0]";

	public static final String fieldNamesHeaderConstraints1 =
		"gridx=0,gridy=0,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST,insets=[12,12,0,0]";
	public static final String fieldNamesHeaderConstraints2 =
		"gridx=0,gridy=1,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST,insets=[12,12,0,0]";
	public static final String fieldNamesHeaderConstraints3 =
		"gridx=0,gridy=2,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST,insets=[12,12,0,0]";
	public static final String fieldNamesConstraints =
		"gridx=0,gridy=3,gridwidth=4,fill=HORIZONTAL,ipadx=20,anchor=WEST,insets=[12,12,0,0]";
	public static final String selectionButtonConstraints =
		"gridx=0,gridy=4,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST,insets=[12,12,0,0]";
	public static final String buttonSeparatorConstraints =
		"gridx=0,gridy=5,gridwidth=3,fill=HORIZONTAL,ipadx=0,anchor=SOUTH,insets=[12,12,0,0]";
	public static final String buttonConstraints =
		"gridx=1,gridy=6,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST,insets=[12,12,0,0]";

	// action commands
	private static final String IMPORTLOCALFILE = "ImportLocalFile";
	private static final String IMPORTREMOTEFILE = "ImportRemoteFile";
	private static final String IMPORTURL = "ImportURL";

	// holds the fields the user selects to import into the designer
	private Vector<PrintImportField> selectedFields = new Vector<PrintImportField>();

	/**
	 * Static, so the last chosen paths outlive this dialog and reopen the choosers at the same
	 * place next time; saveSelections and the chooser methods write them.
	 */
	private static String workingLocalFile;
	private static String workingSaveToFile;
	private static String workingRemoteFile;

	/**
	 * Stored in closeCommand when OK succeeds, so a caller can tell a completed import from any
	 * other way the dialog closed.
	 */
	public static final String IMPORT_CMD = "IMPORT_CMD";

	/**
	 * Builds the source-selection stage only; the field table stage replaces it later through
	 * display2.
	 */
	public PrintResourceImportDialog() {
		super();

		addStandardButtons(false, false, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		setTitle("Import print document");
	}

	/**
	 * Handle action performed.
	 */
	public void actionPerformed(ActionEvent e) {
		// action: check command
	Object source = e.getSource();
	// Buttons are matched on their action command strings. "Select All" and "De-select All" must
	// equal the strings createSelectButtonPanel passes, and "Browse local..." must equal the
	// command set in createContentPanel. Each browse and import branch first calls saveSelections,
	// so the typed text of the selected source panel is remembered before a chooser or import
	// runs.
	if (source instanceof JButton) {
		JButton button = (JButton) source;
		if (button.getActionCommand().equals("Select All")) {
			// action: select all button clicked
			selectAll();
		} else
			if (button.getActionCommand().equals("De-select All")) {
				// action: de-select all button clicked
				deselectAll();
			} else if (button.getActionCommand().equals("Browse local...")) {
				// action: select local file button clicked
				saveSelections();
				selectLocalFile();
			} else if (button.getActionCommand().equals(BROWSE_SERVER_FOR_REMOTE_FILE)) {
				// action: selected select remotefile button clicked
				saveSelections();
				selectRemoteFile();
			} else if (button.getActionCommand().equals(BROWSE_SERVER_FOR_SAVE_TO_DIR)) {
				// action: select save-to dir button clicked
				saveSelections();
				selectSaveToDir();
			} else if (button.getActionCommand().equals(IMPORTLOCALFILE)) {
				// action: import local file
				saveSelections();
				// importType must be set before importDocument, which reads it to choose
				// validation and command parameters.
				importType = 'L';
				importDocument();
			} else if (button.getActionCommand().equals(IMPORTREMOTEFILE)) {
				// action: import remote file
				saveSelections();
				importType = 'R';
				importDocument();
			} else if (button.getActionCommand().equals(IMPORTURL)) {
				// action: import URL
				saveSelections();
				importType = 'U';
				importDocument();
			}
		} else if (source instanceof JRadioButton) {
			// Enables only the panel matching the clicked radio button; the ButtonGroup keeps
			// exactly one selected.
			if (source == remoteRB) {
			setEnabledPanel(false, true, false);
		} else if (source == localRB) {
			setEnabledPanel(true, false, false);
		} else if (source == urlRB) {
			setEnabledPanel(false, false, true);
		}
	}
	// Runs for every event, including those handled above, so the base dialog also sees each
	// action.
	super.actionPerformed(e);
}

	/**
	 * Changes only the direct children of each panel, so the panels and their titled borders stay
	 * enabled; components nested inside a child panel would not be reached.
	 */
	private void setEnabledPanel(boolean localEnabled, boolean remoteEnabled, boolean urlEnabled) {
		Component[] comps = localPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(localEnabled);
		}
		comps = remotePanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(remoteEnabled);
		}
		comps = urlPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(urlEnabled);
		}
	}
	/**
	 * Deselect all field entries
	 */
	private void deselectAll() {
		// After clearing, OK is refused by importFields until at least one row is selected again.
		fieldNamesTable.clearSelection();
	}

	/**
	 * Initialise dialog
	 */
	protected void initialise() {
		// init components
		localRB = new JRadioButton();
		remoteRB = new JRadioButton();
		urlRB = new JRadioButton();

		remotePanel = new GridBagPanel(1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		localPanel = new GridBagPanel(1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		urlPanel = new GridBagPanel(1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		// init components
		localFilePathTF = new JTextField(30);
		remoteFilePathTF = new JTextField(30);
		saveToDirTF = new JTextField(30);
		urlTF = new JTextField(30);

		// Components are assigned before super.initialise; createContentPanel adds them to layouts
		// and registers listeners on them, which would fail on null fields.
		super.initialise();
	}

	/**
	 * Create dialog content panel
	 */
	protected JComponent createContentPanel() {
		// init variables
		GridBagPanel panel = new GridBagPanel();

		//button group for radio buttons
		ButtonGroup bg = new ButtonGroup();
		// The group makes the three source choices mutually exclusive.
		bg.add(localRB);
		bg.add(remoteRB);
		bg.add(urlRB);

		//labels for radio buttons
		localRB.setText(LOCAL_LABEL);
		remoteRB.setText(REMOTE_LABEL);
		urlRB.setText(URL_LABEL);

		GridBagPanel rbPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		// Remote comes first in the radio column, in line with the remote panel at row 0 of
		// mainPanel.
		rbPanel.add(remoteRB, 0, 0);
		rbPanel.add(localRB, 0, 1);
		rbPanel.add(urlRB, 0, 2, new Insets(5, 5, 5, 5));
		remoteRB.addActionListener(this);
		localRB.addActionListener(this);
		urlRB.addActionListener(this);

		//remote panel ------------------------------------------------------------------------------
		remotePanel.add(new JLabel(FILE_ON_SERVER_LABEL), 0, 0);

		//remote file path ------------------------------------------------------------------------------
		remotePanel.add(
				remoteFilePathTF,
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0);
		// The remote row runs label, path field stretched horizontally by weightx 1.0, browse
		// button, then Import button, in columns 0 to 3.
		JButton browseRemoteButton = new JButton("Browse on server...");
		browseRemoteButton.setActionCommand(BROWSE_SERVER_FOR_REMOTE_FILE);
		browseRemoteButton.addActionListener(this);
		remotePanel.add(browseRemoteButton, 2, 0);
		JButton importFileButton = new JButton("Import");
		importFileButton.addActionListener(this);
		importFileButton.setActionCommand(IMPORTREMOTEFILE);
		remotePanel.add(importFileButton, 3, 0);
		remotePanel.setBorder(BorderFactory.createTitledBorder(FROM_REMOTE_FILE_LABEL));

		//local panel ------------------------------------------------------------------------------
		localPanel.add(new JLabel(LOCAL_FILE_LABEL), 0, 0);

		//local file path
		localPanel.add(
				localFilePathTF,
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0);
		// The command equals the label and is matched literally in actionPerformed.
		JButton browseLocalButton = new JButton("Browse local...");
		browseLocalButton.setActionCommand("Browse local...");
		browseLocalButton.addActionListener(this);
		localPanel.add(browseLocalButton, 2, 0);

		//save-to label
		localPanel.add(new JLabel(SAVE_TO_LABEL), 0, 1);
		//save local file to dir ------------------------------------------------------------------------------
		localPanel.add(
				saveToDirTF,
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0);
		// The variable is reused for a second server browser. This one sits on the save-to row and
		// carries the directory-picking command.
		browseRemoteButton = new JButton("Browse on server...");
		browseRemoteButton.setActionCommand(BROWSE_SERVER_FOR_SAVE_TO_DIR);
		browseRemoteButton.addActionListener(this);
		localPanel.add(browseRemoteButton, 2, 1);
		importFileButton = new JButton("Import");
		importFileButton.addActionListener(this);
		importFileButton.setActionCommand(IMPORTLOCALFILE);
		localPanel.add(importFileButton, 3, 1);
		localPanel.setBorder(BorderFactory.createTitledBorder(FROM_LOCAL_FILE_LABEL));

		urlPanel.add(new JLabel(URL_LABEL), 0, 0);
		urlPanel.add(
				urlTF,
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5),
				0,
				0);
		urlPanel.setBorder(BorderFactory.createTitledBorder(FROM_URL_LABEL));
		importFileButton = new JButton("Import");
		importFileButton.addActionListener(this);
		importFileButton.setActionCommand(IMPORTURL);
		urlPanel.add(importFileButton, 2, 0);

		GridBagPanel mainPanel = new GridBagPanel(1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
		// rbPanel spans three rows in column 0, beside the remote, local and URL panels stacked in
		// column 1.
		mainPanel.add(rbPanel, 0, 0, 1, 3, 0.0, 0.0);
		mainPanel.add(remotePanel, 1, 0);
		mainPanel.add(localPanel, 1, 1);
		mainPanel.add(urlPanel, 1, 2);
		panel.add(mainPanel, 0, 0, new Insets(5, 5, 5, 5));
		// setSelected does not fire an ActionEvent, so the enabled state is set directly to match
		// the default remote choice.
		remoteRB.setSelected(true);
		setEnabledPanel(false, true, false);
		return panel;
	}


	/**
	 * Rebuilds the whole dialog body for the field stage. It puts a bordered panel in the content
	 * pane with the table in the center, standard buttons to the south and an empty info holder to
	 * the north, and it assigns the inherited contentPanel, buttonPanel and infoHolder. display2
	 * clears the content pane first, so the old stage is not left behind.
	 */
	protected void initialise2() {
		JPanel panel = new JPanel(new BorderLayout());

		Insets insets = getBorderSize();
		panel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));

		// create dialog panel
		contentPanel = createContentPanel2();
		panel.add(contentPanel, BorderLayout.CENTER);
		// create button panel
		buttonPanel = createButtonPanel();
		panel.add(buttonPanel, BorderLayout.SOUTH);
		// A different flag set from the constructor's call, giving this stage its own standard
		// buttons.
		buttonPanel.addStandardButtons(false, true, true, false, this);

		// create info panel
		infoHolder = new JPanel(new BorderLayout());
		panel.add(infoHolder, BorderLayout.NORTH);
		// content panel
		getContentPane().add(panel);
	}

	private JPanel createContentPanel2() {
		// Sorting in place before the model is built keeps table rows and fields indices
		// identical; PrintImportField must therefore be Comparable.
		Collections.sort(fields);
		fieldNamesModel = new PrintImportFieldsModel(fields);
		fieldNamesTable = new JTable(fieldNamesModel);
		// Lets the user pick several separate rows with Ctrl or Shift.
		fieldNamesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		setFieldsPanelColumnWidths(fieldNamesTable);
		return createFieldsSelectionPanel();
	}

	private ButtonPanel createSelectButtonPanel() {
		// create button panel
		ButtonPanel selectPanel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
		selectPanel.addButton("Select All", this);
		selectPanel.addButton("De-select All", this);
		return selectPanel;
	}

	private JPanel createFieldsSelectionPanel() {
		JScrollPane scroll = new JScrollPane(fieldNamesTable);

		// Columns are a 5dlu margin, a growing middle and a 5dlu margin. Rows are a gap, the
		// label, a gap, the growing table, a 10dlu gap, the button row and a bottom gap, hence the
		// cells (2,2), (2,4) and (2,6).
		FormLayout layout = new FormLayout(
			"5dlu, 10dlu:grow, 5dlu",
			"5dlu, pref, 5dlu, 10dlu:grow, 10dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.addLabel("Select fields to be imported from the document. ", cc.xy(2, 2));
		pb.add(scroll, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));

		pb.add(createSelectButtonPanel(), cc.xy(2,6));

		return pb.getPanel();
	}

	/**
	 * Replaces the first stage inside the same window; importDocument calls it only once fields
	 * holds at least one entry.
	 */
	private void display2() {
		getContentPane().removeAll();
		initialise2();
		setTitle("Import print document from " + importFrom);
		// Repositioned because the new content has a different size.
		positionRelativeToOwner();
		setVisible(true);
	}

	/**
	 * Apply the OK button.
	 */
	public void onOK() {
		importFields();
	}

	/**
	 * Each failure path, whether from empty input, a missing file, a read error, a server
	 * exception or no fields, shows a message or moves focus and returns. The dialog stays on the
	 * first stage so the user can retry.
	 */
	private void importDocument() {
		InputStream in = null;
		switch(importType){
			// local
			case 'L':
			// A local import needs both a file path and a save-to dir; the first empty one gets
			// focus and nothing is sent.
			String localName = localFilePathTF.getText();
			String saveToDir = saveToDirTF.getText();
			if (localName == null || localName.length()==0) {
				localFilePathTF.requestFocus();
				return;
			}
			if (saveToDir == null || saveToDir.length()==0) {
				saveToDirTF.requestFocus();
				return;
			}
			// Joined with a backslash whatever the platform. For example, saveToDir "forms" and
			// local "/home/u/a.pdf" give "forms\a.pdf", which is sent as IMPORT_SAVE_TO.
			importFrom = saveToDir+"\\"+new File(localName).getName();
			try {
				in = new FileInputStream(localName);
			} catch (FileNotFoundException fe) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "File $ not found", localName);
				localFilePathTF.requestFocus();
				return;
			}
			break;

			// remote
			case 'R':
			// Remote and URL imports send only the text, and the server reads the source itself;
			// no file is opened on the client.
			String remoteName = remoteFilePathTF.getText();
			if (remoteName == null || remoteName.length()==0) {
				remoteFilePathTF.requestFocus();
				return;
			}
			importFrom = remoteName;
			break;

			case 'U':
			String URLName = urlTF.getText();
			if (URLName == null || URLName.length()==0) {
				urlTF.requestFocus();
			return;
			}
			importFrom = URLName;
			break;
		}
		// Only a local import reads bytes on the client; bh stays null for 'R' and 'U'. A read
		// error shows its message and aborts, and the finally block closes the stream either way.
		ByteHolder bh = null;
		if(importType == 'L'){
			try{
				int len = in.available();
				byte[] bytes = new byte[len];
				in.read(bytes, 0, len);
				bh = new ByteHolder(bytes);
			}
			catch(IOException ioe){
				DesignerHelper.displayErrorMessage(null, ioe.getMessage());
			return;
			}
			finally {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing more to do with the stream
				}
			}
		}

		// create command to call server
		PrintSourceCommand clientCommand = new PrintSourceCommand(ServerCommander.Instance().getSessionId());
		// set parameters
		clientCommand.addParameter("IMPORT", new Character(importType));
		// IMPORT carries the type character. A local import adds its bytes as IMPORT_SOURCE and
		// the joined path as IMPORT_SAVE_TO, while remote and URL imports send the path or URL as
		// IMPORT_SOURCE.
		if(importType == 'L') {
			clientCommand.addParameter("IMPORT_SOURCE", bh);
			if(importType == 'L'){
				clientCommand.addParameter("IMPORT_SAVE_TO", importFrom);
			}
		}
		else if(importType == 'R' || importType == 'U') {
			clientCommand.addParameter("IMPORT_SOURCE", importFrom);
		}
		// call server with command
		Object response = ServerCommander.Instance().callServer(clientCommand);
		// check for error
		if (response instanceof ExceptionWrapper) {
			// The server returns errors as an ExceptionWrapper. FileNotFoundException and
			// UnknownHostException get a "Not found: " prefix, and every wrapper ends the import.
			ExceptionWrapper e = (ExceptionWrapper) response;
			if (e.exception instanceof FileNotFoundException ||
				e.exception instanceof UnknownHostException){
				DesignerHelper.displayErrorMessage(null, "Not found: "+ e.exceptionMessage);
			} else
				DesignerHelper.displayErrorMessage(null, e.exceptionMessage);
			return;
		}
		// fields found in the document
		fields = (Vector)response;
		// A null reply ends silently, while an empty one shows an error and focuses the local path
		// field whatever the source was.
		if (fields == null){
			return;
		}
		if(fields.size() == 0){
			DesignerHelper.displayErrorMessage(null, "PDF document has no form fields");
			localFilePathTF.requestFocus();
			return;
		}
		//Otherwise proceed with displaying the fields
		display2();
	}

	/*
	 * Collect the selected fields and close the dialog
	 */
	private void importFields() {
		// Row indices pick straight from fields because the model wraps that same sorted vector;
		// for example, rows {0, 2} take fields.get(0) and fields.get(2). With nothing selected the
		// dialog stays open.
		int[] selections = fieldNamesTable.getSelectedRows();
		if (selections.length == 0) {
			DesignerHelper.displayErrorMessage(null, "You must select at least one field");
			return;
		}
		// A fresh vector each time, so earlier selections are not carried over.
		selectedFields = new Vector<PrintImportField>();
		for (int i = 0; i < selections.length; i++) {
			selectedFields.add(fields.get(selections[i]));
		}
		// set as closed
		close();
		closeCommand = IMPORT_CMD;
	}


	/**
	 * Holds the empty vector from construction unless OK succeeded.
	 */
	public Vector<PrintImportField> getSelectedFields()
	{
		return selectedFields;
	}

	/**
	 * Can also hold the last chooser pick when no import ran.
	 */
	public String getImportFrom(){
	return importFrom;
	}

	/**
	 * Only the local or remote text is remembered, and only for the selected radio; URL text is
	 * never kept.
	 */
	private void saveSelections() {
		if(localRB.isSelected()){
			workingLocalFile = localFilePathTF.getText();
			workingSaveToFile = saveToDirTF.getText();
		} else if(remoteRB.isSelected()){
			workingRemoteFile = remoteFilePathTF.getText();
		}
	}

	/**
	 * Handle select all button clicked
	 */
	private void selectAll() {
		// fields is never empty here because display2 runs only for non-empty results, so the
		// interval 0..size-1 is valid.
		int numElements = fields.size();
		fieldNamesTable.getSelectionModel().setSelectionInterval(0, numElements-1);
	}

	/**
	 * Handle select local file button clicked
	 */
	private void selectLocalFile() {
		// A null workingLocalFile makes JFileChooser start in the user's default directory.
		FileFormats = new String[] {
			".pdf" };
		FileDescriptions = new String[] {
			"Adobe Acrobat PDF Files" };
		JFileChooser chooser = new JFileChooser(workingLocalFile);
		FileFilter defaultFilter = new SimpleFilter(FileFormats[0], FileDescriptions[0]);
		// build filters into chooser
		for (int i = 1; i < FileFormats.length; i++) {
			chooser.addChoosableFileFilter(new SimpleFilter(FileFormats[i], FileDescriptions[i]));
		}
		// configure for single selection
		chooser.setFileFilter(defaultFilter);
		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// action: open select selected file
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// With FILES_ONLY the chosen file lies in the current directory, which the next lines rely
		// on to rebuild its full path.
		if (chooser.getSelectedFile() == null || chooser.getCurrentDirectory() == null) {
			return;
		}
		// action: select selected files
		localFileName = chooser.getSelectedFile().getName();
		// The directory and file name are joined with the platform separator. The result is remembered as the
		// next starting path for the chooser.
		importFrom = chooser.getCurrentDirectory().getPath()+File.separator+localFileName;
		workingLocalFile = importFrom;
		localFilePathTF.setText(importFrom);
	}

	/**
	 * Handle select file button clicked
	 */
	private void selectRemoteFile() {
		// Browses the server's files through RemoteFileSystemView, starting at its first root when
		// no remote path is remembered. The result is joined with a backslash, so dir "docs" and
		// file "a.pdf" give "docs\a.pdf".
		FileFormats = new String[] {
			".pdf" };
		FileDescriptions = new String[] {
			"Adobe Acrobat PDF Files" };
		JFileChooser chooser = null;
		RemoteFileSystemView remoteFileSystemView = new RemoteFileSystemView(DesignerFunctionFrame.applet, 0);
		if(StringUtil.isStringNullOrEmpty(workingRemoteFile)){
			chooser = new JFileChooser(remoteFileSystemView.getRoots()[0], remoteFileSystemView);
		}
		else{
			chooser = new JFileChooser(workingRemoteFile, remoteFileSystemView);
		}
		FileFilter defaultFilter = new SimpleFilter(FileFormats[0], FileDescriptions[0]);
		// build filters into chooser
		for (int i = 1; i < FileFormats.length; i++) {
			chooser.addChoosableFileFilter(new SimpleFilter(FileFormats[i], FileDescriptions[i]));
		}
		// configure for single selection
		chooser.setFileFilter(defaultFilter);
		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// action: open select selected file
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		if ((chooser.getSelectedFile() == null) || (chooser.getCurrentDirectory() == null)) {
			return;
		}
		// action: select selected files
		importFrom = chooser.getCurrentDirectory().getPath() + "\\" + chooser.getSelectedFile().getName();
		workingRemoteFile = importFrom;
		remoteFilePathTF.setText(importFrom);
	}


	/**
	 * Handle select save-to dir button clicked
	 */
	private void selectSaveToDir() {
		// Directories only; the pick fills saveToDirTF and is remembered. It also lands in
		// importFrom, which importDocument overwrites on a local import.
		JFileChooser chooser = null;
		RemoteFileSystemView remoteFileSystemView = new RemoteFileSystemView(DesignerFunctionFrame.applet, 0);
		if(StringUtil.isStringNullOrEmpty(workingSaveToFile)){
			chooser = new JFileChooser(remoteFileSystemView.getRoots()[0], remoteFileSystemView);
		}
		else{
			chooser = new JFileChooser(workingSaveToFile, remoteFileSystemView);
		}
		// configure for single directory selection
		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// action: open select selected file
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// select directory
			importFrom = chooser.getSelectedFile().getPath();
			workingSaveToFile = importFrom;
			saveToDirTF.setText(importFrom);
		}
	}

	/**
	 * Column 0 gets a preferred width of 200 and every other column 50; the loop follows the
	 * model's column count.
	 */
	private void setFieldsPanelColumnWidths(JTable table) {
		for (int i = 0; i < fieldNamesModel.getColumnCount(); i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			if (i == 0) {
				 col.setPreferredWidth(200);
			} else {
				col.setPreferredWidth(50);
			}
		}
	}
}
