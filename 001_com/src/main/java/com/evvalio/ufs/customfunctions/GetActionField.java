/*
 * Pushes the name of the field whose immediate validation raised the current request, or an empty
 * string when that cannot be worked out. It reads the current form through FunctionFormHelper,
 * then the Request from RequestRegister and its RequestAction. Only the two immediate validation
 * action types, one for plain fields and one for table column fields, yield a field.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.ImmediateValidationRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.ColumnImmediateValidationRequestAction;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetActionField extends UFSCustomFunction {
	private static int NUMBER_OF_PARAMETERS = 0;
	
	public GetActionField(UFSFormInterface formInterface) {
		super(formInterface);
		this.numberOfParameters = NUMBER_OF_PARAMETERS;
	}
	
	public void run(Stack inStack) throws FormException, ParseException {

		FunctionFormHelper ffh = new FunctionFormHelper();
			
		
		// getForm throws FormException instead of returning when there is no interactive request
		// or form session, so non-interactive use fails here rather than falling back to the empty
		// string.
		Form form = ffh.getForm(); //get the current form
		
		
		if (form != null){
		    //find out what field it was that caused this request to be raised
			Request request = RequestRegister.getRequest();
			if (request != null) {
				RequestAction act = request.getRequestAction();
				if (act != null) {
				
					//is it an immediate validation request?
					FormField field = null;
					if (act instanceof ImmediateValidationRequestAction) {
						ImmediateValidationRequestAction validationAction = (ImmediateValidationRequestAction)act;
						// The cast assumes the runtime control of an immediate validation action
						// is a FieldRuntimeControl; the column branch below does the same with
						// FieldColumnRuntimeControl.
						field = ((FieldRuntimeControl)validationAction.getRuntimeControl()).getField();
					} else if (act instanceof ColumnImmediateValidationRequestAction) {
                        ColumnImmediateValidationRequestAction validationAction = (ColumnImmediateValidationRequestAction)act;
                        field = ((FieldColumnRuntimeControl)validationAction.getRuntimeControl()).getField();
                    }
					
					if (field != null) {
						
						inStack.push(field.getFieldName());
						return;
					}
				}
				
			}
			
		}
		
        inStack.push(""); //default is to return an empty string if can't work out what is causing action
	}

}
