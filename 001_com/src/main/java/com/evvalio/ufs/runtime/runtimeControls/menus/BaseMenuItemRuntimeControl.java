/*
 * Shared runtime behaviour for menu items, which sit in a tree whose top parent is a
 * MenuRuntimeControl. Walks up the parent chain find the owning menu, an item's depth and the
 * comma-joined names of the selected path, and shareability comes from the owning menu. A request
 * parameter naming an item becomes a MenuItemRequestAction that drives selection and click events.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.MenuItemProperties;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.ShareableContainerRuntimeControl;

/**
 * This is the runtime instance of a {@link com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl menu item}.
 */
public abstract class BaseMenuItemRuntimeControl extends ShareableContainerRuntimeControl
{
	public BaseMenuItemRuntimeControl(RuntimePage runtimePage, Control control)
	{
		super(runtimePage, control);
	}
	
	public MenuRuntimeControl getOwningMenuRuntimeControl()
	{
        // Recurses up the parents; every parent that is not the menu must be a menu item, or the
        // cast fails.
        if (parent instanceof MenuRuntimeControl)
        {
            return (MenuRuntimeControl) parent;
        }
        else
        {
            return ((BaseMenuItemRuntimeControl) parent).getOwningMenuRuntimeControl();
        }
	}
    
	public void inboundParameter(Request request, RequestParameter requestParameter) throws FormException
	{
        // Only a non-empty value counts as a click; with none, no action is set and the request is
        // left unchanged.
        String itemName = requestParameter.getFirstNonEmptyValue();
	
		if (itemName != null)
		{
			request.setRequestAction(new MenuItemRequestAction(this, requestParameter, itemName));
		}
	}
	
    public abstract String generateMenuItemNames(FormUserState userState, StringBuffer names, String previousName);

    /**
     * Builds this level's names, then appends the parent chain's names, each level seeded with the
     * last name the level below added. For example, if this level contributes "c" and the parents
     * return "b,a", the result is "c,b,a". A null previousName returns "".
     */
    public String generateUpwardTreeOfMenuItemNames(FormUserState userState, String previousName)
    {
        StringBuffer names = new StringBuffer();

        if (previousName != null)
        {
            String lastNameAdded = generateMenuItemNames(userState, names, previousName);

            if (!(parent instanceof MenuRuntimeControl))
            {
               String parentNames = ((BaseMenuItemRuntimeControl)parent).generateUpwardTreeOfMenuItemNames(userState, lastNameAdded);
               
               if (!StringUtil.isStringNullOrEmpty(parentNames))
               {
                    // Avoids a leading comma when this level added no names.
                    if (names.length() > 0)
                       names.append(",");
                       
                   names.append(parentNames);
               }
            }
        }
        
        return names.toString();
    }
    
    /**
     * Find the level of this item below the owning menu.
     * 
     * @param currentDepth the current depth
     * @return the level of the item; an item directly under the menu returns currentDepth + 1.
     */
    public int getDepth(int currentDepth)
    {
        if (parent instanceof MenuRuntimeControl)
        {
            return currentDepth + 1;
        }
        else
        {
            // Each step up adds one: for example, a grandchild of the menu called with 0 returns
            // 2.
            return ((BaseMenuItemRuntimeControl) parent).getDepth(currentDepth + 1);
        }
    }
    
    public boolean isControlShareable(FormUserState userState)
    {
        // Items never decide shareability themselves; the owning menu's answer applies to the
        // whole tree.
        return getOwningMenuRuntimeControl().isControlShareable(userState);
    }
    
    public String getControlName()
    {
        // The name is read as the all-users value, not a per-user one.
        return ((MenuItemProperties) getControlProperties()).getName().getRuntimeValueForAllUsers();
    }
    
    public abstract boolean isRuntimeControlForName(FormUserState userState, String controlName);

}
