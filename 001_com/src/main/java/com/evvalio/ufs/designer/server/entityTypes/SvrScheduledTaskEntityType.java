/*
 * Registers scheduled tasks as an entity type with ids, labels and the scheduler administration
 * permission, inheriting every repository operation from the base entity type.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;

public class SvrScheduledTaskEntityType extends SvrEntityType {

	public SvrScheduledTaskEntityType() {
		super("ET_SCHEDULED_TASK", "Scheduled Task", "Scheduled Tasks", "DESIGNER_SCHEDULER_ADMINISTRATION");
	}
}
