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
	 * Reads by index from the bottom of the stack instead of popping, so the project must be at 0
	 * and a Double id at 1.
	 */
	public void run(Stack inStack) throws FormException, ParseException {

				
		//first parameter is always the project name
		String project = (String)inStack.get(0);
		//second parameter is the message id (as a Double)
		int messageId = ((Double)inStack.get(1)).intValue();
		//remaining parameters are strings
		Vector<String> parms = new Vector<String>();
		for (int i = 2; i < inStack.size(); i++){
			parms.add(inStack.get(i).toString());
		}
		
		//clear the whole stack
		inStack.clear();
				
		// The stack was cleared, so the message text is the only value left.
		String txt = this.formInterface.getMessageText(project, messageId, parms);
		inStack.push(txt);
	}

}
