/*
 * Shows a modal dialog where the user picks an image, either as a file already on the server or as
 * a local file plus a server directory to save it to, and then asks the server for that image. The
 * constructor calls init, which builds the layout, selects Remote mode and ends with
 * setVisible(true). Every browse or OK click first copies the fields of the selected mode into the
 * ImageChooserUser through saveSelections, so those working paths are kept between dialogs. OK
 * sets importType from the radio buttons and calls loadImage, which checks the fields, reads a
 * local file into a ByteHolder when needed and sends a FileCommand through ServerCommander. Only
 * if that succeeds are isOk set and the dialog closed, after which callers read isOk, getImageIcon
 * and getImageFileName.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.server.ByteHolder;
import com.evvalio.ufs.designer.server.FileCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class ImageChooserDialog extends ModalDialog implements ActionListener {
	/**
	 * Source and store of the working local, remote and save-to paths: read when a chooser opens
	 * and written by saveSelections and by each browse method.
	 */
	private ImageChooserUser function;
	/**
	 * Passed to RemoteFileSystemView so the server choosers can list the server's files.
	 */
	private DesignerApplet applet;

	private JTextField localFilePathTF = new JTextField(30);
	private JTextField remoteFilePathTF = new JTextField(30);
	private JTextField saveToDirTF = new JTextField(30);
	/**
	 * Set only after loadImage succeeded on OK; Cancel leaves it false.
	 */
	private boolean isOk = false;
	/**
	 * Either 'L' or 'R', assigned on OK just before loadImage; its default char value matches
	 * neither switch case.
	 */
	private char importType;
	/**
	 * Set only by browsing locally. loadImage always takes the name from the local file path
	 * field.
	 */
	private String localFileName = null;
	/**
	 * Holds the last browsed path, and after loadImage the final image name: the remote path, or
	 * the save-to directory joined with the local file's name, e.g. "/img" and "/home/u/a.gif"
	 * give "/img/a.gif".
	 */
	private String importFrom = null;
	/**
	 * Filled from the server reply; stays null when the image name is variable, because no server
	 * call is made then.
	 */
	private ImageIcon imageIcon = null;

	/**
	 * All of its direct children are enabled or disabled together by setEnabledPanel, and
	 * localPanel is handled the same way.
	 */
	private GridBagPanel remotePanel =
		new GridBagPanel(
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0,
			0);
	private GridBagPanel localPanel =
		new GridBagPanel(
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0,
			0);
	/**
	 * Both buttons share one ButtonGroup in init, so at most one is selected; remote starts
	 * selected.
	 */
	private JRadioButton localRB = new JRadioButton();
	private JRadioButton remoteRB = new JRadioButton();

	/**
	 * Parallel to FILE_DESCRIPTIONS by index; entry 0 becomes the default filter in both file
	 * choosers and the others are added as extra choices.
	 */
	private static final String[] FILE_FORMATS = {".gif", ".jpg", ".bmp", ".png"};
	private static final String[] FILE_DESCRIPTIONS = {
		"GIF Files",
		"JPEG Files",
		"Bitmap Files",
		"PNG Files" };

	public static final String FROM_REMOTE_FILE_LABEL = "From remote file";
	public static final String FROM_LOCAL_FILE_LABEL = "From local file";
	public static final String FILE_ON_SERVER_LABEL = "File on Ebase server";
	public static final String LOCAL_FILE_LABEL = "Local file";
	public static final String SAVE_TO_LABEL = "Save to (on Ebase server)";
	public static final String LOCAL_LABEL = "Local";
	public static final String REMOTE_LABEL = "Remote";
	public static final String BROWSE_SERVER_FOR_REMOTE_FILE = "browse server for remote file";
	public static final String BROWSE_SERVER_FOR_SAVE_TO_DIR = "browse server for save-to dir";

	/**
	 * The following string constants define the various geometry constraints
	 * for the components managed by the GridBagPanel instance.  
	 */
	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[12,12,0,0]";

	public static final String fieldNamesHeaderConstraints1 =
		"gridx=0,gridy=0,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST"
			+ insets;
	public static final String fieldNamesHeaderConstraints2 =
		"gridx=0,gridy=1,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST"
			+ insets;
	public static final String fieldNamesHeaderConstraints3 =
		"gridx=0,gridy=2,gridwidth=3,fill=HORIZONTAL,ipadx=20,anchor=WEST"
			+ insets;
	public static final String fieldNamesConstraints =
		"gridx=0,gridy=3,gridwidth=4,fill=HORIZONTAL,ipadx=20,anchor=WEST"
			+ insets;
	public static final String selectionButtonConstraints =
		"gridx=0,gridy=4,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST"
			+ insets;
	public static final String buttonSeparatorConstraints =
		"gridx=0,gridy=5,gridwidth=3,fill=HORIZONTAL,ipadx=0,anchor=SOUTH"
			+ insets;
	public static final String buttonConstraints =
		"gridx=1,gridy=6,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST"
			+ insets;

	protected class SimpleFilter extends FileFilter {
		String type, des;
		public SimpleFilter(String type, String des) {
			this.des = des;
			this.type = type;
		}

		//Accept directories and files ending with this filter's extension
		public boolean accept(File f) {
			if (f.isDirectory())
				return true;
			// Only the file name is lower-cased, so matching ignores case only because every entry
			// in FILE_FORMATS is lower-case; e.g. "PHOTO.JPG" passes the ".jpg" filter.
			if (f.getName().toLowerCase().endsWith(type))
				return true;

			return false;
		}
		//The description of this filter
		public String getDescription() {
			return des;
		}
	}

	public ImageChooserDialog(ImageChooserUser function, DesignerApplet applet) {
		this.function = function;
		this.applet = applet;
		init();
	}

	public boolean isOk() {
		return isOk;
	}

	/**
	 * Reads the substitute string from the static DesignerFunctionFrame.applet rather than the
	 * applet field; a name that starts with it makes loadImage skip the server call.
	 */
	private boolean isImageNameVariable(String fileName) {
		String subsitiute =
			DesignerFunctionFrame.applet.getServerProperties().getParameterSubstituteString();
		return fileName.startsWith(subsitiute);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof JButton) {
			JButton button = (JButton) source;
			// Buttons are told apart by action command; OK and Cancel set none, so Swing reports
			// their label text as the command.
			if (button.getActionCommand().equals("Cancel")) {
				close();
			} else if (button.getActionCommand().equals("OK")) {
				// Saving first keeps the typed paths in the user object even when loadImage fails
				// and the dialog stays open.
				saveSelections();
				importType = localRB.isSelected() ? 'L' : 'R';
				// On failure the dialog stays open, and loadImage has already moved focus to the
				// field that needs correcting.
				if (loadImage()) {
					isOk = true;
					close();
				}
			} else if (button.getActionCommand().equals("Browse local...")) {
				saveSelections();
				selectLocalFile();
			} else if (
				button.getActionCommand().equals(BROWSE_SERVER_FOR_REMOTE_FILE)) {
				saveSelections();
				selectRemoteFile();
			} else if (
				button.getActionCommand().equals(BROWSE_SERVER_FOR_SAVE_TO_DIR)) {
				saveSelections();
				selectSaveToDir();
			}
		} else if (source instanceof JRadioButton) {
			// Switching mode makes only the chosen mode's panel editable.
			if (source == remoteRB) {
				setEnabledPanel(false, true);
			} else if (source == localRB) {
				setEnabledPanel(true, false);
			}
		}
	}

	/**
	 * Only direct children are switched, so labels, text fields and browse buttons change together
	 * while the titled borders stay as they are.
	 */
	private void setEnabledPanel(boolean localEnabled, boolean remoteEnabled) {
		Component[] comps = localPanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(localEnabled);
		}
		comps = remotePanel.getComponents();
		for (int i = 0; i < comps.length; i++) {
			comps[i].setEnabled(remoteEnabled);
		}
	}

	private void init() {
		GridBagPanel panel = new GridBagPanel();

		ButtonGroup bg = new ButtonGroup();
		bg.add(localRB);
		bg.add(remoteRB);
		localRB.setText(LOCAL_LABEL);
		remoteRB.setText(REMOTE_LABEL);
		GridBagPanel rbPanel =
			new GridBagPanel(
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0);
		rbPanel.add(remoteRB, 0, 0);
		rbPanel.add(localRB, 0, 1);
		remoteRB.addActionListener(this);
		localRB.addActionListener(this);

		remotePanel.add(new JLabel(FILE_ON_SERVER_LABEL), 0, 0);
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
		JButton browseRemoteButton = new JButton("Browse on server...");
		browseRemoteButton.setActionCommand(BROWSE_SERVER_FOR_REMOTE_FILE);
		browseRemoteButton.addActionListener(this);
		remotePanel.add(browseRemoteButton, 2, 0);
		remotePanel.setBorder(BorderFactory.createTitledBorder(FROM_REMOTE_FILE_LABEL));

		localPanel.add(new JLabel(LOCAL_FILE_LABEL), 0, 0);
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
		JButton browseLocalButton = new JButton("Browse local...");
		browseLocalButton.setActionCommand("Browse local...");
		browseLocalButton.addActionListener(this);
		localPanel.add(browseLocalButton, 2, 0);

		localPanel.add(new JLabel(SAVE_TO_LABEL), 0, 1);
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
		browseRemoteButton = new JButton("Browse on server...");
		browseRemoteButton.setActionCommand(BROWSE_SERVER_FOR_SAVE_TO_DIR);
		browseRemoteButton.addActionListener(this);
		localPanel.add(browseRemoteButton, 2, 1);
		localPanel.setBorder(BorderFactory.createTitledBorder(FROM_LOCAL_FILE_LABEL));

		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		GridBagPanel mainPanel =
			new GridBagPanel(
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5),
				0,
				0);
		// The radio panel spans three rows in column 0, while the remote and local panels sit one
		// above the other in column 1.
		mainPanel.add(rbPanel, 0, 0, 1, 3, 0.0, 0.0);
		mainPanel.add(remotePanel, 1, 0);
		mainPanel.add(localPanel, 1, 1);

		panel.add(mainPanel, 0, 0, new Insets(5, 5, 5, 5));
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), 0, 1, new Insets(5, 5, 5, 5));

		panel.add(
			buttonPanel,
			0,
			2,
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.SOUTHWEST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0,
			0);

		// setSelected fires no action event, so the panels must be enabled to match the starting
		// mode here.
		remoteRB.setSelected(true);
		setEnabledPanel(false, true);
		Container contents = getContentPane();
		contents.add(panel);
		setTitle("Select image");

		pack();
		positionRelativeToOwner();

		setVisible(true);
	}

	/**
	 * Only the fields of the selected mode are stored; the other mode's working values in the user
	 * object are left unchanged.
	 */
	private void saveSelections() {
		if (localRB.isSelected()) {
			function.setWorkingLocalFile(localFilePathTF.getText());
			function.setWorkingSaveToFile(saveToDirTF.getText());
		} else if (remoteRB.isSelected()) {
			function.setWorkingRemoteFile(remoteFilePathTF.getText());
		}
	}

	/**
	 * Opens in the last working local file. The chosen path is the current directory plus the file
	 * name with backslashes turned into slashes, e.g. "C:\pics" and "a.gif" give "C:/pics/a.gif".
	 */
	private void selectLocalFile() {
		JFileChooser chooser =
			new JFileChooser(function.getWorkingLocalFile());
		SimpleFilter defaultFilter =
			new SimpleFilter(FILE_FORMATS[0], FILE_DESCRIPTIONS[0]);
		for (int i = 1; i < FILE_FORMATS.length; i++)
			chooser.addChoosableFileFilter(
				new SimpleFilter(FILE_FORMATS[i], FILE_DESCRIPTIONS[i]));
		chooser.setFileFilter(defaultFilter);
		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		int n = chooser.showOpenDialog(this);
		if ((n == JFileChooser.APPROVE_OPTION)
			&& (chooser.getSelectedFile() != null)
			&& (chooser.getCurrentDirectory() != null)) {
			localFileName = chooser.getSelectedFile().getName();
			importFrom =
				chooser.getCurrentDirectory().getPath()
					+ "/"
					+ localFileName;
			// The regex "\\\\" matches one backslash, so each backslash becomes one forward slash.
			importFrom = importFrom.replaceAll("\\\\", "/");
			function.setWorkingLocalFile(importFrom);
			localFilePathTF.setText(importFrom);
		}
	}

	private void selectRemoteFile() {
		JFileChooser chooser = null;
		RemoteFileSystemView remoteFileSystemView =
			new RemoteFileSystemView(applet, 0);

		// Starts at the working remote file, or at the first root of the server view when that
		// path is null or empty.
		if (function.getWorkingRemoteFile() != null
			&& !function.getWorkingRemoteFile().equals("")) {
			chooser =
				new JFileChooser(
					function.getWorkingRemoteFile(),
					remoteFileSystemView);
		} else {
			chooser =
				new JFileChooser(
					remoteFileSystemView.getRoots()[0],
					remoteFileSystemView);
		}

		SimpleFilter defaultFilter =
			new SimpleFilter(FILE_FORMATS[0], FILE_DESCRIPTIONS[0]);
		for (int i = 1; i < FILE_FORMATS.length; i++)
			chooser.addChoosableFileFilter(
				new SimpleFilter(FILE_FORMATS[i], FILE_DESCRIPTIONS[i]));
		chooser.setFileFilter(defaultFilter);
		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		int n = chooser.showOpenDialog(this);
		if ((n == JFileChooser.APPROVE_OPTION)
			&& (chooser.getSelectedFile() != null)
			&& (chooser.getCurrentDirectory() != null)) {
			importFrom =
				chooser.getCurrentDirectory().getPath()
					+ "/"
					+ chooser.getSelectedFile().getName();
			importFrom = importFrom.replaceAll("\\\\", "/");
			function.setWorkingRemoteFile(importFrom);
			remoteFilePathTF.setText(importFrom);
		}

	}

	/**
	 * Picks a directory on the server through the same remote view. It starts from the working
	 * remote file, not from the saved save-to value, and keeps the path as returned, without slash
	 * normalisation.
	 */
	private void selectSaveToDir() {
		JFileChooser chooser = null;
		RemoteFileSystemView remoteFileSystemView =
			new RemoteFileSystemView(applet, 0);

		if (function.getWorkingRemoteFile() != null
			&& !function.getWorkingRemoteFile().equals("")) {
			chooser =
				new JFileChooser(
					function.getWorkingRemoteFile(),
					remoteFileSystemView);
		} else {
			chooser =
				new JFileChooser(
					remoteFileSystemView.getRoots()[0],
					remoteFileSystemView);
		}

		chooser.setLocation(400, 400);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		int n = chooser.showOpenDialog(this);
		if (n == JFileChooser.APPROVE_OPTION) {
			importFrom = chooser.getSelectedFile().getPath();
			function.setWorkingSaveToFile(importFrom);
			saveToDirTF.setText(importFrom);
		}
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	public String getImageFileName() {
		return importFrom;
	}

	/**
	 * Returns false and leaves the dialog open on an empty required field, a missing local file, a
	 * read error or an ExceptionWrapper from the server; otherwise it sets importFrom and, unless
	 * the name is variable, imageIcon.
	 */
	private boolean loadImage() {
		InputStream in = null;
		switch (importType) {
			case 'L' :
				String localName = localFilePathTF.getText();
				String saveToDir = saveToDirTF.getText();
				if (localName == null || localName.length() == 0) {
					localFilePathTF.requestFocus();
					return false;
				} else if (saveToDir == null || saveToDir.length() == 0) {
					saveToDirTF.requestFocus();
					DesignerHelper.displayInfoMessage(null,
						"A \"save to\" location on the server must be provided for the local image so that it becomes available on the server");
					return false;
				}
				// file name is always taken from the path in the local file field
				String fileName = new File(localName).getName();
				importFrom = saveToDir + "/" + fileName;
				try {
					in = new FileInputStream(localName);
				} catch (FileNotFoundException fe) {
					DesignerHelper.displaySubstitutableErrorMessage(null,
						"File $ not found",
						localName);
					localFilePathTF.requestFocus();
					return false;
				}
				break;
			case 'R' :
				String remoteName = remoteFilePathTF.getText();
				if (remoteName == null || remoteName.length() == 0) {
					remoteFilePathTF.requestFocus();
					return false;
				}
				importFrom = remoteName;
				break;
				
		}
		//the image is to be obtained locally
		// then we need to convert to a ByteHolder so the image
		// will be available to the servlets
		// if the image is to be obtained on the server
		// then the fileName must be saved by the servlets and the image is
		// obtained from them
		
		ByteHolder bh = null;
		if (importType == 'L') {
			try {
				// The whole stream is read in one call into an array sized by available(), and the
				// finally block closes the stream whether or not the read failed.
				int len = in.available();
				byte[] b = new byte[len];
				in.read(b, 0, len);
				bh = new ByteHolder(b);
			} catch (IOException ioe) {
				DesignerHelper.displayErrorMessage(null, ioe.getMessage());
				return false;
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}

		// A variable name makes no server call, so imageIcon stays null while the method still
		// returns true.
		if (!isImageNameVariable(importFrom)) {
			FileCommand clientCommand =
				new FileCommand(
					ServerCommander.Instance().getSessionId());
			// The command carries the mode char; local mode sends the file bytes and the target
			// path, remote mode sends only the server path.
			clientCommand.addParameter(
				"COMMAND_GET_LOCAL_OR_REMOTE_FILE",
				new Character(importType));
			if (importType == 'L') {
				clientCommand.addParameter("IMPORT_SOURCE", bh);
				clientCommand.addParameter(
					"IMPORT_SAVE_TO",
					importFrom);
			} else if (importType == 'R') {
				clientCommand.addParameter(
					"IMPORT_SOURCE",
					importFrom);
			}

			Object o = ServerCommander.Instance().callServer(clientCommand);
			// The server reports a failure by returning an ExceptionWrapper instead of throwing;
			// any other reply is cast to ImageIcon.
			if (o instanceof ExceptionWrapper) {
				ExceptionWrapper e = (ExceptionWrapper) o;
				DesignerHelper.displayErrorMessage(null, e.exceptionMessage);
				return false;
			}
			imageIcon = (ImageIcon) o;
		}
		return true;
	}
}
