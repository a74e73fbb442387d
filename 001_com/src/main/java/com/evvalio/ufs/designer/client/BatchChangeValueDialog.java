/*
 * Shows a modal dialog for editing the text of one value node in a batch request tree. The
 * constructor walks from the path's last node up to its field and form ancestors and caches their
 * tags and the current text, then initialise builds and shows the dialog. Because the dialog is
 * modal, the constructor returns only after a button closes it. On OK, text that differs from the
 * original is handed to the owning detail dialog, which updates the document and is marked
 * changed.
 */
package com.evvalio.ufs.designer.client;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Document;

/**
 * dialog for editing FIELD values of request documents.
 */
public class BatchChangeValueDialog extends JDialog implements ActionListener
	{
	private DefaultMutableTreeNode valueNode;
	private BatchXMLTag valueTag;
	private DefaultMutableTreeNode fieldNode;
	private BatchXMLTag fieldTag;
	private DefaultMutableTreeNode formNode;
	private BatchXMLTag formTag;
	private String inValue;
	private BatchDetailDialog batchDetailDialog;
	private TreePath path;
	private Document batchDocument;


	/**
	 * Holds either the wrapping text area or the single-line field chosen in initialise;
	 * actionPerformed reads it without knowing which.
	 */
	private JTextComponent text;

	private static final String changeText = "New value: ";

	/** Default constraints for layout formatting */
	public static final String defaultConstraints =
	"weightx=0,weighty=0";

	/** Default insets */
	public static final String insets =
	",insets=[12,12,0,12]";

	/** Label contraints */
	public static final String labelConstraints =
	"gridx=0,gridy=0,anchor=WEST" + insets;

	/** Value contraints */
	public static final String valueConstraints =
	"gridx=1,gridy=0,anchor=WEST" + insets;

	/** Button separator contraints */
	public static final String buttonSeparatorConstraints =
	"gridx=0,gridy=98,gridwidth=3,fill=HORIZONTAL,ipadx=0,anchor=SOUTH" + insets;

	/** Button contraints */
	public static final String buttonConstraints = "gridx=1,gridy=99,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST" + insets;

	private static final String LANGUAGE_TEXT = "LANGUAGE";

	/**
	 * @param dialog - the parent dialog
	 * @param path of tree node
	 * @param batchDocument the document being edited
	 */
	public BatchChangeValueDialog(	BatchDetailDialog dialog, TreePath path, Document batchDocument )
		{
		batchDetailDialog = dialog;
		this.path = path;
		this.batchDocument = batchDocument;
		// The path must end two or more levels below the root, with BatchXMLTag user objects at
		// each level, or these parent lookups and casts fail.
		valueNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		valueTag = (BatchXMLTag)valueNode.getUserObject();
		fieldNode = (DefaultMutableTreeNode)valueNode.getParent();
		fieldTag = (BatchXMLTag)fieldNode.getUserObject();
		formNode = (DefaultMutableTreeNode)fieldNode.getParent();
		formTag = (BatchXMLTag)formNode.getUserObject();
		// Kept as the baseline for both the OK comparison and the dialog sizing.
		inValue = valueTag.toString();
		initialise();
	}

	/**
	 * Call back for button clicks
	 * @param e ActionEvent
	 */
	public void actionPerformed( ActionEvent e )
		{
		setVisible(false);
		String command = e.getActionCommand();
		// Only the edited text is trimmed: an original "abc " left untouched becomes "abc",
		// differs, and is written back as a change.
		String newText = text.getText().trim();
		// Cancel, or OK with identical text, only disposes without touching the document.
		if ( (command.equals("OK")) && (!inValue.equals(newText)) )
			{
			batchDetailDialog.changeFieldValue(valueTag, newText);
			batchDetailDialog.setChanged(true);
			}
		dispose();
	}

	/**
	 * Initialisation
	 *
	 */
	public void initialise()
		{
		DefaultMutableTreeNode valueNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		BatchXMLTag valueTag = (BatchXMLTag)valueNode.getUserObject();
		DefaultMutableTreeNode fieldNode = (DefaultMutableTreeNode)valueNode.getParent();
		BatchXMLTag fieldTag = (BatchXMLTag)fieldNode.getUserObject();
		DefaultMutableTreeNode formNode = (DefaultMutableTreeNode)fieldNode.getParent();
		
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel( grid );

		String title = "Change value for field " + fieldTag.getElementName();
		panel.add(labelConstraints, new JLabel(changeText));

		// Long values get a wrapping area with one row per 80 characters, e.g. 200 characters
		// gives 200/80+1 = 3 rows.
		if(inValue.length() > 80)
			{
			JTextArea ta = new JTextArea(inValue);
			ta.setRows(inValue.length() / 80 + 1);
			ta.setColumns(50);
			ta.setLineWrap(true);
			text = ta;
			JScrollPane sc = new JScrollPane(ta);
			panel.add(valueConstraints, sc);
			}
		else
			{
			// Column count is (length+5)*0.75 truncated, floored at 15: 30 characters gives 26
			// columns, while 10 characters gives 11 and is raised to 15.
			int length = new Double((inValue.length() + 5) * .75).intValue();
			if(length < 15)
				{
				length = 15;
				}
			text = new JTextField(length);
			((JTextField)text).setText(inValue);
			panel.add(valueConstraints, text);
			}

		JButton OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		// equalize button sizes
		Vector buttons = new Vector(2);
		buttons.add(OKButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		// add button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout(buttonPanel,BoxLayout.X_AXIS) );
		buttonPanel.add(OKButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		// Pressing Enter fires OK, so a quick edit can be confirmed from the keyboard.
		getRootPane().setDefaultButton(OKButton);

		// last two rows of grid are for the button separator and buttons.
		panel.add(buttonSeparatorConstraints, new JSeparator(SwingConstants.HORIZONTAL));
		panel.add(buttonConstraints, buttonPanel);

		Container contents = getContentPane();
		contents.add(panel);

		setModal(true);
		setTitle(title);
		// Width grows 8 pixels per character from 300, e.g. 40 characters gives 620; it is used
		// only for short values.
		int width = inValue.length() * 8 + 300;

		if(inValue.length() > 80)
			{
			// For 200 characters this gives (2+1)*20+100 = 160 pixels, matching the three text
			// rows.
			int height = (inValue.length() / 80 + 1 ) * 20 + 100;
			setSize(750,height);
			}
		else
			{
			setSize(width,120);
			}

		setLocation(50,200);
		// Blocks here until actionPerformed hides the dialog, since setModal was called first.
		setVisible(true);
	}
}
