/*
 * Specialises the component editor for integration services: each override returns a fixed answer,
 * so the editor uses integration-service wording, never runs in test mode and offers no pages.
 * When the editor sets up its actions, it replaces several entries of the shared component action
 * set with integration-specific ones, including the action that builds an integration resource.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.IntegrationFormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.actions.BuildIntegrationResourceAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.IntegrationServicePropertiesAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.MaintainIntegrationTextsAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.RunIntegrationServiceAction;

public class IntegrationEditor extends ComponentEditor {
    public IntegrationEditor(IntegrationFormFunctionFrame functionFrame) {
        super(functionFrame);
    }

    public String getFunctionNameSingular() {
        return "integration service";
    }

    public boolean runInTestMode() {
        return false;
    }

    public String getFieldTerminology() {
        return "integration service field";
    }

    public boolean supportsPages() {
        return false;
    }

    public void addAddtionalActions(DefaultEditorActions generic) {
        // The cast needs the generic actions object to be a ComponentActions; any other subtype
        // throws a ClassCastException here.
        ComponentActions actions = (ComponentActions) generic;
        actions.maintainTextsAction = new MaintainIntegrationTextsAction(this);
        actions.componentPropertiesAction = new IntegrationServicePropertiesAction(this);
        actions.runComponentAction = new RunIntegrationServiceAction(this);
        actions.createIntegrationResource = new BuildIntegrationResourceAction(this);
    }
}
