/*
 * Wraps a syntax-highlighting editor for extra HTML header content with an explanatory label above
 * it. The editor is set up with HTML syntax and the given text in makePanel, and its live text is
 * what both validateInput and getHtmlAdditions read.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HtmlPlusPlusPanel extends JPanel
{
	/**
	 * Created in makePanel, which the constructor calls before anything reads this field.
	 */
	private Editor				htmlAdditionsAttr;

	private static final String	htmlHeaderText1		= "Any HTML entered here will be added to the header of each HTML page.";
	public static final String	HTMLADDITIONS		= "Html header additions";

	public HtmlPlusPlusPanel(String html) {
		setLayout(new SimpleLayout());
		add(makePanel(html));
	}

	private JPanel makePanel(String html)
	{
		JLabel headerText1 = new JLabel(htmlHeaderText1);
		htmlAdditionsAttr = new Editor();
		htmlAdditionsAttr.showStatusBar(false);
		htmlAdditionsAttr.showLineNumbers(false);
		// Built-in syntaxes must be registered before "HTML" can be selected by name.
		htmlAdditionsAttr.registerBuiltinSyntaxes();
		htmlAdditionsAttr.useRegisteredSyntax("HTML");
		htmlAdditionsAttr.setText(html);
		// Caret 0 after setText keeps the view at the top of the loaded text.
		htmlAdditionsAttr.getEditorPane().setCaretPosition(0);
		htmlAdditionsAttr.getEditorPane().setEditable(true);

		FormLayout layout = new FormLayout("pref:grow", "pref, 2dlu, pref:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(headerText1, cc.xy(1, 1));
		pb.add(createEditorPanel(), cc.xy(1, 3, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}

	private JPanel createEditorPanel()
	{
		// A fixed 200x200 preferred size keeps long text from enlarging the panel, while the FILL
		// constraints in makePanel still stretch it into the growing row.
		JPanel panel = new JPanel(new BorderLayout()) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(200, 200);
			}
		};
		panel.add(htmlAdditionsAttr);
		return panel;
	}

	public boolean validateInput()
	{
		// Passes the current editor text to checkLength with a limit of 2000 characters.
		return DesignerFunctionFrame.checkLength(HTMLADDITIONS, htmlAdditionsAttr.getText(), 2000);
	}

	public String getHtmlAdditions()
	{
		return htmlAdditionsAttr.getText();
	}

}
