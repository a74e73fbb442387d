package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;

import welteren.HttpRegister;

import java.lang.reflect.Method;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.nfunk.jep.ParseException;

/**
 * @see javax.servlet.http.HttpServletRequest
 */
public class RequestProperty extends UFSCustomFunction {
	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface - formInterface for this object.
	 */
	public RequestProperty(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 1;
	}

	/*
	 * Pushes the value of the named request property, read through its getter.
	 */
	@Override
	public void run(Stack inStack) throws FormException, ParseException {
		checkStack(inStack);

		Object nameValue;
		nameValue = inStack.pop();

		HttpServletRequest request = HttpRegister.getHttpServletRequest();

		// Throws when HttpRegister has no current request, before the parameter is even checked.
		if (request == null) {
			throw new ParseException("No HTTP request found");
		}

		if (!(nameValue instanceof String) || ((String)nameValue).length() == 0) {
			throw new ParseException("Invalid parameter.  Request property not set.");
		}

		// Need to format passed in string to convert aVariable to AVariable
		// so that the following appended to 'get' is getAVariable.
		StringBuffer property = new StringBuffer((String)nameValue);
		// Only the first character is upper-cased, so "remoteAddr" calls getRemoteAddr and the
		// rest of the name must already match the getter.
		property.setCharAt(0, Character.toUpperCase(property.charAt(0)));

		try {
			Class cl = javax.servlet.http.HttpServletRequest.class;
			// Only public no-argument getters of HttpServletRequest can be reached. Any other name
			// gives "Unknown Request property".
			Method method = cl.getMethod("get" + property.toString(), null);
			Object ret = method.invoke(request, null);

			// A null value is pushed as an empty string; any other value is pushed as its
			// toString.
			if(ret == null)
				inStack.push("");
			else
				inStack.push(ret.toString());
		}
		catch(NoSuchMethodException ex) {
			throw new ParseException("Unknown Request property: " + property);
		}
		catch(Exception ex) {
			throw new ParseException(ex.getMessage());
		}
	}
}
