/*
 * Modal dialog holding an HTML-syntax text editor, preloaded with the given text and editable only
 * when not read-only. Callers read the edited text with getHTMLText after an OK result.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.html;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class HTMLEditorDialog extends ButtonDialog
{
	private final static String TITLE = "Edit HTML Text";

	private String htmlText;
	private boolean readOnly;
	private Editor editor;

	public HTMLEditorDialog(String htmlText, boolean readOnly)
	{
		super(false);
		// Fields are stored before initialise() because it reads both to set up the editor.
		this.htmlText = htmlText;
		this.readOnly = readOnly;
		setTitle(TITLE);

		initialise();
		addStandardButtons(false, true, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}

	@Override
	protected void initialise()
	{
		editor = new Editor();
		editor.showStatusBar(false);
		editor.showLineNumbers(false);
		editor.registerBuiltinSyntaxes();
		editor.useRegisteredSyntax("HTML");
		editor.setText(htmlText);
		// Starts the view at the top of the text.
		editor.getEditorPane().setCaretPosition(0);
		editor.getEditorPane().setEditable(!readOnly);

		editor.setPreferredSize(new Dimension(500, 400));

		super.initialise();
	}

	@Override
	protected JComponent createContentPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(editor);
		return panel;
	}

	public String getHTMLText()
	{
		// Returns the live editor text, and callers only use it after an OK result.
		return editor.getText();
	}
}
