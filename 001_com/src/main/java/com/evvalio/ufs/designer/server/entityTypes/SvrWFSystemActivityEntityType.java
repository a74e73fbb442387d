/*
 * Registers system activities as a designer entity type, taking all behaviour from
 * SvrWFActivityEntityType except the existence check.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;

public class SvrWFSystemActivityEntityType extends SvrWFActivityEntityType {

	/**
	 * Constructor for SvrWFSystemActivityEntityType.
	 */
	public SvrWFSystemActivityEntityType() {
		super(
			"ET_WF_SYSTEM_ACTIVITY",
			"System Activity",
			"System Activities",
			"DESIGNER_WF_SYSTEM_ACTIVITY");
	}

	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Only non-deleted activities whose class column contains FPLActivity count, so other
		// activity kinds sharing the name are ignored.
		String sql = "select count(name) as count from workflow_activity where class LIKE '%FPLActivity%' and name=? and deleted = 'N'";
		return doEntityCountQuery(sql, entity, proxy);
	}
	
}
