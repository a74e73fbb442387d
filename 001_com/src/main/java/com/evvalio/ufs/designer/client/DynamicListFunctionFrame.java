/*
 * Editor frame for a dynamic list entity that obtains a DynamicList in one of three ways and then
 * shows it in a DynamicListEditor. initLoadFromServer loads the stored list, and initWithCopy
 * clones another entity's list under this entity's identity and creates it on the server.
 * initWithObject adopts a list already in memory. Each path sets up the "List" menu first and
 * calls setupPanelDisplay last.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.dynamiclist.DynamicListEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.UFSObject;

public class DynamicListFunctionFrame extends DesignerFunctionFrame
{
    private DynamicList list;
    private DynamicListEditor editor;

    public DynamicListFunctionFrame(Entity entity)
    {
        super(entity);
    }
   
    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        setupFunctionMenu("List", 'L');
        list = (DynamicList) retrieveEntity();
        setupPanelDisplay();
    }

    public void initWithCopy(Entity copyReq, Object[] args) throws ServerRequestException, EntityReadOnlyException
    {
        setupFunctionMenu("List", 'L');
        // The copy source is fetched read-only, and its list id is replaced with this entity's
        // identity so the new entity is stored under its own id, not the source's.
        list = (DynamicList) ServerCall.retrieveEntity_readOnly(copyReq);
        list.setListId(entity.getIdentity());
        ServerCall.createEntity(entity, null, list, false);
        // editEntity comes after createEntity, so the entity exists on the server before it is
        // opened for editing.
        ServerCall.editEntity(entity);
        setupPanelDisplay();
    }

    public void initWithObject(UFSObject list) throws ServerRequestException
    {
        setupFunctionMenu("List", 'L');
        ServerCall.editEntity(entity);
        this.list = (DynamicList) list;
        setupPanelDisplay();
    }

    protected void setupPanelDisplay()
    {
        // With no list, neither the editor nor the content pane is set.
        if(list != null)
        {
            editor = new DynamicListEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    Object getFunctionObject()
    {
        return list;
    }
    
    public DynamicList getDynamicList()
    {
        return list;
    }

    String getFunctionType()
    {
        return "DYNAMIC_LIST";
    }

    public String getHelpPage()
    {
        return "doc/How_to_use_dynamic_lists.htm";
    }

    protected boolean validateFunction()
    {
        // Delegates to the editor built in setupPanelDisplay.
        return editor.validate();
    }
}
