/*
 * Edits the text and built-in flag of one user schema, chosen by the String user object of the
 * tree node passed to load and save. One Editor is cached per schema name in editors and swapped
 * into editorHolder on load, so each schema keeps its own editor instance. save writes the current
 * editor's text and the check box state back into the SchemaText held by resourceProps. Typing in
 * an editor calls observable.notifyStructureChanged(), toggling the check box calls
 * notifyChanged(), and the Browse button replaces the current editor's text with a file's
 * contents.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.FileUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.InfoHolder;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.multiviewPanel.MultiviewTreeNode;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourcePanel;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SchemaTextView
		extends JPanel
		implements MultiviewView, ActionListener
{
	private XMLResourceProp resourceProps;
	private InfoHolder editorHolder;
	private JTextField nameLabel;
	private JCheckBox builtinCheck;
	private XMLResourceObservable observable;
	/**
	 * Keys are schema names and values are Editor instances. Entries are only ever added here, so
	 * a schema loaded under a new name gets a new editor.
	 */
	private HashMap editors; // Indexed by schema name.
	private Editor currentEditor;
	/**
	 * This flag is true only while getEditor copies stored text into an editor, so that fill by
	 * the program is not reported as a user edit.
	 */
	private boolean disableDocListener = false;

	private static String BROWSE = "Browse...";

	private static final String TITLE_LABEL = "Schema Text";
	private static final String BUILTIN_LABEL = "Built-in system schema";

	public SchemaTextView(XMLResourceProp resourceProps,
											  XMLResourceObservable observable)
	{
		this.observable = observable;
		this.resourceProps = resourceProps;
		setLayout(new BorderLayout());
		makeComponents();
		editors = new HashMap();
	}

	private Editor getEditor(String schemaName, String schemaText, JFrame frame)
	{
		// The first request for a name builds and configures the editor and attaches the document
		// listener once; later requests reuse that editor.
		if(!editors.containsKey(schemaName))
		{
			Editor editor = new Editor();
			editor.registerBuiltinSyntaxes();
			editor.useRegisteredSyntax("XML2");
			editor.showStatusBar(false);
			editor.addFindReplaceActions(frame, true, true);
			editor.makePopupMenu(true);
			editor.getDocument().addDocumentListener(new DocumentListenerImpl());

			editors.put(schemaName, editor);
		}

		Editor editor = (Editor) editors.get(schemaName);
		// Text is replaced only when it differs, so returning to a schema whose editor already
		// shows the stored text keeps the editor's caret where it was.
		if(!StringUtil.areStringsEqual(schemaText, editor.getText()))
		{
			disableDocListener = true;
			editor.setText(schemaText);
			editor.getEditorPane().setCaretPosition(0);
			disableDocListener = false;
		}
		return editor;
	}

	private void makeComponents()
	{
		JLabel title = new JLabel(TITLE_LABEL);
		title.setFont(XMLResourcePanel.getHeaderFont());

		nameLabel = new JTextField();
		nameLabel.setFocusable(false);
		nameLabel.setEditable(false);

		builtinCheck = new JCheckBox(BUILTIN_LABEL);
		builtinCheck.addActionListener(this);

		JButton openButton = new JButton(BROWSE);
		openButton.addActionListener(this);
		ButtonPanel buttons = new ButtonPanel(0, 2);
		buttons.addButton(openButton);

		FormLayout layout = new FormLayout(
				"pref, fill:0dlu:grow",
				"pref, 5dlu, pref, 5dlu, fill:0dlu:grow, 2dlu, top:pref");
		editorHolder = new InfoHolder(new Dimension(0, 0));
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(title, cc.xyw(1, 1, 2));
		pb.add(nameLabel, cc.xyw(1, 3, 2));
		pb.add(editorHolder, cc.xyw(1, 5, 2));
		pb.add(builtinCheck, cc.xy(1, 7));
		pb.add(buttons, cc.xy(2, 7));

		pb.setDefaultDialogBorder();
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	// Interface MultiviewView.
	public void load(MultiviewTreeNode treeNode)
	{
		// The cast requires the view to sit inside a JFrame; the frame is passed to the editor's
		// find/replace actions when the editor is first built.
		JFrame frame = (JFrame) getTopLevelAncestor();
		String schemaName = (String) ((DefaultMutableTreeNode)
				treeNode).getUserObject();
		SchemaTextSet stxs = resourceProps.getUserSchemas();
		// The node's name must exist in the user schema set, because the returned SchemaText is
		// used without a null check.
		SchemaText stx = stxs.getSchemaText(schemaName);

		String schemaText = stx.getText();
		Editor editor = getEditor(schemaName, schemaText, frame);
		editorHolder.changeInfoPanel(editor);
		currentEditor = editor;
		currentEditor.getEditorPane().requestFocus();
		nameLabel.setText(schemaName);
		builtinCheck.setSelected(stx.isBuiltIn());
	}

	// Interface MultiviewView.
	public boolean save(MultiviewTreeNode treeNode)
	{
		String schemaName = (String) ((DefaultMutableTreeNode)
				treeNode).getUserObject();
		SchemaTextSet stxs = resourceProps.getUserSchemas();
		SchemaText stx = stxs.getSchemaText(schemaName);
		// This relies on load having run for this node, since currentEditor is whichever editor
		// load last showed.
		stx.setText(currentEditor.getText());
		stx.setBuiltIn(builtinCheck.isSelected());

		return true;
	}

	private void setEditorText(String text)
	{
		// Unlike getEditor, this does not set disableDocListener, so text loaded from a file is
		// reported through notifyStructureChanged as an edit.
		currentEditor.setText(text);
		currentEditor.getEditorPane().setCaretPosition(0);
		currentEditor.getEditorPane().requestFocus();
	}

	// Interface ActionListener.
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// There is no return after notifying, so the BROWSE test still runs; a check box's action
		// command defaults to its label, BUILTIN_LABEL, so it does not match.
		if(source == builtinCheck)
			observable.notifyChanged();
		if(e.getActionCommand().equals(BROWSE))
		{
			// A null path means the chooser was cancelled. A read failure only shows a dialog,
			// because readEntireFile throws before setEditorText runs, leaving the editor text as
			// it was.
			String path = SwingUtil.displayFileChooserDialogForURL(this, null);
			if(path != null)
			{
				try
				{
					setEditorText(FileUtil.readEntireFile(path));
				}
				catch(Exception ex)
				{
					JOptionPane.showMessageDialog(this, "Error Loading Schema " +
							"Document - " + ex.getMessage(), "Load Schema Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private class DocumentListenerImpl
			implements DocumentListener
	{
		/**
		 * Insert and remove events both lead here. changedUpdate stays empty because it reports
		 * attribute changes, not text changes.
		 */
		public void changed()
		{
			if(!disableDocListener)
				observable.notifyStructureChanged();
		}

		// Interface DocumentListener.
		public void changedUpdate(DocumentEvent e)
		{

		}

		// Interface DocumentListener.
		public void insertUpdate(DocumentEvent e)
		{
			changed();
		}

		// Interface DocumentListener.
		public void removeUpdate(DocumentEvent e)
		{
			changed();
		}
	}
}
