/*
 * Exposes the single global metadata object as a designer entity: loading builds a fresh
 * GlobalMetadata and fills it from the repository, and saving casts the object back and writes it.
 * Neither path reads the entity's identity, so every entity of this type addresses the same data.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;

public class SvrGlobalMetadataEntityType extends SvrEntityType {

	public SvrGlobalMetadataEntityType() {
		super("ET_GLOBAL_METADATA", "Global Metadata", "Global Metadata", "DESIGNER_SYSADMIN");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		GlobalMetadata metadata = new GlobalMetadata();
		metadata.loadGlobalMetadataFromRepository(context);

		return metadata;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		// The cast assumes the object was produced by this type's load; any other UFSObject throws
		// ClassCastException before anything is saved.
		GlobalMetadata metadata = (GlobalMetadata) object;
		metadata.saveGlobalMetadata(context);
	}

	// Global metadata is always treated as present in the repository
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		return true;
	}
}
