/*
 * Resource view for custom sources that supplies a CustomResourceContentPanel as its content and a
 * CustomSourceFieldsTablePanel as its field table. Parameter, command and edit-stop calls are
 * passed on to the content panel.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanelIntf;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.mapping.CustomSourceCmd;

import java.util.HashMap;
import java.util.Vector;

public class CustomResourceView extends ResourceView
{
	private CustomResourceContentPanel customPanel;
	
	public CustomResourceView(ResourceEditor editor)
	{
		super(editor);
	}

	/**
	 * Keeps the new panel in customPanel, which the delegating methods below rely on; it stays
	 * null until the base class calls this.
	 */
	protected ResourceContentPanel makeResourcePanel(ResourceEditor editor)
	{
		this.customPanel = new CustomResourceContentPanel((CustomSourceEditor)editor);
		return customPanel;
	}

	public ResourceFieldsTablePanelIntf createTablePanel() {
		return new CustomSourceFieldsTablePanel((CustomSourceEditor)editor);
	}
	
	public HashMap<String, String> getResourceParameters()
	{
		return customPanel.getResourceParameters();
	}
	
	
	public Vector<CustomSourceCmd> getCommands()
	{
		return customPanel.getCommands();
	}


	/**
	 * Stops edits in the base view first, then in the content panel.
	 */
	public void stopEdits()
	{
		super.stopEdits();
		customPanel.stopEdits();
	}

	public void setResourceParameters(String param, String value)
	{
		customPanel.setResourceParameters(param, value);
	}

	public void fireDataChanged()
	{
		this.resourceFieldsPanel.fireDataChanged();
	}
}
