/*
 * Builds the form's web resources page, which shows the selected style sheets and client scripts
 * as read-only summaries with "..." buttons and places an HTML header editor below them. The
 * constructor loads the form's resolved scripts and its own and higher-level style sheets into
 * fields before any widget is built, because the summary fields read those lists when they are
 * created. Each button opens a modal dialog. The page keeps the dialog's result only when the
 * dialog is confirmed, then sets a changed flag and rewrites the summary. The owner reads the
 * flags and the converted lists through the public getters.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.clientscripts.ClientScriptsDialog;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDialog;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionDisplayable;
import com.evvalio.ufs.designer.client.styleSheet.selection.StyleSheetSelectionLevel;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ClientScriptResolved;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.StyleSheet;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FormPropertiesWebResourcesPage extends JPanel
{

	/**
	 * Created in the constructor before createHtmlPlusPlusPanel wraps it in a titled border, and
	 * handed out unwrapped by getHtmlPlusPlusPanel so its text can be read later.
	 */
	private HtmlPlusPlusPanel			htmlPlusPlusPanel;

	// Client Scripts
	private boolean						scriptsChanged		= false;
	/**
	 * Replaced as a whole by the dialog's list on OK; getClientScripts converts it back to plain
	 * ClientScript entries.
	 */
	private ArrayList<ClientScriptResolved>	clientScripts		= null;
	private JTextField					clientScriptLabel;

	// Style Sheets
	private boolean						sheetsChanged		= false;
	/**
	 * Working selection at FORM level; higherLevelSheets is passed unchanged both to the dialog
	 * and to createStyleSheets.
	 */
	private ArrayList<StyleSheetSelectionDisplayable>	styleSheets			= null;
	private ArrayList<StyleSheetSelectionDisplayable>	higherLevelSheets	= null;
	private JTextField					styleSheetLabel;

	public FormPropertiesWebResourcesPage(Form form)
	{
		// These must be loaded first: createSheetAndScriptPanel builds the summary fields, which
		// call the description methods on these lists.
		clientScripts = form.getResolvedClientScripts();
		styleSheets = form.getAllStyleSheets();
		higherLevelSheets = form.getHigherLevelStyleSheets();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel etched = new JPanel(new BorderLayout());
		etched.setBorder(BorderFactory.createEtchedBorder());
		htmlPlusPlusPanel = new HtmlPlusPlusPanel(form.getHtmlHeaderAddition());
		// An 8dlu margin surrounds the content; row 2 sizes to the sheet and script rows, and row
		// 4 grows so the HTML editor takes the remaining height.
		FormLayout layout = new FormLayout("8dlu, fill:pref:grow, 8dlu", "8dlu, pref, 8dlu, fill:pref:grow, 8dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(createSheetAndScriptPanel(), cc.xy(2, 2));
		pb.add(createHtmlPlusPlusPanel(), cc.xy(2, 4));
		etched.add(pb.getPanel());
		this.add(etched);
	}

	private JComponent createHtmlPlusPlusPanel() {
		FormLayout layout = new FormLayout("5dlu, fill:pref:grow, 5dlu", "5dlu, fill:pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		Border border = new TitledBorder("Html++");
		pb.setBorder(border);		
		pb.add(htmlPlusPlusPanel, new CellConstraints().xy(2, 2));
		return pb.getPanel();
	}

	public HtmlPlusPlusPanel getHtmlPlusPlusPanel()
	{
		return htmlPlusPlusPanel;
	}

	private JComponent createSheetAndScriptPanel() {
		// Column 1 holds the caption, column 3 stretches for the summary field, and column 5 holds
		// the "..." button; rows 1 and 3 are separated by a 5dlu gap row.
		FormLayout layout = new FormLayout("pref, 2dlu, fill:pref:grow, 2dlu, pref", "pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		addStyleSheetsToPanel(pb, cc, 1);
		addClientScriptToPanel(pb, cc, 3);
		return pb.getPanel();
	}

	private void addClientScriptToPanel(PanelBuilder pb, CellConstraints cc, int row) {
		pb.addLabel("Client Scripts: ", cc.xy(1, row));
		pb.add(createScriptLabel(), cc.xy(3, row));
		pb.add(createClientScriptsButton(), cc.xy(5, row));
	}

	private JComponent createScriptLabel() {
		// The field must be assigned before refreshClientScriptDescription runs, since that method
		// writes through this field; caret 0 shows a long summary from its start.
		clientScriptLabel = new JTextField(20);
		refreshClientScriptDescription();
		clientScriptLabel.setCaretPosition(0);
		clientScriptLabel.setEditable(false);
		return clientScriptLabel;
	}

	private JComponent createClientScriptsButton() {
		JButton clientScriptButton = new JButton("...");
		clientScriptButton.setMargin(new Insets(0, 0, 0, 0));
		clientScriptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editClientScripts();
			}
		});
		return clientScriptButton;
	}
	private void refreshClientScriptDescription() {
		clientScriptLabel.setText(getClientScriptsDescription());
	}

	private void editClientScripts() {
		// The dialog works on the current list; the result is compared case-insensitively with
		// "OK", and any other result leaves the list, the flag and the summary as they were.
		ClientScriptsDialog dialog = new ClientScriptsDialog(true, clientScripts, "Form", true);
		if (dialog.showModal().equalsIgnoreCase("OK")) {
			clientScripts 	= dialog.getClientScripts();
			// Set on every OK, even when the dialog returns the same scripts.
			scriptsChanged = true;
			refreshClientScriptDescription();
		}
	}

	public boolean isScriptsChanged()
	{
		return scriptsChanged;
	}

	public ArrayList<ClientScript> getClientScripts()
	{
		return ClientScriptResolved.extractClientScripts(clientScripts);
	}

	private String getClientScriptsDescription() {
		if (clientScripts.size() == 0)
			return "<none>";
		boolean first = true;
		StringBuilder b = new StringBuilder();
		for (ClientScriptResolved script : clientScripts)
		{
			if (!first)
				b.append(", ");
			b.append(script.getScript().getShortDescription());
			first = false;
		}
		return b.toString();
	}

	private void addStyleSheetsToPanel(PanelBuilder pb, CellConstraints cc, int row) {
		pb.addLabel("Style Sheets: ", cc.xy(1, row));
		pb.add(createStyleSheetsLabel(), cc.xy(3, row));
		pb.add(createStyleSheetsButton(), cc.xy(5, row));
	}

	private JComponent createStyleSheetsLabel() {
		styleSheetLabel = new JTextField(20);
		refreshStyleSheetDescription();
		styleSheetLabel.setCaretPosition(0);
		styleSheetLabel.setEditable(false);
		return styleSheetLabel;
	}

	private JComponent createStyleSheetsButton() {
		JButton styleSheetsButton = new JButton("...");
		styleSheetsButton.setMargin(new Insets(0, 0, 0, 0));
		styleSheetsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editStyleSheets();
			}
		});
		return styleSheetsButton;
	}
	private void refreshStyleSheetDescription() {
		styleSheetLabel.setText(getStyleSheetDescription());
	}
	private void editStyleSheets() {
		StyleSheetSelectionDialog dialog = new StyleSheetSelectionDialog(styleSheets, higherLevelSheets, StyleSheetSelectionLevel.FORM, true);		
		String action = dialog.showModal();
		// A null or empty result returns here, so equalsIgnoreCase below is never called on null.
		if (StringUtil.isStringNullOrEmpty(action))
			return;
		// Unlike the scripts dialog, the selection is adopted only when the dialog also reports a
		// change, so pressing OK without edits leaves sheetsChanged false.
		if (action.equalsIgnoreCase("OK") && dialog.isChanged()) {
			styleSheets = dialog.getStyleSheets();
			sheetsChanged = true;
			refreshStyleSheetDescription();
		}
	}

	public boolean isSheetsChanged()
	{
		return sheetsChanged;
	}

	public ArrayList<StyleSheet> getStyleSheets()
	{
		// Rebuilds StyleSheet objects from the FORM-level selection combined with the higher-level
		// sheets.
		return StyleSheetSelectionDisplayable.createStyleSheets(StyleSheetSelectionLevel.FORM, styleSheets, higherLevelSheets);
	}
	
	private String getStyleSheetDescription() {
		StringBuilder writer = new StringBuilder();
		if (styleSheets.size() == 0)
			return "<none>";
		boolean first = true;
		for (StyleSheetSelectionDisplayable sheet : styleSheets)
		{
			if (sheet.isSelected())
			{
				if (!first)
					writer.append(", ");
				writer.append(sheet.getSheetId());
				first = false;		
			}
		}
		return writer.toString();
	}

}
