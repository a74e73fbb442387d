/*
 * Returns the last command status recorded on the runnable context bound to the current execution,
 * found by a static lookup rather than through the arguments.
 */
package com.evvalio.ufs.kernel.systemVariable.general.servlet;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.runtime.events.RunnableContext;

public class CommandStatusField extends SystemField {

	public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
		RunnableContext currentContext = RunnableContext.getCurrentRunnableContext();
		// Outside any runnable context the lookup gives null, and the field then reads as null
		// instead of throwing.
		return currentContext == null ? null : currentContext.getLastCommandStatus();
	}
}
