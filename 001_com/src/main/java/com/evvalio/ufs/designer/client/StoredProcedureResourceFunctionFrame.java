/*
 * Editor window for a stored procedure resource. It sets up its Resource menu once in the
 * constructor and then fills spSource through one of three init paths: loaded from the server,
 * copied from another entity and created under this entity's identity, or passed in.
 * setupPanelDisplay builds a StoredProcedureEditor over that source, and validation is handed to
 * it.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.client.storedProcedure.StoredProcedureEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.StoredProcedureSource;

/**
 * Defines a class that encapsulates a client function for editing stored procedure resources.
 */
public class StoredProcedureResourceFunctionFrame
    extends DesignerFunctionFrame
    implements DesignerResource
{
    private StoredProcedureSource spSource;
    private StoredProcedureEditor editor;

    public StoredProcedureResourceFunctionFrame(Entity entity)
    {
        super(entity);
        // The menu is built here rather than in each init method, so every init path shares it.
        setupFunctionMenu("Resource", 'R');
    }

    @Override
    public void initLoadFromServer() 
    	throws ServerRequestException, EntityReadOnlyException
    {
        spSource = (StoredProcedureSource) retrieveEntity();
        setupPanelDisplay();
    }

    @Override
    public void initWithCopy(Entity copyReq, Object[] args) 
    	throws ServerRequestException, EntityReadOnlyException
    {
        // get the details of the StoredProcedureResource to be copied
        spSource = (StoredProcedureSource)ServerCall.retrieveEntity_readOnly(copyReq);
        // set the new StoredProcedureResource ID
        spSource.setSourceId(entity.getIdentity());
        // The copy, now carrying this entity's identity, is created on the server and then opened
        // with editEntity.
        ServerCall.createEntity(entity, null, spSource, false);
        ServerCall.editEntity(entity);
        // display the copy StoredProcedureResource function windows
        setupPanelDisplay();
    }

    @Override
    public void initWithObject(UFSObject spSource) throws ServerRequestException
    {
        // The parameter hides the field, so the assignment goes through this.
        this.spSource = (StoredProcedureSource) spSource;
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }

    @Override
    Object getFunctionObject()  { return spSource; }
    @Override
    String getFunctionType()  { return "STORED_PROCEDURE_RESOURCE"; }
    @Override
    public String getHelpPage() { return "doc/Working_with_stored_procedures.htm"; }

    @Override
    void setupPanelDisplay()
    {
        // When there is no source, the content pane is left unchanged.
        if (spSource != null) {
            editor = new StoredProcedureEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    public StoredProcedureSource getSource() { return spSource; }
    /**
     * This only replaces the source, and the current editor is not rebuilt until setupPanelDisplay
     * runs again.
     */
    public void setSource(StoredProcedureSource csource)
    {
        spSource = csource;
    }

    @Override
    protected boolean validateFunction()
    {
        // Expects that setupPanelDisplay has already created the editor.
        return editor.validate();
    }
}
