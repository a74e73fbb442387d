/*
 * Editor window for a static list entity, built on DesignerFunctionFrame. Each of the three init
 * paths sets up the List menu and gets the StaticList. It is either loaded from the server, copied
 * from another entity and created on the server under this entity's identity, or passed in.
 * setupPanelDisplay then builds a StaticListEditor as the content pane. Saving notifies the entity
 * cache when it succeeds, and validation is handed to the editor.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.staticlist.StaticListEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.UFSObject;

/**
 * Defines a class that encapsulates a client function for editing a static list
 */
public class StaticListFunctionFrame extends DesignerFunctionFrame
{
    /**
     * Set by the init methods, and when it is null setupPanelDisplay builds no panel.
     */
    private StaticList list;
    /**
     * Stays null until setupPanelDisplay runs with a list, and validateFunction depends on it.
     */
    private StaticListEditor editor;

    public StaticListFunctionFrame(Entity entity)
    {
        super(entity);
    }

    @Override
    public void initLoadFromServer() 
    		throws ServerRequestException, EntityReadOnlyException
    {
        setupFunctionMenu("List", 'L');
        list = (StaticList)retrieveEntity();
        setupPanelDisplay();
    }

    @Override
    public void initWithCopy(Entity copyReq, Object[] args) 
    	throws ServerRequestException, EntityReadOnlyException
    {
        // Copy path: the source list is fetched read-only and given this entity's identity. It is
        // then created on the server and opened with editEntity before the panel is built.
        setupFunctionMenu("List", 'L');
        // get the details of the staticlist to be copied
        list = (StaticList)ServerCall.retrieveEntity_readOnly(copyReq);
        // set the new StaticList ID
        list.setListId(entity.getIdentity());
        ServerCall.createEntity(entity, null, list, false);
        ServerCall.editEntity(entity);
        // display the copy staticlist function windows
        setupPanelDisplay();
    }

    @Override
    public void initWithObject(UFSObject staticList) throws ServerRequestException
    {
       setupFunctionMenu("List", 'L');
       ServerCall.editEntity(entity);
       list = (StaticList)staticList;
       setupPanelDisplay();
    }


    @Override
    boolean doesElementExist(String newValue)
    {
        // A linear scan of the application's static list names, matching exactly and
        // case-sensitively.
        NamedVector staticLists = DesignerApplet.APPLET.getStaticLists();
        for (int i = 0; i < staticLists.size(); i++) {
            String fName = (String)staticLists.get(i);
            if (newValue.equals(fName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    Object getFunctionObject()  { return list; }
    @Override
    String getFunctionType()  { return "STATIC_LIST"; }
    @Override
    public String getHelpPage()  { return "doc/How_to_use_static_lists.htm"; }
    public StaticList getList()  { return list; }

    @Override
    public boolean save()
    {
        if (super.save()) {
            // The entity cache is told about the change only after the superclass save succeeds.
            DesignerState.inst().getEntityCache().entityChanged(entity);
            return true;
        }
        return false;
    }

    @Override
    void setupPanelDisplay()
    {
        if (list != null) {
            editor = new StaticListEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    @Override
    protected boolean validateFunction()
    {
        // Expects that setupPanelDisplay has already created the editor.
        return editor.validate();
    }

}
