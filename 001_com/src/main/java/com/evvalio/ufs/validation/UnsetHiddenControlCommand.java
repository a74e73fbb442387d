/*
 * Unhides a control and, when it sits on the page the user is currently viewing and was hidden,
 * asks that page to be shown again.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;

public class UnsetHiddenControlCommand  extends ControlCommand
	{

		public UnsetHiddenControlCommand(String commandIn,String fieldNameIn,String fopIdIn,String tableNameIn,String pageNameIn,String actionScriptIdIn)
		{
			super (commandIn,fieldNameIn,fopIdIn, tableNameIn,pageNameIn,actionScriptIdIn,false);
		}

		protected boolean executeCommand(RuntimeControl control) throws FormException
		{
			boolean pageRedraw = true;
			
			// Determine that the hidden status of the control is being changed on the current page
			RuntimePage rtPage = getRuntimePage();
			FormUserState userState = getFormUserState();
			if(rtPage.getPage() != userState.getCurrentPage()) {
				pageRedraw = false;
			}
			
			// The hidden check must run before setHidden_script clears the flag, or it would
			// always read false. A control that was already visible, or lies on another page,
			// leaves reshow untouched.
			if(pageRedraw && control.isHidden_script(userState)) {
				rtPage.setReshowPage(true);
			}
			
			//Clear hidden style on control
			
			control.setHidden_script(userState,false);

			return true;
		}
}
