package com.evvalio.common.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A class to display the 'replace' dialog.
 */
public class ReplaceDialog extends JDialog {

	// Fields
	private JTextField toFindTxt;
	private JTextField toReplaceTxt;
	private JCheckBox caseCheck;
	private JCheckBox wholeWordCheck;
	private JCheckBox regexCheck;
	private JButton findNextButton;
	private JButton replaceButton;
	private JButton replaceNextButton;
	private JButton replaceAllButton;
	private Action closeAction;
	private Editor editor;
	private FindReplaceInfo info;

	// Text
	private static final String TITLE = "Replace";
	private static String TEXT_TO_FIND = "Text to find:";
	private static String TEXT_TO_REPLACE = "Replace with:";
	private static final String MATCH_CASE = "Match case";
	private static final String WHOLE_WORD = "Whole word";
	private static final String REGULAR_EXPRESSION = "Regular Expression";
	private static final String CLOSE = "Close";

	/**
	 * Creates a new non-modal Replace dialog, setting the owner.
	 * 
	 * @param owner
	 *            the owner, either a Dialog or a Frame.
	 * @param editor
	 *            the editor the dialog will control.
	 * @param info
	 *            an object that contains information shared between dialogs.
	 *            Note that changing this during the displaying of the dialog
	 *            may have unexpected results.
	 */
	public static ReplaceDialog showDialog(Component owner, Editor editor,
			FindReplaceInfo info) {
		ReplaceDialog dialog;
		// Any owner that is not a Dialog is cast to Frame; a null owner goes to the Frame
		// constructor.
		if (owner instanceof Dialog)
			dialog = new ReplaceDialog((Dialog) owner);
		else
			dialog = new ReplaceDialog((Frame) owner);
		dialog.init(editor, info);
		return dialog;
	}

	/**
	 * Constructor. Calls super; the components are set up by init.
	 * 
	 * @param owner
	 *            the owner
	 */
	public ReplaceDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Constructor. Calls super; the components are set up by init.
	 * 
	 * @param owner
	 *            the owner
	 */
	public ReplaceDialog(Dialog owner) {
		super(owner);
	}

	/**
	 * Initialise everything.
	 */
	public void init(Editor editor, FindReplaceInfo info) {

		// Little setup first
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.editor = editor;
		this.info = info;
		setTitle(TITLE);

		// Define some actions
		closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		// Needs both closeAction and this.editor, so it must follow both assignments.
		registerKeys();

		// Put everything together
		JPanel textPanel = makeTextPanel();
		JPanel optionsPanel = makeOptionsPanel();
		// Reads the editor's actions, so it relies on this.editor being set above.
		JPanel buttonPanel = makeButtonPanel();
		// Space the options panel away from the text fields above it
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		JPanel left = new JPanel(new BorderLayout());
		left.add(textPanel, BorderLayout.NORTH);
		left.add(optionsPanel, BorderLayout.WEST);
		JPanel right = new JPanel(new BorderLayout());
		right.add(buttonPanel, BorderLayout.NORTH);
		right.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 7, 10));
		panel.add(left, BorderLayout.CENTER);
		panel.add(right, BorderLayout.EAST);
		getContentPane().add(panel);

		// On with the show!
		pack();
		// Centred on the owner after pack, so the final size is used.
		setLocationRelativeTo(getOwner());
		setResizable(false);
		// Non-modal, so the editor stays usable while the dialog is open.
		setModal(false);
	}

	public void setVisible(boolean b) {
		if (b) {
			// Controls are reloaded from the shared info on every show.
			fillInControls();
			toFindTxt.selectAll();
			toFindTxt.requestFocus();
		} else {
			writeInfo();
		}
		super.setVisible(b);
	}

	private boolean fillingControls = false;

	/**
	 * Added as both a document listener and an item listener. Every keystroke or checkbox toggle
	 * writes all controls to info and updates the button states. As a field initializer it exists
	 * before init uses it.
	 */
	private ValueChangedListener listener = new ValueChangedListener() {
		public void changed(Object event) {
			if (fillingControls)
				return;
			writeInfo();
			setControlState();
		}
	};

	private JPanel makeTextPanel() {
		// Initialise the textfields
		toFindTxt = new JTextField("WWWWWWWWWWWWWWW");
		toFindTxt.getDocument().addDocumentListener(listener);
		JLabel textToFind = new JLabel(TEXT_TO_FIND);
		toReplaceTxt = new JTextField();
		toReplaceTxt.getDocument().addDocumentListener(listener);
		JLabel textToReplace = new JLabel(TEXT_TO_REPLACE);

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
		panel.add(textToFind, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(textToReplace, c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(toFindTxt, c);

		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(toReplaceTxt, c);

		return panel;
	}

	private JPanel makeOptionsPanel() {
		JPanel panel = new JPanel();
		caseCheck = new JCheckBox(MATCH_CASE);
		wholeWordCheck = new JCheckBox(WHOLE_WORD);
		regexCheck = new JCheckBox(REGULAR_EXPRESSION);
		caseCheck.addItemListener(listener);
		wholeWordCheck.addItemListener(listener);
		regexCheck.addItemListener(listener);

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(caseCheck);
		panel.add(wholeWordCheck);
		panel.add(regexCheck);

		return panel;
	}

	private JPanel makeButtonPanel() {
		// These four buttons take their text and behaviour from the editor's actions; only Close
		// uses a local action.
		findNextButton = new JButton(editor
				.getAction(Editor.REPLACE_FINDNEXT_ACTION));
		replaceButton = new JButton(editor
				.getAction(Editor.REPLACE_OR_NEXT_ACTION));
		replaceNextButton = new JButton(editor
				.getAction(Editor.REPLACE_NEXT_ACTION));
		replaceAllButton = new JButton(editor
				.getAction(Editor.REPLACE_ALL_ACTION));
		JButton closeButton = new JButton(closeAction);
		closeButton.setText(CLOSE);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 0, 3, 0);
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		panel.add(findNextButton, c);
		c.gridy = 1;
		panel.add(replaceButton, c);
		c.gridy = 2;
		panel.add(replaceNextButton, c);
		c.gridy = 3;
		panel.add(replaceAllButton, c);
		c.gridy = 4;
		panel.add(closeButton, c);

		return panel;
	}

	private void fillInControls() {
		fillingControls = true;
		try {
			toFindTxt.setText(info.getFindTxt());
			toReplaceTxt.setText(info.getReplaceTxt());
			caseCheck.setSelected(info.isCaseSensitive());
			wholeWordCheck.setSelected(info.isWholeWord());
			regexCheck.setSelected(info.isRegex());
		} finally {
			fillingControls = false;
		}
		setControlState();
	}

	private void writeInfo() {
		info.setFindTxt(toFindTxt.getText());
		info.setReplaceTxt(toReplaceTxt.getText());
		info.setCaseSensitive(caseCheck.isSelected());
		info.setWholeWord(wholeWordCheck.isSelected());
		info.setRegex(regexCheck.isSelected());
	}

	private void setControlState() {
		boolean isRegEx = regexCheck.isSelected();

		// Whole word is disabled while regex is on, but its checked state is still written to
		// info.
		wholeWordCheck.setEnabled(!isRegEx);

		String txt = toFindTxt.getText();
		// An empty find text disables the four buttons. The Enter and accelerator bindings call
		// the action itself, not the buttons.
		boolean canSearch = (txt != null) && (txt.length() > 0);
		findNextButton.setEnabled(canSearch);
		replaceButton.setEnabled(canSearch);
		replaceNextButton.setEnabled(canSearch);
		replaceAllButton.setEnabled(canSearch);
	}

	private void registerKeys() {
		// The input map is set up so that hitting 'escape' will close the
		// dialog
		JRootPane rootPane = getRootPane();
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(closeAction, escape,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The enter key will cause a find next
		Action findNext = editor.getAction(Editor.REPLACE_FINDNEXT_ACTION);
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(findNext, enter, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Uses the action's own ACCELERATOR_KEY, so the editor's find-next shortcut also works
		// inside the dialog.
		KeyStroke key = (KeyStroke) findNext.getValue(Action.ACCELERATOR_KEY);
		rootPane.registerKeyboardAction(findNext, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
