/*
 * Edits the web services entity in a designer frame. initLoadFromServer retrieves the WebServices
 * entity and then builds a WebServiceEditor as the content pane. The save object and validation
 * both come from that editor, so they need initLoadFromServer to have run first.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.webServices.WebServiceEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.integration.WebServices;

public class WebServiceFunctionFrame extends DesignerFunctionFrame
{
	private WebServices webServices; 
	private static final String HELP_DOCUMENTATION = "Integration_Web_Services.htm";

	private WebServiceEditor editor;
	
	public WebServiceFunctionFrame(Entity entity)
	{
		super(entity);
		setupFunctionMenu("Web Services",'W');		
	}
	
	public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
	{
		webServices = (WebServices)retrieveEntity();
		initialise();
	}

	public WebServices getWebServices()
	{
		return webServices;
	}
	

	private void initialise()
	{
		editor = new WebServiceEditor(this);
		setContentPane(editor.makeContentPanel());
		
	}

	public Object getFunctionObject()
	{
		return editor.getWebServicesForSave();
	}

	String getFunctionType() 
	{
		return "WEB_SERVICE";
	}

	public String getHelpPage()
	{
		// Builds the path "doc/Integration_Web_Services.htm".
		return "doc/" + HELP_DOCUMENTATION;
	}

	protected boolean validateFunction()
	{
		return editor.validate();
	}

	
}
