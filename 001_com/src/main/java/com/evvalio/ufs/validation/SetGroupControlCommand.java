/*
 * Applies one presentation attribute to the children of a named group control: mandatory, display
 * only or hidden, chosen by the integer passed in. Hidden applies to every child the iterator
 * returns; mandatory and display only touch only FieldRuntimeControl children. A group that is not
 * found is ignored rather than failing.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;

import java.util.Iterator;

public class SetGroupControlCommand extends ControlCommand {

    /**
     * Compared with CommandProcessor's ATTRIBUTE constants; a value that matches none leaves the
     * group unchanged, and the command still returns true.
     */
    private int presentationAttribute;

    public SetGroupControlCommand(String commandIn, String groupNameIn, String pageNameIn, int presentationAttributeIn, String actionScriptIdIn)
    {
        super(commandIn, groupNameIn, null, null, pageNameIn, actionScriptIdIn, false);
        presentationAttribute = presentationAttributeIn;
    }

    protected boolean executeCommand(RuntimeControl control)
        throws FormException
    {
		if (control != null) {
			FormUserState userState = getFormUserState();
			// 1 = mandatory, 2 = display only, 3 = hidden
			switch (presentationAttribute) {
			case CommandProcessor.ATTRIBUTE_MANDATORY:
				setFieldContentMandatory(userState, control);
				break;
			case CommandProcessor.ATTRIBUTE_DISPLAYONLY:
				setContentDisplayOnly(userState, control);
				break;
			case CommandProcessor.ATTRIBUTE_HIDDEN:
				setContentHidden(userState, control);
				break;
			}
		}
        return true;
    }

	private void setContentHidden(FormUserState userState, RuntimeControl control) {
		// Each helper asks the group for its child iterator with a new InheritableProperties on
		// every call.
		Iterator<RuntimeControl> children = control.getChildIterator(userState, new InheritableProperties());
		while(children.hasNext()) {
			RuntimeControl child = children.next();
			child.setHidden_script(getFormUserState(), true);
		}
	}

	private void setFieldContentMandatory(FormUserState userState, RuntimeControl control) {
		Iterator<RuntimeControl> children = control.getChildIterator(userState, new InheritableProperties());
		while(children.hasNext()) {
			RuntimeControl child = children.next();
			// Children that are not FieldRuntimeControl are left unchanged.
			if (child instanceof FieldRuntimeControl)
				((FieldRuntimeControl)child).setMandatory(getFormUserState(), true);
		}
	}

	private void setContentDisplayOnly(FormUserState userState, RuntimeControl control) {
		Iterator<RuntimeControl> children = control.getChildIterator(userState, new InheritableProperties());
		while(children.hasNext()) {
			RuntimeControl child = children.next();
			if (child instanceof FieldRuntimeControl)
				child.setDisplayOnly_script(getFormUserState(), true);
		}
	}

	/**
	 * Overridden to do nothing, so a group with no matching controls raises no error.
	 */
	@Override
	protected void failIfControlNotFound(RuntimeControl control) throws FormException {
		//If no fields or controls are found then just carry on regardless.
	}


}
