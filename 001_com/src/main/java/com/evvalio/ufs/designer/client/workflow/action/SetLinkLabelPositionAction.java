/*
 * Undoable action that sets the label position of workflow links. The inherited memento handling
 * reads each link's label-position memento through getMemento.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

/**
 * Allows a link's label position to be set or reset to whatever's saved by the
 * ActionMemento.
 */
public class SetLinkLabelPositionAction extends ReapplyMementoAction {

    /**
     * Coded as 1 for start, 2 for end and any other value for middle, going by the toString
     * mapping.
     */
    private int _linkLabelPosition;

    public SetLinkLabelPositionAction()
    {
        super( MODE_REVERSE_ACTION );
    }

    public SetLinkLabelPositionAction ( int linkLabelPosition )
    {
        super( MODE_FORWARD_ACTION );
        _linkLabelPosition=linkLabelPosition;
    }

    public void actOn( Primitive p ) {
        if( p instanceof WFLinkPrimitive) {

            // Runs before the setter, so the inherited handling sees the position that is about to
            // be replaced.
            super.actOn( p );
            ( ( WFLinkPrimitive ) p ).setLinkLabelPosition(_linkLabelPosition);
        }
    }

    protected ActionMemento getMemento( Primitive p ) {
        return ( ( WFLinkPrimitive ) p ).getLinkLabelPositionMemento();
    }

    public String toString()
    {
        // For example, 0 gives "Set link label to middle", and 1 gives the start label with a
        // doubled space before "start".
        return "Set link label to " + ( _linkLabelPosition == 1 ? " start" : (_linkLabelPosition == 2 ? "end" : "middle") );
    }

}
