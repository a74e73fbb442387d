/*
 * Describes business projects and the entities that belong to them. Deleting a project constructs
 * it with a false flag and removes it, while delete locks and implied deletes both list the
 * project's scripts, its forms and its message set as children, so those are locked and removed
 * with the project. Existence is checked against the projects table.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Project;

import java.util.ArrayList;
import java.util.Vector;

public class SvrProjectEntityType extends SvrEntityType {

	public SvrProjectEntityType() {
		super("ET_BUSINESS_PROJECT", "Business project", "Business projects", "PROJECT");
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		// Constructed with false here, whereas getChildEntities constructs with true before
		// reading scripts and components.
		Project project = new Project(entity.getIdentity(), context, false);
		project.deleteProjectFromRepository(context);
	}
	
	public Entity[] getImpliedLockEntities(IUFSServletContextProxy context, Entity entity, int lockType) throws FormException {
		// Only delete locks extend to the children; every other lock type falls back to the base
		// behaviour.
		if (lockType == EntityCommand.LOCK_OP_DELETE)
			return getChildEntities(context, entity);

		return super.getImpliedLockEntities(context, entity, lockType);
	}

	public Entity[] getImpliedDeleteEntities(IUFSServletContextProxy context, Entity entity) throws FormException {
		return getChildEntities(context, entity);
	}
	
	private Entity[] getChildEntities(IUFSServletContextProxy context, Entity entity) throws FormException {
		Project project = new Project(entity.getIdentity(), context, true);
		ArrayList entities = new ArrayList();
		
		Vector scripts = project.getScripts();
		for (int i=0; i<scripts.size(); i++) {
			// Scripts are built as ProjectEntity with the project id attached, whereas forms below
			// are plain entities.
			entities.add(new ProjectEntity((String) scripts.elementAt(i), "ET_SCRIPT", project.getProjectId()));
		}

		Vector forms = project.getComponents();
		for (int i=0; i<forms.size(); i++) {
			entities.add(new Entity((String) forms.elementAt(i), "ET_FORM"));
		}
		
		// The message set is always added, so a project with no scripts and no forms still yields
		// exactly one child entity.
		entities.add(new Entity(project.getProjectId(), "ET_MESSAGES"));
		
		return (Entity[]) entities.toArray(new Entity[entities.size()]);
	}
	
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String sql = "select count(project_id) as count from projects where project_id = ?";
		return doEntityCountQuery(sql, entity, context);
	}
}
