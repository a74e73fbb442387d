package com.evvalio.ufs.validation.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.callscript.PassableLiteralParameter;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.Node;

/**
 * Implements a literal parameter. 
 */
public class CallscriptParameterLiteral implements CallscriptParameter
{

	private String 	text; // Holds the literal

	/**
	 * Constructor
	 */
	public CallscriptParameterLiteral(String text, String type)
	{
		this.text = text;
	}


	/**
	 * Return the literal
	 */
	public String getText()
	{
		return text;
	}
	
	
	/**
	 * Return the parameter derived from this object
	 */
	public PassableScriptParameter getPassableParameter(ScriptContext scriptContext, 
														CallscriptParameter param,
													  	Node node)
													  	throws FormException
	{	
		 // Wraps this object itself, so the called script receives the literal text exactly as
		 // parsed. The context, param and node arguments are not used.
		 return new PassableLiteralParameter(this);	

	}
	
	
}
