/*
 * Configure-node action limited to decision nodes: the no-argument form builds the reverse
 * instance and the memento form the forward one, and the abstract base does all the applying.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.DecisionNodePrimitive;

public class ConfigureDecisionNodeAction extends AbstractConfigureNodeAction {

	public ConfigureDecisionNodeAction() {
		super ();
	}

	public ConfigureDecisionNodeAction(ActionMemento config) {
		super(config);
	}

	protected boolean primitiveIsSupported(Primitive p) {
		return p instanceof DecisionNodePrimitive;
	}
}
