/*
 * Pushes "Y" when the current form's user state is a FormUserState whose form stack holds more
 * than one entry, and "N" otherwise. This includes the case where the headless state is some other
 * kind of HeadlessUserState. The function takes no arguments.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSCustomFunction_internal;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class IsCalledForm extends UFSCustomFunction_internal {

	private static int NUMBER_OF_PARAMETERS = 0;
	
	/**
	 * Creates new instance of object with formInterface.
	 *
	 * @param formInterface
	 *            - formInterface for this object.
	 */
	public IsCalledForm(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = NUMBER_OF_PARAMETERS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
	 */
	@Override
	public void run(Stack inStack) throws FormException, ParseException {
		boolean result = false;
			
		HeadlessUserState headless = this.formInterface.getHeadlessUserState();
		// Only a FormUserState exposes a form stack; any other state, or null, fails this test and
		// leaves result false.
		if (headless instanceof FormUserState) {
			FormUserState formUserState = (FormUserState) headless;
			result = formUserState.getUserState().getFormStackSize() > 1;
		} 
		// The answer is pushed as the strings "Y" or "N", not as a boolean or a number.
		inStack.push(result ? "Y" : "N");
	}
}
