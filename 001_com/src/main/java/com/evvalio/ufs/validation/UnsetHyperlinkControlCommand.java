/*
 * Handles UNSET of hyperlink mode on common runtime fields that are not buttons, changing three
 * settings in the form user state.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;

public class UnsetHyperlinkControlCommand extends ControlCommand {

		public UnsetHyperlinkControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn,String pageNameIn,
				String actionScriptIdIn) {
			super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn,false);
		}

		protected boolean executeCommand(RuntimeControl control) throws FormException{

			CommonRuntimeFieldInterface runtimeFieldInterface = (CommonRuntimeFieldInterface)control;

			// UNSET CONTROL MODE HYPERLINK
			//
			// Removes the hyperlink from the control, turns off immediate validation
			// and makes the control display only.
			//
            FormUserState formUserState = getFormUserState();
			runtimeFieldInterface.setHyperlink(formUserState,false);
			runtimeFieldInterface.setImmediateValidation(formUserState, false);
			control.setDisplayOnly_script(formUserState, true);
			return true;
		}

		protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException{
			// Buttons are rejected through their field control, and any control that is not a
			// CommonRuntimeFieldInterface fails the check, which keeps the cast in executeCommand
			// valid.
			return (control instanceof CommonRuntimeFieldInterface &&
					!((CommonRuntimeFieldInterface)control).getFieldControl().isButton());
		}
	}
