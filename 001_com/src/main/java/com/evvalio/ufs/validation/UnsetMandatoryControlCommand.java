/*
 * Makes a single field optional by clearing its mandatory flag in the form user state.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;

	public class UnsetMandatoryControlCommand extends ControlCommand {

		public UnsetMandatoryControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn,String pageNameIn,
				String actionScriptIdIn) {
			super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn,false);
		}

		protected boolean executeCommand(RuntimeControl control) throws FormException{

			// The cast matches commandCanBeExecuted, which accepts only
			// CommonRuntimeFieldInterface controls; the fop, table and page names go to the
			// ControlCommand constructor unchanged.
			CommonRuntimeFieldInterface runtimeFieldInterface = (CommonRuntimeFieldInterface)control;
			runtimeFieldInterface.setMandatory(getFormUserState(), false);

			return true;
		}

		protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException{
			return (control instanceof CommonRuntimeFieldInterface);
		}






	}
