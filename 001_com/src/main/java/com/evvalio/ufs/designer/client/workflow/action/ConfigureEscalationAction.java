/*
 * Undo/redo action for a node's escalators. It accepts any workflow node and reads the escalators
 * memento instead of the general configuration memento the base class uses.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

public class ConfigureEscalationAction extends AbstractConfigureNodeAction {

	/**
	 * Set once at construction and used only for the undo/redo label; it stays null for the
	 * reverse instance.
	 */
	String nodeName = null;
	
	public ConfigureEscalationAction() {
		super ();
	}

	public ConfigureEscalationAction(ActionMemento config, WFNodePrimitive node) {
		super(config);
		this.nodeName = node.getName();
	}

	protected boolean primitiveIsSupported(Primitive p) {
		return p instanceof WFNodePrimitive;
	}
	
	protected ActionMemento getMemento( Primitive p ) {
        return ( ( WFNodePrimitive ) p ).getEscalatorsMemento();
    }
	
    public String toString() {
        return "Configure escalator(s) for " + nodeName;
    }

}
