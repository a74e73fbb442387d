package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

public class GetMessageText extends UFSCustomFunction_internal {
	
	/**
	 * Takes a variable number of parameters: the project name, the message id
	 * and then any message parameters.
	 */

	public GetMessageText(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = -1;
	}

	/**
	 * Reads this call's parameters by index from the top of the stack, so the project comes first
	 * and a Double id second.
	 */
	public void run(Stack inStack) throws FormException, ParseException {

				
		int base = inStack.size() - curNumberOfParameters;
		//first parameter is always the project name
		String project = (String)inStack.get(base);
		//second parameter is the message id (as a Double)
		int messageId = ((Double)inStack.get(base + 1)).intValue();
		//remaining parameters are strings
		Vector<String> parms = new Vector<String>();
		for (int i = base + 2; i < inStack.size(); i++){
			parms.add(inStack.get(i).toString());
		}
		
		//remove this call's parameters from the stack
		inStack.setSize(base);
				
		// This call's parameters were removed, so the message text replaces them.
		String txt = this.formInterface.getMessageText(project, messageId, parms);
		inStack.push(txt);
	}

}
