/*
 * Builds a delete action aimed at the one process entity shown by a workflow editor, with a
 * tooltip that uses the editor's singular function name.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.entities.DeleteAction;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFProcessEntityType;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.server.entities.Entity;

public class DeleteProcessAction extends DeleteAction {
    public DeleteProcessAction(WorkflowEditor viewer) {
        Entity e = WFProcessEntityType.makeEntity(viewer.getWorkflowModel().getProcessId());
        // The array holds exactly one entity, so the action targets only the editor's own process.
        initialise(new Entity[]{e} , 2 , true);
        putValue(SHORT_DESCRIPTION , "Delete the " +viewer.getFunctionNameSingular());
    }
}
