/*
 * Stands for an explicitly null callscript argument, which resolves to no runtime parameter.
 */
package com.evvalio.ufs.validation.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.Node;

/**
 * 
 * Class to represent Null parameter
 *
 */
public class NullParameter implements CallscriptParameter
{
	 public NullParameter()
	 {
	 }

	public PassableScriptParameter getPassableParameter(ScriptContext scriptContext, 
														CallscriptParameter param,
														Node node)
														throws FormException
	{
		// Returns null rather than a parameter object, so callers must cope with a null result.
		return null;
	}
	 	
	
}
