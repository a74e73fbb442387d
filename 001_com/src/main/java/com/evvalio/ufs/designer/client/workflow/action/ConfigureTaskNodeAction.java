/*
 * Configure-node action limited to task nodes: the no-argument form builds the reverse instance
 * and the memento form the forward one, and the abstract base applies everything.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;

public class ConfigureTaskNodeAction extends AbstractConfigureNodeAction {

	public ConfigureTaskNodeAction() {
		super ();
	}

	public ConfigureTaskNodeAction(ActionMemento config) {
		super(config);
	}
	
	protected boolean primitiveIsSupported(Primitive p) {
	    return p instanceof TaskNodePrimitive;
	}
}
