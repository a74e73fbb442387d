/*
 * Maps a Y/N system field onto the form's browser back-button support: reads ask the form, passing
 * the form engine's proxy, and writes store the flag on the form.
 */
package com.evvalio.ufs.kernel.systemVariable.webform;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

public class BackButtonSupportedField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		Form form = headless.getForm();
		return form.isBrowserBackButtonSupported(headless.getFormEngine().getProxy()) ? "Y" : "N";
	}

	
	public void setValue(RuntimeHeadless headless, HeadlessUserState userState,Object oValue) throws FormException{
		String value = (String) oValue;
		Form form=headless.getForm();
		// The comparison ignores case, so "y" is stored as "Y"; any other string throws
		// FormException, and a null value fails on toUpperCase.
		if(value.toUpperCase().equals("Y"))	
			form.setBackButtonSupport("Y");
		else if(value.toUpperCase().equals("N")){
			form.setBackButtonSupport("N");
		}
		else{
			throw new FormException("Error setting variable $BACK_BUTTON_SUPPORTED - value must be 'Y' or 'N'");
		}
	}


	
}
