package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.customSource.CustomSourceEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.CustomSource;

/**
 * The CustomResourceFunctionFrame class displays a frame for managing custom resources.
 * 
 *  
 */
public class CustomResourceFunctionFrame extends DesignerFunctionFrame implements DesignerResource
{
    private CustomSource customSource;
    private CustomSourceEditor editor;

    /**
     * Constructor for a new custom resource frame.
     * 
     * @param entity The entity used as the basis for this frame.
     */
    public CustomResourceFunctionFrame(Entity entity)
    {
        super(entity);
        // The Resource menu is set up once here, before any init method runs.
        setupFunctionMenu("Resource", 'R');
    }

    /**
     * Initialises the frame by loading the custom source from the server.
     * 
     * @exception ServerRequestException An exception that has occured
     *                processing this request on the server.
     */
    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        customSource = (CustomSource) retrieveEntity();
        setupPanelDisplay();
    }

    /**
     * Copies a read-only source entity into a new entity. The source id is set to this frame's
     * entity id before createEntity, so the copy is created under the new identity rather than the
     * source's.
     */
    public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException
    {
         customSource = (CustomSource) ServerCall.retrieveEntity_readOnly(copyReq);
         customSource.setSourceId(entity.getIdentity());
         ServerCall.createEntity(entity, null, customSource, false); 
         ServerCall.editEntity(entity);
         setupPanelDisplay();
    }    
    
    /**
     * Initialises the frame using the specified object.
     * 
     * @param customSource The custom source.
     * @exception ServerRequestException An exception that has occured
     *                processing this request on the server.
     */
    public void initWithObject(UFSObject customSource) throws ServerRequestException
    {
        // Takes an object already in hand. Only editEntity is called; nothing is created on the
        // server.
        this.customSource = (CustomSource) customSource;
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }
    
    /**
     * Get the object being edited.
     * 
     * @return function object
     */
    Object getFunctionObject()
    {
        return customSource;
    }
    
    /**
     * Get the type of function that this fram is managing.
     * 
     * @return the function type
     */
    String getFunctionType()
    {
        return "CUSTOM_RESOURCE";
    }

    /**
     * Get the path of the help page to load for this frame.
     * 
     * @return help page path
     */
    public String getHelpPage()
    {
        return "doc/Working_with_custom_resources.htm";
    }
    
    /**
     * Get the resource.
     * 
     * @return the resource source
     */
    public CustomSource getSource()
    {
        return customSource;
    }
   
	/**
	 * Asks the properties editor to setup the frame.
	 */
    void setupPanelDisplay()
    {
        // With no source, neither the editor nor the content pane is created.
        if (customSource != null)
        {
            editor = new CustomSourceEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    /**
     * Validate the function before it is saved.
     *
     * @return true if the data is valid
     */
    protected boolean validateFunction()
    {
        // Validation is delegated to the editor built in setupPanelDisplay.
        return editor.validate();
    }
}
