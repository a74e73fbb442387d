/*
 * Pushes the value of the named HTTP request parameter from the current request in HttpRegister,
 * so forms can read query or posted values.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import welteren.HttpRegister;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.nfunk.jep.ParseException;

public class GetRequestParameter extends UFSCustomFunction {

	public GetRequestParameter(UFSFormInterface formInterface) {
		super(formInterface);
		this.numberOfParameters = 1;
	}

	public void run (Stack inStack) throws FormException, ParseException {
		
		//check the stack 
		this.checkStack(inStack);
		
		// Get the parameter value 
		Object paramName = inStack.pop();
	
		// If we don't have a value we throw exception
		if (!(paramName instanceof String))
			throw new ParseException("Invalid parameter.  Request parameter not set.");

		
		HttpServletRequest req = HttpRegister.getHttpServletRequest();
		// A missing request and a missing parameter both leave an empty string, so the caller
		// never receives null; a non-String name throws ParseException before this point.
		String param = "";
		if (req != null){
		  param = req.getParameter((String)paramName);  
		}
        if (param == null){
          param = "";  
        }	            
		inStack.push(param);
	}




}
