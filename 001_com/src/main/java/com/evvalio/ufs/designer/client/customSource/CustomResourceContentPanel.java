/*
 * Builds the editing area for a custom resource by stacking three sub-panels: the implementing
 * Java class, the resource parameters and the resource commands. Reads, writes and edit-stop calls
 * are forwarded to the parameters and commands panels. Those panels are created inside
 * createContentPanel, so the forwarding methods only work after the base class has called it.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

public class CustomResourceContentPanel extends ResourceContentPanel
{

	private ImplementingJavaClassPanel classPanel;
	private ResourceParametersPanel resourceParametersPanel;
	private ResourceCommandsPanel resourceCommandsModel;
	
	public CustomResourceContentPanel(CustomSourceEditor editor)
	{
		super(editor);
	}

	/**
	 * Casts the inherited editor, which the constructor supplied as a CustomSourceEditor. The
	 * three panels go in a single growing column at rows 1, 3 and 5, with 5dlu gap rows between
	 * them.
	 */
	@Override
	protected JPanel createContentPanel()
	{
		CustomSourceEditor csEditor = (CustomSourceEditor) editor;

		this.classPanel = new ImplementingJavaClassPanel(csEditor);

		this.resourceParametersPanel = new ResourceParametersPanel(csEditor);

		this.resourceCommandsModel = new ResourceCommandsPanel(csEditor);
		
		FormLayout layout = new FormLayout(
                "pref:grow",        // cols
                "pref, 5dlu, pref, 5dlu, pref");               // rows
   
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        pb.add(classPanel, cc.xy(1,1));
        pb.add(resourceParametersPanel, cc.xy(1,3));
        pb.add(resourceCommandsModel, cc.xy(1,5));
        
        return pb.getPanel();
	}

	/**
	 * Only the parameters and commands panels are told to stop editing; the class panel is not
	 * included.
	 */
	public void stopEdits()
	{
		this.resourceParametersPanel.stopEdits();
		this.resourceCommandsModel.stopEdits();
	}
	
	public HashMap<String, String> getResourceParameters()
	{
		return this.resourceParametersPanel.getResourceParameters();
	}

	public Vector<CustomSourceCmd> getCommands()
	{
		return this.resourceCommandsModel.getCommands();
	}

	public void setResourceParameters(String param, String value)
	{
		resourceParametersPanel.setResourceParameter(param, value);
	}
}
