/*
 * Turns a menu item click into an execution plan. Before planning, it captures the menu's current
 * selection. The plan then runs the standard steps, sets the new selection, and finally runs the
 * click event inside a container that restores the captured selection if the event exits in error.
 * The item's own click event takes precedence over the menu's; with neither, the container has no
 * children and does nothing. The steps refer to controls by uid and resolve them from the form
 * when they execute.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.controls.menus.BaseMenuItemControl;
import com.evvalio.ufs.runtime.controls.menus.MenuControl;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Logger;

public class MenuItemRequestAction extends ControlRequestAction
{
    private static final Logger log = Logger.getLogger(MenuItemRequestAction.class);
    
	/**
	 * Taken from the request parameter's first non-empty value; it becomes the selected item's
	 * name.
	 */
	final String menuItemName;
	
	public MenuItemRequestAction(BaseMenuItemRuntimeControl runtimeControl, RequestParameter requestParameter, String menuItemName)
	{
		super(runtimeControl, requestParameter);

		this.menuItemName = menuItemName;
	}
	
	public String getLogMessage(Request request)
	{
		return runtimeControl.getControl().getDescription() + " clicked";
	}

    protected boolean doInboundValidation(FormUserState userState)
    {   
        MenuRuntimeControl owningRuntimeMenuControl = ((BaseMenuItemRuntimeControl)runtimeControl).getOwningMenuRuntimeControl();
        MenuProperties menuProperties = (MenuProperties)owningRuntimeMenuControl.getControlProperties();
        
        // Validation follows the owning menu's skip-validation property, read from the menu's
        // runtime state, so one setting covers every item in the menu.
        return !menuProperties.getSkipValidation().getRuntimeValue(owningRuntimeMenuControl.getRuntimeState(userState,false,false)).booleanValue();
    }
    
	public Executable planExecution(Request request) throws FormException
	{		
		BaseMenuItemControl menuItemControl = (BaseMenuItemControl) getRuntimeControl().getControl();
        MenuRuntimeControl menu = ((BaseMenuItemRuntimeControl) runtimeControl).getOwningMenuRuntimeControl();
		
        FormUserState userState = request.getUserForm();
		// The original values are read now, before any step runs, because SetSelectedMenuItem
		// overwrites them; a null menu or state leaves them null.
		MenuControlUserState menuControlState = (menu == null ? null : (MenuControlUserState) menu.getRuntimeState(userState, false, false));
        
        String originalSelected = menuControlState == null ? null : menuControlState.getSelectedMenuItem();
        String originalParentsSelected = menuControlState == null ? null : menuControlState.getParentSelectedMenuItems();
        
		// The third argument is true exactly when the menu's skip-validation property is true.
		SuspendableContainerExecutable plan = makeStandardPlan(request, true, !doInboundValidation(userState));
		
        // Children run in the order added, so the selection is already updated when the click
        // event runs.
        plan.addChild(new SetSelectedMenuItem(menuItemControl.getUid(), menuItemName));
        
        String menuUid = menu == null ? null : menu.getControl().getUid();
        
        MenuEventExecutable menuEvent = new MenuEventExecutable(menuUid, originalSelected, originalParentsSelected);
		plan.addChild(menuEvent);

		// The item's event is checked first; the menu's event is used only when the item has none.
		if (!StringUtil.isStringNullOrEmpty(menuItemControl.getOnClickEventId()))
		{
			menuEvent.addChild(runtimeControl.makeEventNode('M'));
		}
        else if (!StringUtil.isStringNullOrEmpty(((MenuControl) menu.getControl()).getOnClickEventId()))
        {
            menuEvent.addChild(menu.makeEventNode('M'));
        }

		return plan;
	}
	
	private static class SetSelectedMenuItem implements Executable
	{
		String controlUid;
		String menuItemName;
        
        private SetSelectedMenuItem(String controlUid, String menuItemName)
		{
			super();
			this.menuItemName = menuItemName;
			this.controlUid = controlUid;
		}
		
		public void execute(RunnableContext ctx) throws FormException
		{
			// Controls are found by uid in the form that is executing, rather than held as
			// references.
			RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx);
			
			FormUserState userState = form.getUserState();
			BaseMenuItemRuntimeControl runtimeControl = (BaseMenuItemRuntimeControl) form.findRuntimeControlByUid(controlUid);
            
            MenuRuntimeControl menu = runtimeControl.getOwningMenuRuntimeControl();
                
            // The selected path starts at the clicked name and climbs through the parent items;
            // the debug log shows the result.
            String allSelectedNames = runtimeControl.generateUpwardTreeOfMenuItemNames(userState, menuItemName);
            
            if (log.isDebugEnabled())
            {
                log.debug("List of selected parent menu items from " + menuItemName + " is: " + allSelectedNames);
            }
				
			if(menu != null){
				// The menu receives the clicked name, the full comma-joined path and the item
				// control together.
				menu.setSelectedMenuItem(userState, menuItemName, allSelectedNames, runtimeControl);
			}
		}
	}

    private static class MenuEventExecutable extends SuspendableContainerExecutable
	{
        final String originalSelected;
        final String originalParentSelectedMenuItems;
        final String menuControlUid;
            
        private MenuEventExecutable(String menuControlUid, String originalSelected, String originalParentSelectedMenuItems)
		{
            this.menuControlUid = menuControlUid;
            this.originalSelected = originalSelected;
            this.originalParentSelectedMenuItems = originalParentSelectedMenuItems;
		}

		public void execute(RunnableContext ctx) throws FormException
		{
			// With no click event attached there is nothing to run and nothing to roll back.
			if (hasChildren())
			{
				super.execute(ctx);
                
                // If the event ends in error, roll back the menu selection
                if (ctx.isExitError())
				{
                    RuntimeFormWrapper form = (RuntimeFormWrapper) ScriptContext.getRuntimeWrapper(ctx); 
                    FormUserState userState = form.getUserState();
                    
                    // The menu is looked up by the uid captured during planning; if it is not
                    // found, nothing is restored.
                    RuntimeControl menu = form.findRuntimeControlByUid(menuControlUid);
                    if (menu != null)
                    {
                        MenuControlUserState menuControlUserState = (MenuControlUserState) menu.getRuntimeState(userState, false, true);
                        // Both fields go back to the values read during planning, which may be
                        // null.
                        menuControlUserState.setSelectedMenuItem(originalSelected);
                        menuControlUserState.setParentSelectedMenuItems(originalParentSelectedMenuItems);
                    }
				}
			}
		}
	}
}
