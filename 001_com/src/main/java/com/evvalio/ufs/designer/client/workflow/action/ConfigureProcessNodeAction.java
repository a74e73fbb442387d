/*
 * Configure-node action limited to process nodes: the no-argument form builds the reverse instance
 * and the memento form the forward one, and the abstract base does all the applying.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodePrimitive;

public class ConfigureProcessNodeAction extends AbstractConfigureNodeAction {

	public ConfigureProcessNodeAction() {
		super ();
	}

	public ConfigureProcessNodeAction(ActionMemento config) {
		super(config);
	}

	protected boolean primitiveIsSupported(Primitive p) {
		return p instanceof ProcessNodePrimitive;
	}
}
