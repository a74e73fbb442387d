/*
 * Workflow version of the group action. It plugs workflow types into the generic grouping logic:
 * new groups are WFElementGroup instances on the same page model, and the ungroup action it
 * creates is a WFUngroupAction that shares the page and selection models.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFElementGroup;

public class WFGroupAction extends GroupAction {

    public WFGroupAction( PageModel model, SelectionModel selectionModel ) {
        super( model, selectionModel );
    }

    protected DrawingElementGroup createNewDrawingElementGroup() {
        return new WFElementGroup( _model );
    }

    protected UngroupAction createNewUngroupAction() {
        return new WFUngroupAction( _model, _selectionModel );    }

}
