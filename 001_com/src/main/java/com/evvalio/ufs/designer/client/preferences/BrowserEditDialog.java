/*
 * Lets the user edit the name and launch command of one Browser. The form has a name field, a
 * command field and a Browse button that fills the command from a file chooser. OK writes both
 * values into the Browser given to the constructor, and the caller reads it back with getBrowser.
 * Only onOK writes to the Browser, so closing any other way leaves it unchanged.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * A dialog for editing a Browser.
 * 
 *  
 */
public class BrowserEditDialog extends ButtonDialog {
	private Browser browser;
	private JTextField nameEdit, commandEdit;

	/**
	 * Serves as both the button label and the action command tested in actionPerformed, because a
	 * JButton's action command defaults to its text.
	 */
	private static String BROWSE = "Browse...";

	public BrowserEditDialog(Browser browser) {
		super(false);
		this.browser = browser;
		initialise();
		setTitle("Browser settings");
		addStandardButtons(false, true, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}

	public Browser getBrowser() {
		return browser;
	}

	/**
	 * Both fields must be non-empty. If either is empty, an error is shown and super.onOK is not
	 * reached, so nothing is applied.
	 */
	public void onOK() {
		String name = nameEdit.getText();
		String command = commandEdit.getText();
		if (StringUtil.isStringNullOrEmpty(name)
				|| StringUtil.isStringNullOrEmpty(command)) {
			DesignerHelper
					.displayErrorMessage(null,
					"Please enter a name and command for this browser");
		} else {
			// The Browser is changed in place, so the caller's own instance sees the new values.
			browser.setName(name);
			browser.setCommand(command);
			super.onOK();
		}

	}

	protected JComponent createContentPanel() {
		// Five columns: label, gap, growing field, gap, Browse button. Rows 1 and 3 hold the
		// fields, and rows 5 and 7 hold help text that spans all five columns.
		FormLayout layout = new FormLayout(
				"pref, 5dlu, fill:pref:grow, 5dlu, pref",
				"pref, 5dlu, pref, 3dlu, pref, 1dlu, pref");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		nameEdit = new JTextField(browser.getName());
		commandEdit = new JTextField(browser.getCommand(), 40);

		JButton browseButton = new JButton(BROWSE);
		// The dialog itself handles the click, in actionPerformed.
		browseButton.addActionListener(this);

		pb.addLabel("Name", cc.xy(1, 1));
		pb.add(nameEdit, cc.xyw(3, 1, 3));
		pb.addLabel("Command", cc.xy(1, 3));
		pb.add(commandEdit, cc.xy(3, 3));
		pb.add(browseButton, cc.xy(5, 3));
		pb
				.addLabel(
						"    e.g. C:\\Program Files\\Mozilla Firefox\\firefox.exe",
						cc.xyw(1, 5, 5));
		pb
				.addLabel(
						"    The command will be launched with the test url as a single argument.",
						cc.xyw(1, 7, 5));

		return pb.getPanel();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(BROWSE)) {
			// The chooser opens at the path currently typed, and the field changes only if the
			// user approves a file.
			File commandFile = new File(commandEdit.getText());
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(commandFile);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				commandFile = fc.getSelectedFile();
				commandEdit.setText(commandFile.getAbsolutePath());
			}
		}
		// Reached for every action, Browse included, so the base dialog still handles its own
		// buttons.
		super.actionPerformed(e);
	}

}
