/*
 * Abstract server-side base for workflow activity entity types. Subclasses supply the type code,
 * names and authorisation name. They inherit loading, saving and deleting through the Activity
 * class, a usage lookup in workflow_node, and a check that blocks creating a duplicate name.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.workflow.server.process.activity.Activity;

import java.util.HashSet;

public abstract class SvrWFActivityEntityType extends SvrEntityType {
//*** Public Constructors ***
	public SvrWFActivityEntityType(String type, String singular, String plural, String authName) {
		super(type, singular, plural, authName);
	}

	@Override
	public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// The base read result is cast to Activity, and edit() is called on it before it is
		// returned to the designer.
		Activity activity = (Activity) super.readForDesigner(entity,proxy);
		activity.edit();
		return activity;
	}

	@Override
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		return new Activity(entity.getIdentity(), proxy);
	}

	@Override
	public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException{
		((Activity) object).saveActivity(proxy);
	}

	@Override
	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Deletion goes through a static call on Activity by identity, so no Activity is loaded
		// first.
		Activity.DeleteActivity(entity.getIdentity(), proxy);
	}

	@Override
	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		UsageBasicQuery query = new UsageBasicQuery(new HashSet(), proxy);
		// Each workflow process that has a node referencing the activity counts as a usage and is
		// mapped to ET_WF_PROCESS.
		query.addUsages("select process_name from workflow_node where activity_id = ?" , entity, "process_name", "ET_WF_PROCESS");
		return query.getUsagesAsArray(true);
	}

	@Override
	public boolean canCreate(Entity entity, IUFSServletContextProxy proxy)
	throws com.evvalio.ufs.kernel.FormException {
		// The query has no class filter, so the name may not match any non-deleted activity of any
		// kind.
		String sql = "select count(name) as count from workflow_activity where name=? and deleted = 'N'";
		// The count helper returns true when a match exists, so the negation allows creation only
		// when the name is free.
		return !doEntityCountQuery(sql, entity, proxy);
	}

}
