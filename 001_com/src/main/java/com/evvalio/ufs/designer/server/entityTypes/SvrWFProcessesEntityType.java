/*
 * Adapts workflow processes to the designer's entity-type framework. Loading builds a
 * DesignerWorkflowProcess from the entity identity, and reading for the designer completes that
 * object. Saving and deleting go through WorkflowProcess. Existence counts non-deleted
 * workflow_process rows, and usages come from two reference queries merged into one sorted result.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

import java.util.HashSet;

public class SvrWFProcessesEntityType extends SvrEntityType {

	/**
	 * Constructor for SvrWFProcessesEntityType.
	 */
	public SvrWFProcessesEntityType() {
		super(
			"ET_WF_PROCESS",
			"Process",
			"Processes",
			"DESIGNER_WF_PROCESS");
	}

	public boolean canCache(Entity entity, UFSObject obj) {
		// Only DesignerWorkflowProcess instances are reported cacheable; any other UFSObject, or
		// null, gives false.
		return (obj instanceof DesignerWorkflowProcess);
	}
	
	public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		DesignerWorkflowProcess dwp = (DesignerWorkflowProcess)super.readForDesigner(entity, proxy);
		dwp.completeForDesigner(proxy);
		// edit() is called only when the latest version is already released; otherwise the process
		// is returned as read.
		if(dwp.getLatest().isReleased())
		{
			dwp.edit();
		}
		return dwp;
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		return new DesignerWorkflowProcess(entity.getIdentity(), proxy);
	}

	public void saveToRepository(UFSObject theObject, IUFSServletContextProxy proxy) throws FormException {
		((WorkflowProcess)theObject).save(proxy);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		WorkflowProcess.DeleteProcess(entity.getIdentity(), proxy);
	}
	
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
	{
		// Rows whose deleted flag is anything other than 'N' do not count as existing.
		String sql = "select count(name) as count from workflow_process where deleted = 'N' and name=?";
		return doEntityCountQuery(sql, entity, proxy);
	}

	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Both queries fill one HashSet, so a process found by both queries is merged as far as
		// Entity equality allows.
		UsageBasicQuery query = new UsageBasicQuery(new HashSet(), proxy);
		query.addUsages(
			"select name from workflow_versioned_process where error_recovery = ?",
			entity,
			"name",
			"ET_WF_PROCESS");
		// Processes containing a node whose sub-process is this one are reported by their own
		// process_name.
		query.addUsages(
			"select process_name from workflow_node where sub_process_name = ?",
			entity,
			"process_name",
			"ET_WF_PROCESS");
		// Passing true sorts the array, which needs Entity to be Comparable.
		return query.getUsagesAsArray(true);
	}
}
