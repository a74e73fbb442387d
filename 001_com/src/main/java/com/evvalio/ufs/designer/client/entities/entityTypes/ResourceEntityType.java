/*
 * Describes one configurable kind of resource, driven by a ResourceConfig that supplies its
 * display names, icon, runtime class and the extra panel used when a new resource is made. Create
 * and copy both go through createOrCopy. A copy asks only for an unused name and opens a frame
 * seeded from the source. A create builds the config's new-resource panel, shows it inside a
 * NewResourceDialog, builds a CustomSource, lets the panel fill it in, stores it on the server and
 * opens its frame. Both paths end by adding an entity with the chosen name to the entity store.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ResourceFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.resource.NewResourceGUIPanelInterface;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomSource;

import javax.swing.JOptionPane;

public class ResourceEntityType extends EntityType
{
    /**
     * Holds the configuration used for display names, the icon, the new-resource panel and the
     * runtime class and id of each created CustomSource.
     */
    private ResourceConfig config;

    public ResourceEntityType(ResourceConfig config, String typeName)
    {
        // The type name comes from the caller rather than a fixed key, so several instances can
        // exist side by side, each with its own config.
        super(typeName, config.getName(), config.getPluralName(), '\0',
                DesignerIconFactory.Instance().getImageIcon(config.getIcon()),
                false,true,
                true,true,true,
                false,
                true,
                true,true,false,true,
                true);
        this.config = config;
    }
    
    public ResourceEntityType(ResourceConfig config, String typeName,boolean changeable)
    {
        // The third to seventh flags all follow changeable; with changeable true the sixth flag is
        // true, whereas the two-argument constructor passes false there.
        super(typeName, config.getName(), config.getPluralName(), '\0',
                DesignerIconFactory.Instance().getImageIcon(config.getIcon()),
                false,true,
                changeable,changeable,changeable,
                changeable,
                changeable,
                true,true,false,true,
                true);
        this.config = config;
    }


    /**
     * This is an instance method, not a static one, because the type key differs between
     * instances.
     */
    public Entity makeEntity(String id)
    {
		return new Entity(id, getTypeName());
    }

    public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
        return new ResourceFrame(entity);
    }


    public Entity renameEntityOnServer(Entity entity) throws Exception
    {
        // we have to check the existing name list
        String[] existing = StringArrayUtil.removeString(state().getAllResourceNames(), entity.getIdentity(), true);

        // The list passed in excludes the entity's current name, so renaming to the same name is
        // not treated as a clash.
        String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Resource", "Resource name :", existing);

		if (newName == null)
			return null;

		Entity renamedEntity = makeEntity(newName);
		ServerCall.changeEntity(entity,renamedEntity);
   		return renamedEntity;
   }


    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
        // Both arguments are ignored; null selects the create branch.
        return createOrCopy(null);
    }

    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
        return createOrCopy(toCopy);
    }


    /**
     *	Prompt the user for a new resource name and either create a new resource (if copyNode = null)
     *  or display the copied resource in a new resource frame.
     *  createOrCopy may return a null node in the event of a creation failure or user cancellation.
     */
    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {
        boolean isCopy = copyNode!=null;

        String dialogTitle = (isCopy) ? "Copy Resource" : "Add new resource";

        Entity copy = (isCopy) ? copyNode.getEntity() : null;

        String initialName = (isCopy) ? copy.getIdentity() : null;

        // we need to know that none of the resources has this name.
        String[] existingEntites  = state().getAllResourceNames();
       
        CustomSource newSource = null;
        String name = null;
        
        NewResourceGUIPanelInterface extragui = null;
        // A copy needs only a name; the extra configuration panel is shown only for a new
        // resource.
        if (copy != null)
        {
           name = doSimpleNameDialog(initialName, dialogTitle, "Resource name :", existingEntites);
        }
        else
        {
           extragui = initialiseNewResourceGUI();
           // If the panel could not be built, initialiseNewResourceGUI has already reported the
           // error, and creation stops with null.
           if (extragui == null)
               return null;

           NewResourceDialog dlg = new NewResourceDialog(initialName,
                                                         dialogTitle,
                                                         "Resource name :",
                                                         existingEntites,
                                                         extragui);

           // showModal blocks until the dialog closes, so getEntityName is read only after the
           // user has finished.
           dlg.initialise(true);
           dlg.showModal();


           name = dlg.getEntityName();            
        }

        if (name == null)
            return null;

        Entity newEntity = makeEntity(name);

        if (copy != null)
        {
            // display the copied resource in a new resource frame.
            displayFrame(newEntity, copy, null);
        }
        else
        {
            // create the new resource on the server and display it.
            try
            {
            	// extragui is non-null here, because the create branch returned earlier when it
            	// was null; the panel then fills the new source's settings from the config.
            	newSource = new CustomSource(name, config.getRuntimeClass(), config.getId(),applet());
    		    
                extragui.initialiseResource(newSource, config);
            }
            catch (FormException fe)
            {
                // A FormException from either the constructor or the panel shows its message and
                // returns null before anything is sent to the server.
                DesignerHelper.displayErrorMessage(null,fe.getMessage());
                return null;
            }

		    // The resource is created on the server before its frame opens, so the frame shows the
		    // stored object.
		    ServerCall.createEntity(newEntity,null,newSource,false);
			displayFrame(newEntity, newSource);
        }

    	// Both branches end here; the overload rebuilds the entity from the name with this
    	// instance's type name.
    	return addToStore(name);
    }

    public EntityStoreTreeNode addToStore(String name)
    {
        return addToStore(makeEntity(name));
    }


    private NewResourceGUIPanelInterface initialiseNewResourceGUI()
    {        
        try
        {
            return config.makeNewResourceGUI(true);
        }
        catch (Exception e)
        {
            // Any exception while building the panel is reported with the configured GUI class
            // name, and null tells createOrCopy to stop.
            JOptionPane.showMessageDialog(null, 
            							  "Error creating AdapterType "+config.getNewResourceGuiClass(), 
            							  "Adapter Initialization Error", JOptionPane.ERROR_MESSAGE);
        	return null;
        }
    }  
     
    

    // Convenience methods
    
    public ResourceConfig getResourceConfig()
    {
    	return this.config;
    }
    
    //  System service resource types are named with the "ETSSRES_" prefix
    //  followed by the resource config id.
    private boolean isSystemServiceResource()
    {
        // For a config id of MAIL, this is true only when the type name is exactly ETSSRES_MAIL.
        return getTypeName().equals("ETSSRES_"+config.getId());
    }
}
