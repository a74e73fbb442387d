/*
 * Resolves the interactive form state behind the current HTTP request: getUserState finds the
 * request in HttpRegister and then its EbaseFormSession. The public methods read the current form,
 * its user state, or the id of the form beneath it on the form stack.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.UserState;

import welteren.HttpRegister;

import javax.servlet.http.HttpServletRequest;

public class FunctionFormHelper {
	
	public String getCallingFormId() throws FormException{
		//get the form stack, get the element before the last.
		UserState ustate = this.getUserState();
		int fSize = ustate.getFormStackSize();
		if (fSize <= 1)
		{
			return null;
		}
		// The current form is the last stack entry, so the caller sits at fSize - 2; with three
		// forms on the stack this reads index 1, and with one or none there is no caller.
		return ustate.getFormFromStack(fSize - 2).getForm().getId();
		
	}

	public Form getForm() throws FormException{
		//get the current form
		return this.getUserState().getUserForm().getForm(); 
	}

	private UserState getUserState() throws FormException{
		//get the current request object
		HttpServletRequest req = HttpRegister.getHttpServletRequest();
		if (req == null) throw new FormException("Invalid request to function: form is not interactive");
		EbaseFormSession fState = EbaseFormSession.getFormSession(req);
		if (fState == null) throw new FormException("Invalid request to function: no form state object found");
		return fState.getUserState();
	}
	
	public FormUserState getFormUserState() throws FormException{
		return this.getUserState().getUserForm();
	}
	
	
}
