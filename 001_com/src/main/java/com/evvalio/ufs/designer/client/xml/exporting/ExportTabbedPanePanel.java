package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * This class defines a JPanel whose main component is a tabbed pane with one
 * tab of resource fields per document.
 * 
 */
public class ExportTabbedPanePanel extends JPanel
{
	private static final String	RESOURCE_FIELDS_LABEL	= "Integration Resource Documents";

	private JTabbedPane					resourceFieldsPane;
	private JTree								availableFields;

	public ExportTabbedPanePanel(JTree availableFields)
	{
		super(new BorderLayout());
		this.availableFields = availableFields;
		initialise();
	}

	private void initialise()
	{
		resourceFieldsPane = new JTabbedPane();

    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref:grow, 5dlu");

		// Create builder of panel with Title
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory
																.createTitledBorder(RESOURCE_FIELDS_LABEL));
		pb
																	.add(resourceFieldsPane, cc.xy(2, 2, CellConstraints.FILL,
			CellConstraints.FILL));
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	// Creates the Panels to be displayed on the tabbed panes
	public void initialiseTabs(ExportFormUserData userData,
		String docs[])
	{
		// Clearing first means a rebuild replaces the tabs instead of duplicating them. There is
		// one tab per document, titled with its name.
		resourceFieldsPane.removeAll();
		ExportAdapter adapter = userData.getCurrentAdapter();
		String adapterName = adapter.getAdapterName();

		for (int i = 0; i < docs.length; i++)
		{
			ResourceFieldsPanel resourcePanel = new ResourceFieldsPanel(adapterName,
				docs[i]);
			resourcePanel.loadPanelConent(userData, availableFields);
			resourceFieldsPane.addTab(docs[i], resourcePanel);
		}
	}

	// Add the fields nodes to the panel and the user data
	public void addFields(ExportFormUserData userData, FieldNode[] nodes)
	{
		// This works on the selected tab, so a tab must exist and be selected.
		ResourceFieldsPanel panel = (ResourceFieldsPanel) resourceFieldsPane.getSelectedComponent();
		FieldNode added[] = panel.addFields(nodes);
		// Only the nodes the panel reports as added go into the user data, which keeps the two in
		// step.
		userData.addFormFieldsForMapping(added, panel.getDocumentName());
	}

	// Removes the current selected fields from the panel and the user data
	public void removeFields(ExportFormUserData userData)
	{
		ResourceFieldsPanel panel = (ResourceFieldsPanel) resourceFieldsPane.getSelectedComponent();
		FieldNode removed[] = panel.removeSelectedFields();
		userData.removeFormFieldsFormMapping(removed, panel.getDocumentName());
	}

	// Return the fields associated with a particular panel
	public FieldNode[] getFieldForPanel(String name)
	{
		// Panels are matched on their component name, not the tab title. Every tab must be a
		// ResourceFieldsPanel, and null is returned when none matches.
		Component components[] = resourceFieldsPane.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			ResourceFieldsPanel panel = (ResourceFieldsPanel) components[i];
			if (panel.getName().equals(name))
			{
				return panel.getResourceFields();
			}
		}
		return null;
	}
}
