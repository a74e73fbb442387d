/*
 * Takes no arguments and pushes System.currentTimeMillis as a Double, so two timestamps can be
 * subtracted to give elapsed milliseconds.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetTimestamp extends UFSCustomFunction {
	private static int NUMBER_OF_PARAMETERS = 0;
	
	public GetTimestamp(UFSFormInterface formInterface) {
		super(formInterface);
		this.numberOfParameters = NUMBER_OF_PARAMETERS;
	}
	
	public void run(Stack inStack) throws FormException, ParseException {
		inStack.push(new Double(System.currentTimeMillis()));
	}

}
