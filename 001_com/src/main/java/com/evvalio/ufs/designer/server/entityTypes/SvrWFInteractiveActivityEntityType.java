/*
 * Workflow activity entity type for interactive activities; it differs from its base only in how
 * existence is checked.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

public class SvrWFInteractiveActivityEntityType extends SvrWFActivityEntityType {

	public SvrWFInteractiveActivityEntityType(){
		super("ET_WF_INTERACTIVE_ACTIVITY", "Interactive Activity", "Interactive Activities", "DESIGNER_WF_INTERACTIVE_ACTIVITY");
	}

	@Override
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Matches only non-deleted activities with this name whose class contains
		// InteractiveActivity, so other activity kinds sharing the name are not found.
		String sql= "select count(name) as count from workflow_activity where class LIKE '%InteractiveActivity%' and name=? and deleted = 'N'";
		return doEntityCountQuery(sql, entity, proxy);
	}
}
