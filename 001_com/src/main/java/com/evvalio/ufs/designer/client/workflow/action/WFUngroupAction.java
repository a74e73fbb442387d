/*
 * Workflow version of the ungroup action. The group action it creates is a WFGroupAction on the
 * same page and selection models.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;

public class WFUngroupAction extends UngroupAction {

    public WFUngroupAction( PageModel model, SelectionModel selectionModel ) {
        super( model, selectionModel );
    }

    protected GroupAction createNewGroupAction() {
        return new WFGroupAction( _model, _selectionModel );
    }

}
