/*
 * Server-side handling of stored procedure resources, built on the shared resource entity type.
 * Each StoredProcedureSource is keyed by the entity identity and is read, written and removed
 * through StoredProcedureRepository.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.StoredProcedureRepository;
import com.evvalio.ufs.mapping.StoredProcedureSource;

public class SvrStoredProcedureResourceEntityType extends SvrBaseResourceEntityType {

// *** Constructors ***
	public SvrStoredProcedureResourceEntityType() {
		// The base resource type receives an extra "S" argument after the usual type code, names
		// and authorisation name.
		super("ET_STORED_PROCEDURE_RESOURCE", "Stored Procedure Resource", "Stored Procedure Resources", "DESIGNER_STORED_PROCEDURE_RESOURCE", "S");
	}
// *** Public Overridden methods ***

	@Override
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// The source starts holding only its identity, and the repository call fills in the rest.
		StoredProcedureSource source = new StoredProcedureSource(entity.getIdentity());
		StoredProcedureRepository.loadStoredProcedureSourceFromRepository(proxy,source);
		return source;
	}

	public void saveToRepository(UFSObject object,IUFSServletContextProxy proxy) throws FormException {
		StoredProcedureRepository.saveStoredProcedureSource(proxy,(StoredProcedureSource) object);
	}

	@Override
	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Deletion needs only the key, so a bare source holding the identity is built for it.
		StoredProcedureSource s = new StoredProcedureSource(entity.getIdentity());
		StoredProcedureRepository.deleteStoredProcedureSource(proxy, s);
	}

	/**
	 * Re-keys the loaded source to the new identity before it is saved under that name.
	 */
	@Override
	public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException {
		((StoredProcedureSource) object).setSourceId(newEntity.getIdentity());
	}

}
