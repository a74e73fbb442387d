/*
 * Server-side handling of action scripts that belong to a designer project, where each entity is
 * treated as a ProjectEntity whose identity and project id together key the script. Loading,
 * saving and deleting go through ActionScriptRepository, and authorisation is checked against the
 * owning project. prepareForChangeEntity re-keys an in-memory script before it is saved under a
 * new identity or project. findUsages collects the forms and components whose event actions
 * reference the script, and existsInRepository counts the matching rows in action_scripts.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentCount;
import com.evvalio.ufs.validation.ActionScript;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import javax.security.auth.Subject;

public class SvrScriptEntityType extends SvrEntityType
{
	public void authorise(UFSServletContextProxy proxy, Subject subject, Entity entity, Entity context, String function) throws FormSecurityException {
		// The cast assumes every script entity is a ProjectEntity; any other Entity fails here
		// with a ClassCastException.
		ProjectEntity projEntity = (ProjectEntity) entity;
		String projectId = projEntity.getProjectId();
		// Scripts are stored in their project, so creating a script
		// is checked as a Write on that project.
		if (StringUtil.areStringsEqual(function, "Create")) {
			function = "Write";
		}
		// Any function other than Create is passed through unchanged and checked against the
		// script's own project id.
		proxy.isAuthorised(subject, "DESIGNER_PROJECT", projectId
				, function, true);
	}

	public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// The element factory's result is cast to ActionScript, so a different object type for
		// this entity fails here.
		return (ActionScript) proxy.getElementFactory().getEntity(entity);
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		ProjectEntity projEntity = (ProjectEntity) entity;
		String projectId = projEntity.getProjectId();

		// The script starts holding only its key, and the repository call fills in the rest of its
		// content.
		ActionScript actionScript = new ActionScript(projEntity.getIdentity(), projectId);
		ActionScriptRepository.loadFromRepository(proxy,actionScript);
		return actionScript;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException {
		ActionScript script = (ActionScript) object;
		ActionScriptRepository.saveActionScript(proxy,script);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		ProjectEntity projEntity = (ProjectEntity) entity;
		// Deletion needs only the key, so a bare ActionScript with the identity and project id is
		// enough.
		ActionScript script = new ActionScript(projEntity.getIdentity(),projEntity.getProjectId());
		ActionScriptRepository.deleteActionScript(proxy, script);
	}

	public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException {
		// Both the id and the project id are copied from the new entity, so a script can be moved
		// to another project as well as renamed.
		ProjectEntity destProjEntity = (ProjectEntity) newEntity;
		((ActionScript) object).setId(destProjEntity.getIdentity());
		((ActionScript) object).setProjectId(destProjEntity.getProjectId());
	}

	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		final HashSet usages = new HashSet();

		// This query overrides row processing to build a form entity from each row's form_id and
		// form_type, which is why its column and type arguments below are null.
		UsageBasicQuery script = new UsageBasicQuery(usages, proxy) {
			public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException {
				usages.add(Form.getEntity(rs.getString("form_id"), rs.getInt("form_type")));
			}
		};

		// This plain query maps each component_id to an ET_COMPONENT entity using the column and
		// type passed to addUsages.
		UsageBasicQuery query = new UsageBasicQuery(usages, proxy);

		script.addUsages("select f.form_id, f.form_type from event_action_scripts e, forms f where e.action_script_id = ? and e.form_id = f.form_id", entity, null, null);
		query.addUsages("select c.component_id from event_action_scripts e, ufs_components c where e.action_script_id = ? and e.form_id = c.component_id", entity, "component_id", "ET_COMPONENT");

		// both queries share the same usages set
		return query.getUsagesAsArray(true);
	}

	public boolean existsInRepository(Entity entity, final IUFSServletContextProxy proxy) throws FormException {
		final String sql;
		sql = "select count(action_script_id) as count from action_scripts where project_id = ? and action_script_id = ?";

		PersistentCount pc = new PersistentCount(sql, "count") {
			public void setStatementParams(int index, PreparedStatement stmt) throws SQLException {
				stmt.setString(1, ((ProjectEntity)entity).getProjectId());
				stmt.setString(2, entity.getIdentity());
			}
		};
		// Returns true only when exactly one row matches, so a count of zero means the script is
		// absent.
		return (PersistenceHelper.Instance().doCountQuery(pc, proxy) == 1);
	}

	/**
	 * The type code is ET_SCRIPT, while authorisation uses the DESIGNER_PROJECT name.
	 */
	public SvrScriptEntityType() {
		super("ET_SCRIPT", "Script", "Scripts", "DESIGNER_PROJECT");
	}
}
