/*
 * Abstract editor view that stacks three parts from top to bottom: a description panel, a content
 * panel supplied by each subclass, and a fields table panel. The fields panel comes from the
 * overridable createTablePanel and is used only through ResourceFieldsTablePanelIntf.
 * Edit-stopping and keyboard registration are passed on to the fields panel, while the description
 * and debug flag are read from the description panel. refreshView discards all three parts and
 * builds them again.
 */
package com.evvalio.ufs.designer.client.resources;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ResourceView extends JPanel {

	protected ResourceEditor editor;
	protected ResourceFieldsTablePanelIntf resourceFieldsPanel;

	private ResourceDescriptionPanel resourceGeneralPanel;
	private ResourceContentPanel resourceContentPanel;

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public ResourceView(ResourceEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	protected abstract ResourceContentPanel makeResourcePanel(ResourceEditor editor);

	private void initialise() {
		// Both factory calls run from the superclass constructor, so a subclass override runs
		// before that subclass's own fields are initialised.
		this.resourceFieldsPanel = createTablePanel();
		this.resourceGeneralPanel = new ResourceDescriptionPanel(editor);
		this.resourceContentPanel = makeResourcePanel(editor);

		// The description panel goes in row 2, the content panel in row 4 and the fields panel in
		// row 6, the only row that grows and fills the space.
		FormLayout layout = new FormLayout("10dlu, pref:grow, 10dlu", "5dlu, pref, 5dlu, pref, 5dlu, pref:grow, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();

		pb.add(resourceGeneralPanel, cc.xy(2, 2));
		pb.add(resourceContentPanel, cc.xy(2, 4));
		pb.add(resourceFieldsPanel.getContent(), cc.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));

		add(pb.getPanel(), BorderLayout.CENTER);
	}

	// to be overridden in subclasses
	public ResourceFieldsTablePanelIntf createTablePanel() {
		// The default fields panel; subclasses override this to use another implementation of the
		// interface.
		return new ResourceFieldsTablePanel(editor);
	}

	public void stopEdits() {
		resourceFieldsPanel.stopEdits();
	}

	public String getDescription() {
		return resourceGeneralPanel.getDescription();
	}

	public boolean isDebug() {
		return resourceGeneralPanel.isDebug();
	}

	public void registerKeyboardActions(JComponent comp) {
		resourceFieldsPanel.registerKeyboardActions(comp);
	}

	public void refreshView() {
        // Creates all three panels again, so the fields are re-sorted and a new table and model
        // are made. validate then lays out the new children.
        removeAll();
        initialise();
        validate();
    }


}
