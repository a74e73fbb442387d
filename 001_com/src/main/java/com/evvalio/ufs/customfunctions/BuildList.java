package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.lists.RuntimeList;

import java.util.ArrayList;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
* The BuildList class is a form activator function that rebuilds the contents of a dynamic
* select list based on the parameters of the list definition.
* It takes one parameter, the name of the field holding the list
<p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action. A FormException can be thrown and the value is returned on the stack.
* (4) Pop the field name off the call stack
* (5) Get the target field from the current form
* (6) This checks if the field exists on the current form
* (7) This checks if the field is a dynamic list
* (8) Obtain the wrapper associated with the current headless
* (9) Have we dealt with the right type of class?
* (10) The wrapper is required to access the field wrappers
* (12) The build list method populates the ArrayList of SelectValues.
* (13) The new values are stored in the field wrapper
*/


public class BuildList extends UFSCustomFunction_internal
{
   /**
    * Must match the single value popped in run.
    */
   private static int NUMBER_OF_PARAMETERS = 1;

   /* (2) */
	public BuildList(UFSFormInterface formInterface)
	  {

	     super(formInterface);
			numberOfParameters = NUMBER_OF_PARAMETERS;
		
	}

    /* (3) */
   @Override
   public void run(Stack inStack) throws FormException, ParseException
	{
		/* (4) */
		String fieldName = (inStack.pop()).toString();
				
		/* (5) when a function is in an expression, the field name is truncated to the object name f not qualified by dot notation */
		Form form = getRuntimeHeadlessWrapper().getRuntimeHeadless().getForm();
		// No checkStack is made, so an empty stack makes pop throw EmptyStackException. Any popped
		// object is accepted through toString. The name is upper-cased and made relative before
		// lookup, so any case is accepted.
		FormField f = form.getFieldByName(formInterface.getRelativeFieldName(fieldName.toUpperCase()));
		
		/* (6) */
		if(f == null)
			throw new FormException("Field " + fieldName + " not found");
		/* (7) */
		if(f.getDynamicList() == null)
			throw new FormException("Field " + fieldName + " is not a dynamic list field.");
        
        /* (8) */
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        
        /* (9) */
        if(headlessWrapper != null && headlessWrapper instanceof RuntimeFormWrapper)
        {
        /* (10) */
            RuntimeFormWrapper formWrapper = (RuntimeFormWrapper) headlessWrapper;
            /* (11) */
            RuntimeFormFieldWrapper fieldWrapper = formWrapper.getFormFieldWrapper(f.getFieldName());
            // The list is rebuilt from the current user state, and its result replaces the values
            // shown.
            RuntimeList rList = fieldWrapper.getRuntimeList();
            /* (12) */
            ArrayList<SelectValue> displayValues = rList.buildList(formWrapper.getUserState(), fieldWrapper);
            /* (13) */
            fieldWrapper.setListDisplayValues(displayValues);
         }
        // "OK" is pushed even when the wrapper is not a RuntimeFormWrapper and no list was
        // rebuilt.
        inStack.push("OK");
               
	}
}
