/*
 * Specialises the component editor for system services by returning fixed answers: system-service
 * wording, no test-mode run and no pages. During action setup, it replaces the texts, run and
 * properties entries of the shared component action set with system-service versions.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.SystemServiceFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.actions.MaintainSystemServiceTextsAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.RunSystemServiceAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.SystemServicePropertiesAction;

public class SystemServiceEditor extends ComponentEditor {

	public SystemServiceEditor(SystemServiceFunctionFrame functionFrame) {
        super(functionFrame);
    }

	public String getFunctionNameSingular() {
		return "system service";
	}
	
	public boolean runInTestMode() {
		return false;
	}

	public String getFieldTerminology() {
		return "system service field";
	}

	public void addAddtionalActions(DefaultEditorActions generic) {
		// The generic actions object must be a ComponentActions, or this cast throws a
		// ClassCastException.
		ComponentActions actions = (ComponentActions) generic;
		actions.maintainTextsAction = new MaintainSystemServiceTextsAction(this);
		actions.runComponentAction = new RunSystemServiceAction(this);
        actions.componentPropertiesAction = new SystemServicePropertiesAction(this);
	}
	
	public boolean supportsPages() {
		return false;
	}

}
