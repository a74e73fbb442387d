/*
 * Applies UNSET MANDATORY, ENABLED or HIDDEN to the contents of a named group rather than to the
 * group control itself. The group name is passed as the control id, with no fop or table.
 * executeCommand walks the children returned by getChildIterator. Hidden is cleared on every
 * child, while mandatory and display-only are cleared only on FieldRuntimeControl children.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;

import java.util.Iterator;

public class UnsetGroupControlCommand extends ControlCommand {

	/**
	 * Attribute code, compared with the CommandProcessor ATTRIBUTE constants; any other code makes
	 * execution a successful no-op.
	 */
	private int presentationAttribute;

	public UnsetGroupControlCommand(String commandIn, String groupNameIn,String pageNameIn,int presentationAttributeIn,String actionScriptIdIn){
		super(commandIn,groupNameIn,null,null,pageNameIn,actionScriptIdIn,false);
		presentationAttribute = presentationAttributeIn;
	}


	protected boolean executeCommand(RuntimeControl control) throws FormException {

		// A null control returns true without changes; together with the empty
		// failIfControlNotFound, a missing group never fails the command.
		if (control!=null){
			switch(presentationAttribute){

				// UNSET <groupname> MANDATORY
				case CommandProcessor.ATTRIBUTE_MANDATORY :  unsetFieldContentMandatory(control);
						  break;

				// UNSET <groupname> ENABLED
				case CommandProcessor.ATTRIBUTE_DISPLAYONLY :  unsetContentDisplayOnly(control);
						  break;

				// UNSET <groupname> HIDDEN
				case CommandProcessor.ATTRIBUTE_HIDDEN : unsetContentHidden(control);
				         break;
			}
		}
		return true;
	}

	protected void failIfControlNotFound(RuntimeControl control) throws FormException {
		// override to always pass a null group name. Silently do nothing.
	}

	// this command allows the group name of a loop fieldgroup to be null so will quietly ignore it.

	private void unsetContentHidden(RuntimeControl control){

		Iterator<RuntimeControl> children = control.getChildIterator(getFormUserState(), new InheritableProperties());
		while (children.hasNext()){
			RuntimeControl child = children.next();
			// Hidden is cleared on every child whatever its type, unlike the mandatory and
			// display-only cases, which touch only FieldRuntimeControl children.
			child.setHidden_script(getFormUserState(), false);

		}
	}

	private void unsetFieldContentMandatory(RuntimeControl control){

		Iterator<RuntimeControl> children = control.getChildIterator(getFormUserState(), new InheritableProperties());
		while (children.hasNext()){
			RuntimeControl child = children.next();
			if (child instanceof FieldRuntimeControl){
				((FieldRuntimeControl)child).setMandatory(getFormUserState(),false);
			}
		}

	}

	private void unsetContentDisplayOnly(RuntimeControl control){

		Iterator<RuntimeControl> children = control.getChildIterator(getFormUserState(), new InheritableProperties());
		while (children.hasNext()){
			RuntimeControl child = children.next();
			if (child instanceof FieldRuntimeControl){
				child.setDisplayOnly_script(getFormUserState(), false);
			}
		}
	}






}
