/*
 * Script function that encrypts its one string argument with the runtime's security data, using
 * its increment count and encryption key, and pushes the encrypted string in place of the
 * argument.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.security.UFSEncryption;
import com.evvalio.ufs.security.UFSSecurityData;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class FunctionGetUFSKey extends UFSCustomFunction_internal {
    public FunctionGetUFSKey (UFSFormInterface fo) {
	    		super(fo);
		numberOfParameters = 1;
	}
	
   	@Override
	public void run(Stack inStack) throws ParseException, FormException {
		checkStack(inStack);

     	Object valueObject = inStack.pop();
     	
     	// Only String arguments are encrypted; null or any other type, such as a number, ends in a
     	// ParseException.
     	if (valueObject instanceof String) {
     		String value = valueObject.toString();
     		
     		UFSSecurityData sd = getRuntimeHeadlessWrapper().getRuntimeHeadless().getFormEngine().getProxy().getSecurityData();
     		
     		UFSEncryption encrypt = new UFSEncryption(sd.getNoIncrements(), sd.getEncryptionKey());
     		
     		String result = encrypt.encryptStringToString(value);
     		 		
     		inStack.push(result);
     	} else {
     		throw new ParseException ("Invalid parameter type");
     	}
	}
}
