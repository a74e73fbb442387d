package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.server.ComponentCommand;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.kernel.ComponentFieldNameResolver;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.utility.FieldSubstituter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A helper class that contains methods used by both form designer and components designer
 * 
 */
public class ComponentHelper
{
    /**
     * Root component whose remote holders are requested from the server.
     */
    private StandaloneUFSComponent _rootComponent;
    
    public ComponentHelper(StandaloneUFSComponent rootComponent)
    {
        _rootComponent = rootComponent;
    }


    /**
     * @return the remote component holders of the root component, as returned by the server
     */
    public HashMap getRemoteComponentHolders()
    {
        // The server reply is cast to HashMap, so it must be a HashMap or null.
        ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_REMOTE_COMPONENT_HOLDERS", _rootComponent);
        return (HashMap)ServerCommander.Instance().callServer(clientCommand);
    }


    /**
     * Let the user select the forms containing the given component holders to redeploy to
     * 
     * @param remoteComponentHolders
     * @param confirmationMessage text of the confirmation message 
     * @param operationText describes whether the operation is moving or copying
     * @return the selected forms, or null if there are no holders, the locks could not be read or the user cancels
     */
    public Collection getHoldersForRedeploy(HashMap remoteComponentHolders, String confirmationMessage, String operationText)
    {
        HashMap formsAndLocksList;
        // A null or empty map means there is nothing to redeploy, so no dialog is shown.
        if (remoteComponentHolders == null || remoteComponentHolders.size() <= 0)
        {
            return null;
        }
        DesignerLock[] locks;
        try
        {
            locks = ServerCall.getDesignerLocks();
        }
        catch (ServerRequestException e) 
        {
        	// If the locks cannot be read, the error is shown and null is returned, the same
        	// result as a cancel.
        	DesignerHelper.displayErrorMessage(null, e.getMessage());
            return null;
        }
        formsAndLocksList = new HashMap();
        // Several holders can share one root component. Each form is listed once, keyed by root
        // id, with the user id of the first lock on any of its entities, or null when it is not
        // locked.
        Iterator iter = remoteComponentHolders.values().iterator();
        while (iter.hasNext()) 
        {
            ComponentHolder holder = (ComponentHolder)iter.next();
            String rootId = holder.getRootComponentId();
            if( ! formsAndLocksList.containsKey(rootId))
            {
            	String lockOwner = null;
            	DesignerLock lock = DesignerLock.findFirstLock(locks, StandaloneUFSComponent.makeAllPossibleEntities(rootId));
            	if (lock != null)
            	{
            	    lockOwner = lock.getUserId();
            	}
                formsAndLocksList.put(rootId, lockOwner);
            }
        }
        SelectComponentsForRedeployDialog dialog = new SelectComponentsForRedeployDialog(formsAndLocksList, "Select forms to redeploy to");
        dialog.setVisible(true);
        if(dialog.isOK())
        {
            return dialog.getSelectedForms();            
        }
        return null;
    }
    
    /**
     * Get the holder of the first selected object that belongs to a linked component.
     *  
     * @return the holder, or null if no selected object belongs to a linked component
     */
    public static ComponentHolder getComponentHolderFromSelection(UFSComponent[] selections)
    {
        // Array order decides which holder is returned when several linked components are
        // selected.
        for (int i = 0; i < selections.length; i++)
        {
            UFSComponent comp = selections[i];
            if(comp.isLinkedComponent())
            {
                return comp.getContainingComponentHolder();
            }
        }
        return null;
    }    
    
    /**
     * Returns true as soon as two linked elements have different holder ids, after telling the
     * user the delete is aborted. Unlinked elements are ignored. The message is shown here, so
     * callers only need to stop.
     */
    public static boolean selectionIncludesMultipleLinkedComponents(UFSComponent[] comps)
    {
        ComponentHolder holder = null;
        for (int i = 0; i < comps.length; i++)
        {
            UFSComponent comp = comps[i];
            if(comp.isLinkedComponent())
            {
                if(holder == null)
                {
                    holder = comp.getContainingComponentHolder(); 
                }
                else if(holder != null && (comp.getContainingComponentHolderId() != holder.getId()))
                {
                    DesignerHelper.displayInfoMessage(DesignerApplet.APPLET.getDesktop(), "The selection includes elements from more than one linked component.\nThese must be deleted separately.\nDelete aborted." );
                    return true;
                }
            }
        }
        return false;
    }  

    /**
     * return true if any object in the selection comes from a linked component
     * 
     * @param selections
     * @return
     */
    public static boolean selectionIncludesLinkedComponents(UFSComponent[] selections)
    {
        for (int i = 0; i < selections.length; i++)
        {
            UFSComponent comp = selections[i];
            //handle copying/moving multiple controls where only one is in a linked component
            if(comp.isLinkedComponent())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the user confirms the conversion
     */
    public static boolean confirmChangeLinkToEmbedded()
    {
        if( ! DesignerHelper.displayConfirmationMessage(null, "Once converted, you will no longer be able to receive changes from the source component.\nDo you want to continue?"))
        {
            return false;
        }
        return true;
    }

    /**
     * Rewrites field references in t against the component using componentNamePrefix. Null or
     * empty text, or text without the substitution marker, is returned unchanged. A failed
     * substitution also returns the original text, because t is only reassigned on success.
     */
    public static String adjustFieldVariableReferenceForComponent(String t, StandaloneUFSComponent component, String componentNamePrefix)
    {
        String substitutionString = getSubstitutionString();
        //only adjust if we have a non-blank string
        if( ! StringUtil.isStringNullOrEmpty(t) && t.indexOf(substitutionString) != -1)
        {
            //resolve the references back to the existing component, adjusting the prefix
            ComponentFieldNameResolver resolver = new ComponentFieldNameResolver(componentNamePrefix, component);
            FieldSubstituter sub = new FieldSubstituter(resolver, substitutionString, true);
            try
            {
                t = sub.substitute(t);
            }
            catch (InvalidSubstitutionException e)
            {
                //ignore
            }
        }
        return t;
    }

    private static String getSubstitutionString()
    {
        String substitutionString;
        // In the designer the marker comes from the server properties; otherwise it comes from
        // RWProperties.
        if(DesignerState.inst().isDesigner()) 
        {
            substitutionString = DesignerState.inst().getServerProperties().getParameterSubstituteString(); 
        }
        else
        {
            substitutionString = RWProperties.getParameterSubstitutionString(); 
            
        }
        return substitutionString;
    }
    
    /**
     * Swaps a leading prefix. For example, "OLD_NAME" with sourcePrefix "OLD_" and newPrefix
     * "NEW_" gives "NEW_NAME". The name is returned unchanged when sourcePrefix is null or empty,
     * or is not a prefix of the name.
     */
    public static String applyNewPrefixToName(String fieldName, String sourcePrefix, String newPrefix)
    {
        if(!StringUtil.isStringNullOrEmpty(sourcePrefix) && fieldName.startsWith(sourcePrefix))
        {
            int i = sourcePrefix.length();
            String s = fieldName.substring(i);
            return newPrefix + s;
        }
        else
        {
            return fieldName;
        }
    }

    /**
     * A deployed component moves to the new holder mapped from its source holder id and takes that
     * holder's prefix. An embedded one is detached by setting its holder id to 0.
     */
    public static String adjustForNewPastedComponent(FormFragment fragment, FormFragmentPasteStatus status, UFSComponent comp, String originalName)
    {
        String newName = originalName;
        if(status.isPartOfDeployedComponent(comp))
        {
            // Both holders are looked up before setContainingComponentHolderId overwrites the old
            // id they are keyed by.
            ComponentHolder sourceHolder = fragment.getSourceComponentHolder(comp.getContainingComponentHolderId());
            ComponentHolder newHolder = status.getComponentHolder(comp.getContainingComponentHolderId());
            comp.setContainingComponentHolderId(newHolder.getId());
            if(originalName != null)
            {
                //replace the source holder's prefix with the new holder's prefix
                String sourcePrefix = sourceHolder.getNamePrefix();
                String newPrefix = newHolder.getNamePrefix();
                newName = applyNewPrefixToName(originalName, sourcePrefix, newPrefix);
            }
        }
        else //embedded component
        {
            if(comp.getContainingComponentHolderId() > 0)
            {
                // Only a name that had a holder is changed. Each double underscore becomes one, so
                // "A__B" becomes "A_B".
                newName = StringUtil.replaceAll(originalName, "__", "_");
            }
            comp.setContainingComponentHolderId(0);
        }
        return newName;
    }

    /**
     * Searches the component's own holders first, then each page in turn. Returns null if no
     * holder has the id.
     */
    public static ComponentHolder findComponentHolder(StandaloneUFSComponent component, int holderId)
    {
        ComponentHolder holder = component.getComponentHolder(holderId);
        if(holder != null)
        {
            return holder;
        }
        else
        {
            for (Page page : component.getPages().values())
            {
                holder = page.getComponentHolder(holderId);
                if(holder != null)
                {
                    break;
                }
            }
        }
        return holder;
    }
    
  
}
