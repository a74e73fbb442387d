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

public class FindDialog extends JDialog
{	
	// The controls
	private JTextField toFindTxt;
	private JCheckBox caseCheck;
	private JCheckBox wholeWordCheck;
	private JCheckBox regexCheck;


	private JButton findNextButton;
	private JButton findPrevButton;
	
	private Action closeAction;

	private Editor editor;
	private FindReplaceInfo info;  // The data we are working on

	private final static String TITLE = "Find";
	private static String TEXT_TO_FIND = "Text to find:";
	private final static String MATCH_CASE = "Match case";
	private final static String WHOLE_WORD = "Whole word";
	private final static String REGULAR_EXPRESSION = "Regular Expression";
	private final static String CLOSE = "Close";
	
	
	/**
	 * Creates a new <code>FindDialog</code> instance.
	 *
	 */
	public static FindDialog showDialog(Component owner, Editor editor, FindReplaceInfo info)
	{
		FindDialog dialog;
		
		// Any owner that is not a Dialog is cast to Frame, so the owner must be one of the two.
		if (owner instanceof Dialog)
		{
			dialog = new FindDialog((Dialog) owner);
		}
		else
		{
			dialog = new FindDialog((Frame) owner);
		}
		dialog.init(editor, info);

		return dialog;
	}
	
	
	public FindDialog(Frame owner)
	{
		super(owner);
	}
	
	public FindDialog(Dialog owner)
	{
		super(owner);
	}
	
	//////
	// Private Methods
	/////
	
	/**
	 * Initialize the dialog 
	 *
	 */
	private void init(Editor editor, FindReplaceInfo info)
	{
		// Hiding keeps the dialog for reuse, and closing the window goes through
		// setVisible(false), which saves the controls to info.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		this.editor = editor;				
		this.info = info;
		
		setTitle(TITLE);
		closeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e)	{
				// Calls the overridden setVisible, so Escape and the Close button also save the
				// controls.
				setVisible(false);
			}};

		// The key bindings need closeAction and the editor, so both are set before this.
		registerKeys();

		JPanel textPanel = makeTextPanel();
		JPanel optionsPanel = makeOptionsPanel();
		// The buttons use closeAction and the editor's actions, so this must come after both are
		// set.
		JPanel buttonPanel = makeButtonPanel();
		
		// Create the data panel (text, and options)

		optionsPanel.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
		JPanel left = new JPanel(new BorderLayout());
		left.add(textPanel, BorderLayout.NORTH);
		left.add(optionsPanel, BorderLayout.WEST);
		
		JPanel right = new JPanel(new BorderLayout());
		right.add(buttonPanel, BorderLayout.NORTH);
		right.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,7,10));
		
		panel.add(left, BorderLayout.CENTER);
		panel.add(right, BorderLayout.EAST);
		
		getContentPane().add(panel);
		
		pack();
		// Centred after pack so the final size is used.
		setLocationRelativeTo(this.getOwner());
		setResizable(false);
	}

	/**
	 * Update the controls when the dialog is shown or hidden 
	 *
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			// Controls are refilled from info on every showing, because info can change while the
			// dialog is hidden.
			fillInControls();
			toFindTxt.selectAll();
			toFindTxt.requestFocus();
		}
		else
		{
			// Saving on hide keeps the last text and options for the next search.
			writeInfo();
		}
		
		super.setVisible(b);
	}

	/**
	 * Every keystroke and checkbox toggle is written straight to info. The find actions read info,
	 * so they see the current text and options while the dialog is still open.
	 */
	private ValueChangedListener listener = new ValueChangedListener()
	{
		public void changed(Object event)
		{
			writeInfo();
			setControlState();
		}
	};

	private JPanel makeTextPanel()
	{
		// The placeholder sets the field's preferred width for pack(). fillInControls replaces it
		// before the dialog is first shown.
		toFindTxt = new JTextField("WWWWWWWWWWWWWWW");
		toFindTxt.getDocument().addDocumentListener(listener);

		JLabel textToFind = new JLabel(TEXT_TO_FIND);
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(0,4,4,0);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(textToFind,c);

		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(toFindTxt,c);

		return panel;
	}
	
	/*
	 * Build the panel containing the options.
	 */
	private JPanel makeOptionsPanel()
	{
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
	
	/**
	 * Make the panel containing the buttons.
	 */
	private JPanel makeButtonPanel()
	{       
		findNextButton = new JButton(editor.getAction(Editor.FINDNEXT_ACTION));
		
		findPrevButton = new JButton(editor.getAction(Editor.FINDPREV_ACTION));

		JButton closeButton = new JButton();
		closeButton.setAction(closeAction);
		closeButton.setText(CLOSE);

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0,0,3,0);

		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		panel.add(findNextButton, c);

		c.gridy = 1;
		panel.add(findNextButton, c);

		c.gridy = 2;
		panel.add(findPrevButton, c);
		
		c.gridy = 4;
		panel.add(closeButton, c);

		return panel;
	}

	/**
	 * Read the contents of the dialog's data to the controls. 
	 *
	 */
	private void fillInControls()
	{
		// Read all values first: each control change below writes the controls back to info.
		String findTxt = info.getFindTxt();
		boolean caseSensitive = info.isCaseSensitive();
		boolean wholeWord = info.isWholeWord();
		boolean regex = info.isRegex();
		toFindTxt.setText(findTxt);
		caseCheck.setSelected(caseSensitive);
		wholeWordCheck.setSelected(wholeWord);
		regexCheck.setSelected(regex);
		setControlState();
	}

	/**
	 * Read the contents of the controls to the dialog's data for later use. 
	 *
	 */
	private void writeInfo()
	{
		info.setFindTxt(toFindTxt.getText());
		info.setCaseSensitive(caseCheck.isSelected()); 
		info.setWholeWord(wholeWordCheck.isSelected());
		info.setRegex(regexCheck.isSelected());
	}

	/**
	 * Set the state of the controls after user has changed an option
	 * 
	 *
	 */
	private void setControlState()
	{
		// Disable the whole word option if the regex option is set
		boolean isRegEx = regexCheck.isSelected();
		// The whole-word option only applies when regex is off, so the box is greyed while regex
		// is on.
		wholeWordCheck.setEnabled(!isRegEx);

		// Only enable Find commands if we have something 
		// non-null in the find text controls
		String txt = toFindTxt.getText();
		// The search itself also treats null or empty text as nothing to find.
		boolean canSearch = ((txt != null) && (txt.length() > 0));
		findNextButton.setEnabled(canSearch);
		findPrevButton.setEnabled(canSearch);
		
	}


	/**
	 * Register all the useful keystrokes when the dialog is created 
	 * This allows the dialog to be closed via the escape key, and
	 * the searching can usually be done from within the dialog
	 *
	 */
	private void registerKeys()
	{	
		JRootPane rootPane = getRootPane();

		// Registry the escape key on the dialog to close the window
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever control has focus.
		rootPane.registerKeyboardAction(closeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);		

		// Now register some of the Find commands
		Action findNext = editor.getAction(Editor.FINDNEXT_ACTION);
		Action findPrev = editor.getAction(Editor.FINDPREV_ACTION);

		// Bind the "enter" key to another handler which will not
		// close the dialog
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Enter runs find next and leaves the dialog open.
		rootPane.registerKeyboardAction(findNext, enter, JComponent.WHEN_IN_FOCUSED_WINDOW);		
		
		KeyStroke key;

		// Register the next action 
		key = (KeyStroke)findNext.getValue(javax.swing.Action.ACCELERATOR_KEY);
		// Binding the editor's accelerators here makes the same shortcuts work while the dialog
		// has focus.
		rootPane.registerKeyboardAction(findNext, key, JComponent.WHEN_IN_FOCUSED_WINDOW);		

		// Register the previous action
		key = (KeyStroke)findPrev.getValue(javax.swing.Action.ACCELERATOR_KEY);
		rootPane.registerKeyboardAction(findPrev, key, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
	}
} // end of class FindDialog
