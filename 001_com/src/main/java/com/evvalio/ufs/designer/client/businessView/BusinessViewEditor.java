/*
 * Connects a business view to the docking framework's editor. It takes the view from its function
 * frame, builds the toolbar and a BusinessViewContent panel, and registers keyboard bindings for
 * the default, save and content actions. On save it ends table edits, copies the description back
 * into the view and checks its length. initialise must run before makeContentPanel, because the
 * content reads the view during construction.
 */
package com.evvalio.ufs.designer.client.businessView;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.BusinessViewFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class BusinessViewEditor extends AbstractEditor
{
	private BusinessView businessView;
	private BusinessViewContent content;
	
	public BusinessViewEditor(BusinessViewFunctionFrame frame)
	{
		super(frame);
	}
	
	public void initialise(DesignerFunctionFrame functionFrame)
	{
		this.businessView = ((BusinessViewFunctionFrame) functionFrame).getBusinessView();
	}
	
	public DefaultEditorActions initActions()
	{
		return new DefaultEditorActions(this);
	}

	protected EntityObject getEntityObject()
	{
		return businessView;
	}
	
	public String getFieldTerminology()
	{
		return null;
	}

	public String getFunctionNameSingular()
	{
		return "business view";
	}
	
	public JPanel makeContentPanel()
	{
		DesignerToolBar toolbar = new DesignerToolBar(this, false);
		content = new BusinessViewContent(this);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(content, BorderLayout.CENTER);
		// Default editor actions, save, and the content's add and delete are all bound on the
		// outer panel.
		registerKeyboardActions(panel); //Default actions
		registerKeyboardAction(panel, actions.saveAction);
		content.registerKeyboardActions(panel);
		return panel;
	}
	
	/**
	 * Ends any cell edit still running in the content table, so the latest value reaches the
	 * model.
	 */
	public void stopEdits()
	{
		content.prepareForSave();
	}

	public BusinessViewFunctionFrame getFunctionFrame()
	{
		return (BusinessViewFunctionFrame) frame;
	}
	
	public BusinessView getBusinessView()
	{
		return businessView;
	}
	
	public Vector<BusinessViewSource> getBusinessViewSources()
	{
		return businessView.getBusinessViewSources();
	}

	/**
	 * Only the description is copied here; table edits are already written into the source objects
	 * by the model.
	 */
	public void setValues()
	{
		businessView.setBusinessViewDescription(content.getBusinessViewDescription());
	}
	
	public boolean validate()
	{
		// Rejects a description longer than 2000 characters.
		if (!DesignerFunctionFrame.checkLength("Description:", content.getBusinessViewDescription(), 2000))
			return false;
		
		return true;
	}
}
