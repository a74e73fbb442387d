/*
 * Serves one configured kind of custom resource, so several instances can exist, each built from a
 * ResourceConfig and an entity type id. The permission name is derived from the config id,
 * loading, saving and deleting go through CustomSourceRespository, and renames re-key the loaded
 * object. Existence is restricted to custom source rows whose resource_type equals the config id.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentCount;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import lombok.SneakyThrows;

public class SvrResourceEntityType extends SvrBaseResourceEntityType {

	/**
	 * Held for existsInRepository, where its id filters custom_sources by resource type.
	 */
	private ResourceConfig config;
	
	public SvrResourceEntityType(ResourceConfig config, String entityTypeId) {
		// For a config id of "ftp" the permission becomes DESIGNER_RESOURCE_FTP; a null id throws
		// NullPointerException from toUpperCase before the object is built.
		super(entityTypeId, config.getName(), config.getPluralName(), "DESIGNER_RESOURCE_" + config.getId().toUpperCase(), "C");
		this.config = config;
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		CustomSource source = new CustomSource(entity.getIdentity());
		CustomSourceRespository.loadCustomSourceFromRepository(context, source, true);
		return source;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		CustomSource source = (CustomSource) object;
		CustomSourceRespository.saveCustomSource(context, source);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		CustomSource source = new CustomSource(entity.getIdentity());
		CustomSourceRespository.deleteCustomSource(context, source);
	}
	
	public void prepareForChangeEntity(Entity from, Entity to, UFSObject object, IUFSServletContextProxy context) throws FormException {
		CustomSource source = (CustomSource) object;
		// The source id is the only identity saveCustomSource receives from the object, so setting
		// it here decides where the renamed resource is stored.
		source.setSourceId(to.getIdentity());
	}
	
	/**
	 * SneakyThrows lets checked exceptions from the count query escape without being declared or
	 * wrapped in FormException.
	 */
	@SneakyThrows
	public boolean existsInRepository(final Entity entity, IUFSServletContextProxy context) throws FormException {
		String sql = "select count(source_id) as count from custom_sources where source_id = ? and resource_type = ?";
		
		PersistentCount pc = new PersistentCount(sql, "count") {
			// The paramNo argument is ignored; both parameters are set on every call, in the order
			// of the two placeholders.
			public void setStatementParams(int paramNo, PreparedStatement stmt) throws SQLException {
				stmt.setString(1, entity.getIdentity());
				stmt.setString(2, config.getId()); 
			}
		};
		
		// Exactly one matching row counts as present; zero rows, or two rows with the same id and
		// type, both report absent.
		return PersistenceHelper.Instance().doCountQuery(pc, context) == 1;
	}
}
