/*
 * Pushes the id of the form that called the current one, taken from the form stack through
 * FunctionFormHelper, or an empty string when the current form is the only one.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetCallingForm extends UFSCustomFunction {
	
private static int NUMBER_OF_PARAMETERS = 0;
	
	public GetCallingForm(UFSFormInterface formInterface) {
		super(formInterface);
		
		this.numberOfParameters = NUMBER_OF_PARAMETERS;
	}
		
public void run(Stack inStack) throws FormException, ParseException {

	//get the calling form
	FunctionFormHelper ffh = new FunctionFormHelper();
	if (ffh.getCallingFormId() == null){
		inStack.push("");
	}
	else{
		inStack.push(ffh.getCallingFormId());
	}
	
	}
		
		
}
