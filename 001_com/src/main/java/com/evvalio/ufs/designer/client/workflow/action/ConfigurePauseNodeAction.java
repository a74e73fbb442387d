package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.PauseNodePrimitive;

/**
 * Allows a pause node's configuration to be set or reset to whatever's saved by the
 * ActionMemento.
 */
public class ConfigurePauseNodeAction extends AbstractConfigureNodeAction {

	/**
	 * Both constructors defer to AbstractConfigureNodeAction, which passes 1 or 0 to
	 * ReapplyMementoAction.
	 */
	public ConfigurePauseNodeAction() {
		super ();
	}

	public ConfigurePauseNodeAction(ActionMemento config) {
		super(config);
	}

	/**
	 * Only pause nodes are configured.
	 */
	protected boolean primitiveIsSupported(Primitive p) {
		return p instanceof PauseNodePrimitive;
	}
}
