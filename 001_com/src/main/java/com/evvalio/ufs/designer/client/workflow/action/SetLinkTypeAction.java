/*
 * Undoable action that sets the routing type of workflow links. The inherited handling reads each
 * link's link-type memento through getMemento.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

/**
 * Allows a link's style to be set or reset to whatever's saved by the
 * ActionMemento.
 */
public class SetLinkTypeAction extends ReapplyMementoAction {

    private int _linkType;

    public SetLinkTypeAction()
    {
        super( MODE_REVERSE_ACTION );
    }

    public SetLinkTypeAction ( int linkType )
    {
        super( MODE_FORWARD_ACTION );
        _linkType=linkType;
    }

    public void actOn( Primitive p ) {
    	if (p instanceof WFLinkPrimitive) {
        // Runs before setLinkType, so the inherited handling sees the old type.
        super.actOn( p );
        ( ( WFLinkPrimitive ) p ).setLinkType(_linkType);
    	}
    }

    protected ActionMemento getMemento( Primitive p ) {
        return ( ( WFLinkPrimitive ) p ).getLinkTypeMemento();
    }

    public String toString()
    {
        // Only 0 reads as direct; any other value, such as 1, reads as angular.
        return "Set link " + ( _linkType == 0 ? "direct" : "angular" );
    }

}
