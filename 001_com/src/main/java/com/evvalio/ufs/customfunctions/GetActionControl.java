package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.actions.RequestAction;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Pushes the id of the control whose action raised the current request, or an empty string when
 * there is no form, request or action, or the action is not a control action.
 */
public class GetActionControl extends UFSCustomFunction {
	private static int NUMBER_OF_PARAMETERS = 0;
	
	public GetActionControl(UFSFormInterface formInterface) {
		super(formInterface);
		this.numberOfParameters = NUMBER_OF_PARAMETERS;
	}
	
	public void run(Stack inStack) throws FormException, ParseException {

		FunctionFormHelper ffh = new FunctionFormHelper();
			
		
		// Outside an interactive request the helper throws FormException, so the empty-string
		// default is not reached then.
		Form form = ffh.getForm(); //get the current form
		
		
		if (form != null){
		    //find out what control it was that caused this request to be raised
			Request request = RequestRegister.getRequest();
			if (request != null) {
				RequestAction act = request.getRequestAction();
				if (act != null) {
				
				//is it a control action?
					String control = null;
					if (act instanceof ControlRequestAction) {
						control = ((ControlRequestAction)act).getRuntimeControl().getControl().getId();
					}

                    if (control != null) {
						
						inStack.push(control);
						return;
					}
				}
				
			}
			
		}
		
        inStack.push(""); //default is to return an empty string if can't work out what is causing action
	}

}
