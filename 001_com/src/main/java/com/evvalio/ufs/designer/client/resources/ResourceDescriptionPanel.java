/*
 * Shows a resource's description and debug flag in one titled row. Both widgets start from the
 * editor's source, are disabled when the editor is read-only, and mark the editor on edits through
 * listeners. The getters return the current widget values; this panel never writes them back to
 * the source.
 */
package com.evvalio.ufs.designer.client.resources;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel showing the description and debug flag of a resource.
 *
 */
public class ResourceDescriptionPanel extends JPanel
{
	private static final String DESCRIPTION_TITLE = "Description";
	private static final String DEBUG_TITLE = "Debug:";

	private ResourceEditor editor;

	private JTextField description;
	private JCheckBox debug;


	/**
	 * Class Constructor.
	 */
	public ResourceDescriptionPanel(ResourceEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	private void initialise()
	{
		description = new JTextField(editor.getSource().getSourceDescription());
		// A document listener built with the editor is attached, so typing in the description is
		// reported to the editor.
		description.getDocument().addDocumentListener(new ResourceDocumentListener(editor));
        description.setEnabled(!editor.isReadOnly());

		debug = new JCheckBox(DEBUG_TITLE, editor.getSource().isDebug());
		// Every click on the box sets the editor's modified flag to true, even when the box is
		// clicked back to its starting state.
		debug.addActionListener(new ResourceActionListener(editor));
		// Puts the label text to the left of the box.
		debug.setHorizontalTextPosition(SwingConstants.LEFT);
        debug.setEnabled(!editor.isReadOnly());

		add(makeGeneralPanel(), BorderLayout.CENTER);
	}

	/**
	 * The description fills the growing column 2; a fixed 20dlu gap separates it from the debug
	 * box in column 4.
	 */
	private JPanel makeGeneralPanel()
	{
			// lay it out
			FormLayout layout = new FormLayout(
					"5dlu, 10dlu:grow, 20dlu, pref, 5dlu",
					"0dlu, pref, 0dlu"
					);
			PanelBuilder pb = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();
			pb.setBorder(BorderFactory.createTitledBorder(DESCRIPTION_TITLE));

	        pb.add(description, cc.xy(2, 2));
            pb.add(debug, cc.xy(4, 2));
			
			return pb.getPanel();
	}

	/**
	 * Retrieves the parent description
	 * @return the description
	 */
	public String getDescription()
	{
		// Returns the text as currently edited, which can differ from the source's saved
		// description.
		return description.getText();
	}

	/**
	 * Flag if the resource is defined as 'debug' or not.
	 * @return true if debug
	 */
	public boolean isDebug()
	{
		return debug.isSelected();
	}
}
