/*
 * Shows read-only sample XML for each document, one tab per document, generated from the element
 * the schema declares for that document's root QName. createContentPanel builds the tabs and
 * selects the one whose name matches selectedDoc. initialise adds the dialog's standard buttons,
 * sizes the dialog and positions it relative to its owner.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsUtil;

import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class PreviewXMLDialog
		extends ButtonDialog
{
	private XMLDocument[] documents;
	private XsSchema schema;
	private String selectedDoc;
	private static final String TITLE = "XML Preview";

	public PreviewXMLDialog(XsSchema schema, XMLDocument[] documents, String selectedDoc)
			throws HeadlessException
	{
		super(false);
		this.schema = schema;
		this.documents = documents;
		this.selectedDoc = selectedDoc;
		setTitle(TITLE);
		initialise();
	}

	// *************
	// *** Over-ridden superclass methods.

	protected JComponent createContentPanel()
	{
		JTabbedPane tab = new JTabbedPane(JTabbedPane.BOTTOM);
		int index = 0;
		for(int i = 0; i < documents.length; i++)
		{
			Editor editor = new Editor();
			editor.showStatusBar(false);
			editor.showLineNumbers(false);
			editor.registerBuiltinSyntaxes();
			editor.useRegisteredSyntax("XML2");

			XsSchemaField xmlField = XsUtil.findDocumentElement(schema,
					documents[i].getRootFieldQName());
			// When the schema has no element for the document's root QName, the tab stays blank
			// instead of failing.
			if(xmlField != null)
				editor.setText(xmlField.getSampleXML(true));
			editor.getEditorPane().setCaretPosition(0);
			editor.getEditorPane().setEditable(false);

			editor.setPreferredSize(new Dimension(500, 400));
			String name = documents[i].getName();
			tab.addTab(name, editor);
			// With duplicate names the last match wins, and with no match index stays 0, so the
			// first tab opens. An empty documents array leaves no tab at index 0, which
			// JTabbedPane.setSelectedIndex rejects.
			if(StringUtil.areStringsEqual(name, selectedDoc))
				index = i;
		}

		tab.setSelectedIndex(index);
		return tab;
	}

	protected void initialise()
	{
		super.initialise();
		addStandardButtons(true, false, false, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}
}
