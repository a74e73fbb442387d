/*
 * Editor frame for an email resource entity that obtains an EmailSource in one of three ways and
 * shows it through an EmailResourceEditor. The "Resource" menu is set up once in the constructor.
 * initLoadFromServer, initWithCopy or initWithObject then fills emailSource and calls
 * setupPanelDisplay, and getSource returns whatever source was loaded.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.email.EmailResourceEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.EmailSource;

public class EmailResourceFunctionFrame extends DesignerFunctionFrame implements DesignerResource
{
    private EmailSource emailSource;
    private EmailResourceEditor editor;
    
    public EmailResourceFunctionFrame(Entity entity)
    {
        super(entity);
        setupFunctionMenu("Resource", 'R');
    }
    
    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        emailSource = (EmailSource) retrieveEntity();
        setupPanelDisplay();
    }

    public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException
    {
        // The copy is read from the source entity read-only and re-keyed to this entity's identity
        // before it is created, so the new resource does not reuse the source id.
        emailSource = (EmailSource)ServerCall.retrieveEntity_readOnly(copyReq);
        emailSource.setSourceId(entity.getIdentity());
        ServerCall.createEntity(entity, null, emailSource, false);
        // The new entity is created on the server before it is opened for editing.
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }

    public void initWithObject(UFSObject emailSource) throws ServerRequestException
    {
        this.emailSource = (EmailSource)emailSource;
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }

    Object getFunctionObject()
    {
        return emailSource;
    }

    String getFunctionType()
    {
        return "EMAIL_RESOURCE";
    }

    public String getHelpPage()
    {
        return "doc/Working_with_email.htm";
    }

    void setupPanelDisplay()
    {
        // No editor or content pane is built while emailSource is null.
        if(emailSource != null)
        {
            editor = new EmailResourceEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }
    
    public EmailSource getSource()
    {
        return emailSource;
    }

    protected boolean validateFunction()
    {
        // Uses the editor created in setupPanelDisplay.
        return editor.validate();
    }
}
