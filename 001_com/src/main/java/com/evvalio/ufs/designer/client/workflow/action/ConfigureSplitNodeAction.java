/*
 * Configure-node action limited to split nodes: the no-argument form builds the reverse instance
 * and the memento form the forward one, and the abstract base applies everything.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.SplitNodePrimitive;

public class ConfigureSplitNodeAction extends AbstractConfigureNodeAction {

	public ConfigureSplitNodeAction() {
		super ();
	}

	public ConfigureSplitNodeAction(ActionMemento config) {
		super(config);
	}
	
	protected boolean primitiveIsSupported(Primitive p) {
	    return p instanceof SplitNodePrimitive;
	}
}
