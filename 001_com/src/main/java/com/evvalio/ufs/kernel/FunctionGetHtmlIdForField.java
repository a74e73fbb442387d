/*
 * Script function that takes one field reference and pushes the HTML id of the control showing
 * that field on the requesting user's current page, or an empty string when no such control is
 * found. run pops the argument and hands it to getHtmlFieldId, which resolves the reference
 * relative to the form and reads the current page through the request register.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.security.FormSecurityException;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
    * Get the html tag id of the control for the specified field  
    */
public class FunctionGetHtmlIdForField extends UFSCustomFunction {

    public FunctionGetHtmlIdForField(UFSFormInterface fo) {
    	    		super(fo);
		numberOfParameters = 1;
	}


    @Override
	public void run(Stack inStack) throws ParseException, FormSecurityException
    {
		checkStack(inStack);

		Object fieldNameObject = inStack.pop();
		
 		// A null argument raises a ParseException, while any other value goes through toString, so
 		// a number is also taken as a name.
 		if (fieldNameObject != null) {
 			String fieldName = fieldNameObject.toString();
 			
 			String htmlFieldId = getHtmlFieldId(fieldName);
 			
         	inStack.push(htmlFieldId);
  	    } else {
  	    		throw new ParseException ("Field name parameter is required");
 	    }
    }
    
	private String getHtmlFieldId(String fieldRef) {
		fieldRef = formInterface.getRelativeFieldName(fieldRef);
		if ( StringUtil.isStringNullOrEmpty(fieldRef) == false) {
			 FormUserState formUserState = RequestRegister.getRequest().getUserForm();
			 if (formUserState != null) {			 	
				 RuntimePage runtimePage = formUserState.getCurrentRuntimePage();
                 if (runtimePage != null) {
                     RuntimeControl rc = runtimePage.findRuntimeControlByFieldName(fieldRef);
                     // If no control is bound to that field name, the same string is tried as a
                     // control id.
                     if (rc == null) {
                         rc = runtimePage.findRuntimeControlById(fieldRef);
                     }
                    if ((rc != null) && (rc instanceof FieldRuntimeControl)) {
                        return HTMLNames.makeHTMLId(formUserState, rc, 'A');
                    }
                 }
			 }
		}
		// Reached when the relative name is empty, when there is no user form or current page, or
		// when the control found is not a field control.
		return "";
	}    
}
