/*
 * Overrides one JSP property (top, bottom, right or left) on every Ebase page control across all
 * pages of the form. After the workflow check, integration forms are skipped with "NOT_EXECUTED".
 * The form state comes from the request register, and the page controls are filtered by class
 * across all page names. Each control's runtime state is used to store the override value.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.runtimeControls.page.EbasePageRuntimeControl;

import java.util.ArrayList;
import java.util.List;

public class SetJSPCommand extends Command {
	
	private String JSPName = "";
	private String JSPValue;

	public SetJSPCommand(String commandIn, String JSPNameIn, String JSPValueIn, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		this.JSPName = JSPNameIn;
		this.JSPValue = JSPValueIn;
	}

	@Override
	public String execute(RunnableContext ctx) throws FormException {
        performWorkflowCheck();
        
		if (getForm().isIntegrationForm()) {
			logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
			return "NOT_EXECUTED";			
		}
						
		// The user form comes from the current request, not from ctx, so this needs an active
		// request.
		FormUserState formState = RequestRegister.getRequest().getUserForm();
		logInfo("executing SET " + JSPName + " = " + JSPValue);  
		
		List pageNames = formState.getForm().getPageNames();		
		// Collects EbasePageRuntimeControl instances on every page, not just the current one.
		ArrayList<RuntimeControl> ebasePageControls = ControlHelper.filterRuntimeControls(pageNames, formState, EbasePageRuntimeControl.class);
		
		for(RuntimeControl runtimeControl : ebasePageControls) {
			EbasePageRuntimeControl ebPageRTControl = (EbasePageRuntimeControl) runtimeControl;
			
			EbasePageControlProperties pageControlProperties =(EbasePageControlProperties) ebPageRTControl.getControlProperties();
				
			// The override is stored against this control's runtime state for the given form
			// state.
			ControlUserState state = ebPageRTControl.getRuntimeState(formState, false, true);
				// Names match case-sensitively. An unknown name changes nothing and the command
				// still returns "OK", as it does for a form with no such controls.
				if (JSPName.equals("JSP_TOP")) {
					pageControlProperties.getJSPTop().setOverrideValue(state,JSPValue);
				} else if (JSPName.equals("JSP_BOTTOM")) {
					pageControlProperties.getJSPBottom().setOverrideValue(state,JSPValue);
				} else if (JSPName.equals("JSP_RIGHT")) {
					pageControlProperties.getJSPRight().setOverrideValue(state,JSPValue);
				} else if (JSPName.equals("JSP_LEFT")) {
					pageControlProperties.getJSPLeft().setOverrideValue(state,JSPValue);
				}
		}
		
		return "OK";
	}
	
	

}
