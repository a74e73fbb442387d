/*
 * Undo/redo action that applies a stored configuration memento to a workflow link and then fires a
 * change on the link's process model. It follows the node variant but checks for links directly
 * instead of through a subclass hook.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.LinkConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

/**
 * Allows a link's configuration to be set or reset to whatever's saved by the
 * ActionMemento.
 */
public class ConfigureLinkAction extends ReapplyMementoAction {

    private ActionMemento _config;

    public ConfigureLinkAction() {
        super ( MODE_REVERSE_ACTION );
    }
    
    public ConfigureLinkAction ( ActionMemento config )
    {
        super( MODE_FORWARD_ACTION );
        _config = config;
    }
    
    public void actOn( Primitive p ) {
    	
    	// Primitives that are not links are skipped, so in a mixed selection only the links
    	// change.
    	if (p instanceof WFLinkPrimitive) {

        super.actOn( p );
        _config.applyTo( p );
        ( ( WFLinkPrimitive ) p ).getProcessModel().fireModelChanged();

    	}

    }

    protected ActionMemento getMemento( Primitive p ) {
        return ( ( WFLinkPrimitive ) p ).getConfigMemento();
    }

   public String toString()
    {
        // Casts the memento to LinkConfig to build the label from its undo/redo text.
        return "Configure link: " + ( ( LinkConfig ) _config ).getUndoRedoString();
    }

}
