/*
 * Builds the editing panel for a print resource: a text field for the server document path and a
 * check box for suppressing regional formatting. Both controls are filled from the editor's source
 * when the panel is built, and both are disabled when the editor is read-only. Listeners tied to
 * the editor are attached to both controls, and the editor reads the current values back through
 * the accessors. The mandatory-path check goes through the shared designer validation helper.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.resources.ResourceActionListener;
import com.evvalio.ufs.designer.client.resources.ResourceDocumentListener;
import com.evvalio.ufs.mapping.PrintSource;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PrintResourcePanel extends JPanel {

	// The controlling editor
	private PrintResourceEditor editor;

	/**
	 * Used both as the title of the panel's border and as the field name passed to the
	 * mandatory-field check, so the two always show the same wording.
	 */
	private static final String DOCUMENT_LABEL = "Full document path on server";

	private static final String SUPPRESS_FORMATTING = "Suppress regional formatting:";

	private JTextField documentPath;

	private JCheckBox suppressRegionalLanguage;

	/**
	 * Constructor
	 */
	public PrintResourcePanel(PrintResourceEditor editor) {

		super(new BorderLayout());

		this.editor = editor;
		// The editor must be stored before initialise runs, because initialise reads the source
		// and the read-only flag from it.
		initialise();
	}

	/**
	 * Initialise the UI
	 */
	private void initialise() {

		// Create the content 
		documentPath = new JTextField(editor.getSource().getParameterValue("PDF_FILENAME"));
		documentPath.setEnabled(!editor.isReadOnly());

		// Set up listener to mark the file as modified
		documentPath.getDocument().addDocumentListener(new ResourceDocumentListener(editor));

		// The check box holds the inverse of this flag: a source that does formatting starts with
		// the box cleared, and a ticked box means formatting is suppressed.
		boolean doFormatting = PrintSource.isDoFormatting(editor.getSource());

		suppressRegionalLanguage = new JCheckBox(SUPPRESS_FORMATTING);
		suppressRegionalLanguage.setSelected(!doFormatting);
		// Puts the label text to the left of the box, so the label reads into the control like a
		// form caption.
		suppressRegionalLanguage.setHorizontalTextPosition(SwingConstants.LEFT);
		suppressRegionalLanguage.setEnabled(!editor.isReadOnly());
		// Set up listener to mark the file as modified
		suppressRegionalLanguage.addActionListener(new ResourceActionListener(editor));

		add(createPrintingPanel(), BorderLayout.CENTER);
	}

	/**
	 * Lays out one row with five columns: spacers at columns 1, 3 and 5, the path field in column
	 * 2 (which grows with the panel, minimum 10dlu), and the check box in column 4 at its
	 * preferred width.
	 */
	private JPanel createPrintingPanel() {

		// Create a Jgoodies panel with a single row
		FormLayout layout = new FormLayout("5dlu, 10dlu:grow, 20dlu, pref, 5dlu", "pref");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Set up title border
		pb.setBorder(BorderFactory.createTitledBorder(DOCUMENT_LABEL));

		// Place the components into the panel
		pb.add(documentPath, cc.xy(2, 1));
		pb.add(suppressRegionalLanguage, cc.xy(4, 1));

		return pb.getPanel();
	}

	// Accessors
	public String getDocumentPath() {
		return documentPath.getText();
	}

	public boolean suppressRegionalLanguage() {
		return suppressRegionalLanguage.isSelected();
	}

	public boolean validatePanel() {

		// Returns false whenever the shared mandatory-field check rejects the path field; the
		// label tells that check which field it is reporting on.
		if (!DesignerFunctionFrame.checkMandatoryField(DOCUMENT_LABEL, documentPath)) {
			return false;
		}
		return true;
	}

	/**
	 * setText replaces the field's document content, so the document listener attached in
	 * initialise also sees values set from code.
	 */
	public void setDocumentPath(String documentPathStr) {
		documentPath.setText(documentPathStr);
	}
}
