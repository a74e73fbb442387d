package com.evvalio.ufs.designer.client.drawing.framework.input;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.drawing.framework.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * make sure to call #init(...) in the constructor
 * Do not put any GUI code in the constructor.
 */
public abstract class AbstractOkCancelDialog extends ModalDialog {

	/**
	 * GAP and MIN_MAIN_PANEL_SIZE are for subclasses and are not used in this class.
	 */
	protected static final int GAP = 10;
	protected static final Dimension MIN_MAIN_PANEL_SIZE = new Dimension(220, 50);
	/**
	 * Stays false unless doOK ran, so callers can read isOk after the modal dialog has closed.
	 */
	boolean _isOk = false;

	public AbstractOkCancelDialog() {
		// Only this constructor calls setModal. The owner constructor leaves modality to
		// ModalDialog.
		setModal(true);
	}

	public AbstractOkCancelDialog(JFrame owner) {
		super(owner);
	}

	protected void init() {
		init(null);
	}

	/**
	 * Subclass constructors must call this after setting their own fields, because createMainPanel
	 * reads them. For a modal dialog setVisible blocks, so init returns only once the dialog
	 * closes.
	 */
	protected void init(Component parent) {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JComponent mainPanel = createMainPanel();
		// A null main panel means the dialog is never built or shown.
		if (mainPanel != null) {
			contentPane.add(mainPanel, BorderLayout.CENTER);
			contentPane.add(getOKCancelPanel(), BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(parent);
			setVisible(true);
		}
	}

	/**
	 * Returns the main panel (the beating heart) of the editing dialog.
	 */
	protected abstract JComponent createMainPanel();

	/**
	 * Cancel the changes made since opening
	 */
	protected void doCancel() {
		close();
	}

	/**
	 * protected overrideable OK method.
	 */
	protected void doOK() {
		// Does not close the dialog. A subclass applies its changes and then calls close, as
		// GridConfigDialog does.
		_isOk = true;
	}

	public boolean isOk() {
		return _isOk;
	}

	/**
	 * Gets a panel containing the "OK" and "Cancel" buttons, this exists so that a panel
	 * with an extra button (for example "Preview") which extends from this class can change the
	 * instance of this panel (Override this if you require additional buttons).
	 */
	protected JPanel getOKCancelPanel() {
		GridBagPanel panel = new GridBagPanel();

		JButton okButton = new JButton(Utils.OK);
		// Only OK depends on authorisation; Cancel is always enabled.
		okButton.setEnabled(isAuthorised());
		JButton cancelButton = new JButton(Utils.CANCEL);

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

		// OK takes Cancel's preferred size so the two buttons are the same width.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		// The separator spans both button columns and stretches horizontally.
		panel.add(new JSeparator(), 0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 0, 0);
		panel.add(okButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0);
		panel.add(cancelButton, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 12, 12), 0, 0);

		return panel;
	}

	/**
	 * Override in subclasses to tell the dialog box whether or not we are authorised to
	 * edit the element (default is true). This will disable the "Okay" button if return
	 * value is false.
	 * @return Default = true
	 */
	protected boolean isAuthorised() {
		return true;
	}
}
