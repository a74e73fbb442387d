/*
 * Designer frame for an MQ resource: it holds one MQSource and shows an MQResourceEditor for it.
 * The source comes from one of three init paths: loading the entity, copying another entity, or
 * taking an object passed in. Every path ends in setupPanelDisplay, which builds the editor and
 * content pane only when the source is not null.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.mq.MQResourceEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.Source;

public class MQResourceFunctionFrame extends DesignerFunctionFrame implements DesignerResource
{
	private MQSource mqSource;
	private MQResourceEditor editor;
	
	public MQResourceFunctionFrame(Entity entity)
	{
		super(entity);
		setupFunctionMenu("Resource",'R');
	}
  public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
  {
	mqSource = (MQSource)retrieveEntity();
	setupPanelDisplay();
  }
  
  public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException
  {
 	// The copy is read read-only, given this entity's identity, created on the server and then
 	// opened for editing, so later changes apply to the new entity.
 	mqSource = (MQSource)ServerCall.retrieveEntity_readOnly(copyReq);
    mqSource.setSourceId(entity.getIdentity());
    ServerCall.createEntity( entity, null, mqSource, false);
	ServerCall.editEntity( entity);
    setupPanelDisplay();
  }
  
  public void initWithObject(UFSObject mqSource) throws ServerRequestException
  {
  	this.mqSource = (MQSource)mqSource;
  	ServerCall.editEntity( entity);
	setupPanelDisplay();
  }
 	Object getFunctionObject()
	{ return(mqSource); }
   	String getFunctionType()
	{ return("MQ_RESOURCE"); }
   	/**
   	 * editor is assigned only here, so validateFunction depends on this having run with a non-null
   	 * source.
   	 */
   	void setupPanelDisplay()
	{
		if(mqSource != null)
		{
			editor = new MQResourceEditor(this);
			setContentPane(editor.makeContentPanel());
		}
	}
	public String getHelpPage()
	{ return("doc/Working_with_MQSeries.htm"); }
	
	public Source getSource()
	{ return(mqSource); }

	protected boolean validateFunction()
	{ return(editor.validate());	}
}
