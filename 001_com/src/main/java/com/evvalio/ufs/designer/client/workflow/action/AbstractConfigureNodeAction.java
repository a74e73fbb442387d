/*
 * Undo/redo action that applies a stored configuration memento to a workflow node and then fires a
 * change on the node's process model. Subclasses decide which node types qualify through
 * primitiveIsSupported. The inherited memento handling reads the node's current configuration
 * through getMemento.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

public abstract class AbstractConfigureNodeAction extends ReapplyMementoAction {

    private ActionMemento _config;

    public AbstractConfigureNodeAction() {
        super( MODE_REVERSE_ACTION );
    }

    public AbstractConfigureNodeAction ( ActionMemento config ) {
        super( MODE_FORWARD_ACTION );
        _config = config;

    }

    public void actOn( Primitive p ) {

        if ( primitiveIsSupported( p ) ) {

            // Runs before applyTo, so anything the inherited handling reads through getMemento is
            // the configuration before this change.
            super.actOn( p );
            _config.applyTo( p );
            ( ( WFNodePrimitive ) p ).getProcessModel().fireModelChanged();

        }

    }

    protected abstract boolean primitiveIsSupported( Primitive p );

    protected ActionMemento getMemento( Primitive p ) {
        return ( ( WFNodePrimitive ) p ).getConfigMemento();
    }

    public String toString()
    {
        return "Configure Node: " + _config.getUndoRedoString();
    }

}
