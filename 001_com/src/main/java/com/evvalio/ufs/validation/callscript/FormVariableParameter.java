/*
 * Resolves a named form variable at call time into a runtime parameter. A name that finds a table
 * yields a table parameter, otherwise the name must find a script field; an unknown name is logged
 * and raised as a FormException.
 */
package com.evvalio.ufs.validation.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.callscript.PassableScriptFieldParameter;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.runtime.callscript.PassableTableParameter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.Node;

/**
 * Implements a field parameter. 
 */
public class FormVariableParameter implements CallscriptParameter 
{
	private String 	name;			// Field name


	/**
	 * Constructor
	 */
	public FormVariableParameter(String name)
	{
		this.name 	= name;
	}


	/**
	 * Return the field name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Return the parameter derived from this object
	 */
	public PassableScriptParameter getPassableParameter(ScriptContext scriptContext, 
														CallscriptParameter param,
														Node node)
														throws FormException
	{
		Utility u = new Utility();
		// The stored name is made relative to the current script context before either lookup.
		String varName = u.getRelativeFieldName(name, scriptContext);
		
		// Tables are checked first, so a name matching both a table and a field is passed as the
		// table.
		RuntimeTableFieldWrapperInterface table = scriptContext.getTableFieldWrapper(varName); 
		if(table != null)
		{
			return new PassableTableParameter(table);
		}
		else
		{
			ScriptField sf = scriptContext.getRuntimeHeadless().findScriptField(scriptContext,varName);
			if(sf == null)
			{
				String msg = "Callscript error: variable " + varName + " not found";
				// Logged through the calling node, so node must not be null on this path.
				node.logError(scriptContext, msg);
				throw new FormException(msg);
			}
			
			return new PassableScriptFieldParameter(sf);
		}	    
	}	

}
