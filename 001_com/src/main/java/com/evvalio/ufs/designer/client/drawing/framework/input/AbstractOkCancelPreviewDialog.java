package com.evvalio.ufs.designer.client.drawing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.Utils;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class AbstractOkCancelPreviewDialog extends AbstractOkCancelDialog {

	private boolean _createMode;

	/**
	 * Configures dialog. If in "createMode" then there will be no "preview"
	 * button, if on the other hand in "editMode" then there will be a "preview" button.
	 * @param createMode
	 */
	public AbstractOkCancelPreviewDialog(boolean createMode) {
		// Set before any subclass constructor body runs, so it is ready when init calls
		// getOKCancelPanel.
		_createMode = createMode;
	}

	/**
	 * Perform the preview operation
	 */
	public abstract void doPreview();

	/**
	 * Don't call this method. It's called by the superclass at start up.
	 */
	protected JPanel getOKCancelPanel() {
		// Create mode uses the base panel, which has only OK and Cancel and ties OK to
		// isAuthorised.
		if (_createMode) {
			return super.getOKCancelPanel();
		}

		GridBagPanel panel = new GridBagPanel();

		JButton okButton = new JButton(Utils.OK);
		JButton cancelButton = new JButton(Utils.CANCEL);
		JButton previewButton = new JButton(Utils.PREVIEW);

		//add listeners
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOK();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPreview();
			}
		});

		// OK and Cancel both take Preview's preferred size, so all three buttons are the same
		// size.
		okButton.setPreferredSize(previewButton.getPreferredSize());
		cancelButton.setPreferredSize(previewButton.getPreferredSize());

		// The separator spans all three button columns.
		panel.add(new JSeparator(), 0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0);
		panel.add(okButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0);
		panel.add(cancelButton, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0);
		panel.add(previewButton, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0);

		return panel;
	}

}
