package com.evvalio.common.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A class to display the 'go to line' dialog.
 */
public class GotoLineDialog extends JDialog {

	private JTextField lineNumber;

	private Action closeAction;
	private Action okAction;

	private static final String TITLE = "Go to line";
	private static String LABEL_TEXT = "Line number:";

	private static final String OK = "OK";
	private static final String CANCEL = "Cancel";

	/**
	 * Creates and shows a new non-modal 'go to line' dialog, setting the owner.
	 * 
	 * @param owner
	 *            the owner, either a Dialog or a Frame.
	 * @param editor
	 *            the editor the dialog will control. The dialog is centered
	 *            around this component.
	 */
	public static GotoLineDialog showDialog(Component owner, Editor editor) {
		GotoLineDialog dialog;
		// Any owner that is not a Dialog is cast to Frame. A null owner therefore goes to the
		// Frame constructor, and any other component type throws ClassCastException.
		if (owner instanceof Dialog)
			dialog = new GotoLineDialog((Dialog) owner);
		else
			dialog = new GotoLineDialog((Frame) owner);
		// init ends by showing the dialog, so the returned instance is already visible.
		dialog.init(editor);
		return dialog;
	}

	/**
	 * Constructor. Creates a non-modal dialog with the given owner.
	 * 
	 * @param owner
	 *            the owner
	 */
	private GotoLineDialog(Frame owner) {
		super(owner, false);
	}

	private GotoLineDialog(Dialog owner) {
		super(owner, false);
	}

	private void init(final Editor editor) {

		// A new dialog is built on every call, so closing it disposes it rather than keeping it
		// for reuse.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(TITLE);

		closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		};
		okAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				String txt = lineNumber.getText();
				// Text that Integer.parseInt rejects (empty, spaces, letters) leaves the dialog
				// open and unchanged. The parsed value goes to the editor without a range check.
				try {
					int line = Integer.parseInt(txt);
					editor.selectLine(line);
					setVisible(false);
					dispose();
				} catch (NumberFormatException ex) {
				}
			}
		};
		// This binds the current values of closeAction and okAction, so it must run after both are
		// assigned.
		registerKeys();

		// Put everything together
		JPanel inputPanel = makeTextPanel();
		// The buttons take the two actions, so this also has to follow their creation.
		JPanel buttonPanel = makeButtonPanel();
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 3, 6));
		panel.add(inputPanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel);

		// On with the show!
		pack();
		// Runs after pack so the centring uses the final dialog size.
		setLocationRelativeTo(editor);
		setResizable(false);
		setVisible(true);
	}

	private JPanel makeTextPanel() {
		// Initialise the textfields
		lineNumber = new JTextField(5);
		JLabel label = new JLabel(LABEL_TEXT);

		// Lay out the box from top to bottom
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 4, 4, 0);

		// The first column is the labels. They are right justified and
		// fixed size
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(label, c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(lineNumber, c);

		return panel;
	}

	private JPanel makeButtonPanel() {
		JButton closeButton = new JButton();
		closeButton.setAction(closeAction);
		// Set after setAction, because setAction replaces the button text with the action's
		// (unset) name.
		closeButton.setText(CANCEL);
		JButton okButton = new JButton();
		okButton.setAction(okAction);
		okButton.setText(OK);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.EAST;

		JPanel gridPanel = new JPanel(new GridLayout(1, 0, 4, 0));
		panel.add(gridPanel, gbc);
		gridPanel.add(okButton);
		gridPanel.add(closeButton);

		return panel;
	}

	private void registerKeys() {
		// The input map is set up so that hitting 'escape' will close the
		// dialog
		JRootPane rootPane = getRootPane();
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeAction, escape,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The enter key will go to the entered line
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Bound on the root pane for the focused window, so Enter works whichever component has
		// focus.
		rootPane
				.registerKeyboardAction(okAction, enter,
						JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
