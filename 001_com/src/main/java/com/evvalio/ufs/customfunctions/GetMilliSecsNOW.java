/*
 * Pushes the current time as milliseconds since the epoch in a String, whereas GetTimestamp pushes
 * the same value as a Double.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Date;
import java.util.Stack;

public class GetMilliSecsNOW extends UFSCustomFunction {
		
public GetMilliSecsNOW(UFSFormInterface formInterface) {
	super(formInterface);
	numberOfParameters = 0;
}
		
public void run(Stack inStack) {
	
	    long logMilli = new Date().getTime();
	   	
		String s1 = String.valueOf(logMilli);
		
		inStack.push(s1);
		
	}
}
