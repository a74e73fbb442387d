package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.kernel.repository.source.PrintSourceRepository;
import com.evvalio.ufs.mapping.PrintSource;

public class SvrPrintResourceEntityType extends SvrBaseResourceEntityType {
	
	public SvrPrintResourceEntityType() {
		super("ET_PRINT_RESOURCE", "Printing Resource", "Printing Resources", "DESIGNER_PRINTING_RESOURCE", "P");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		PrintSource source = new PrintSource(entity.getIdentity());
		// Loading goes through PrintSourceRepository, while saving and deleting go through
		// CustomSourceRespository.
		PrintSourceRepository.loadCustomSourceFromRepository(context, source);
		return source;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		PrintSource source = (PrintSource) object;
		CustomSourceRespository.saveCustomSource(context, source);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		// Deletion needs only the source id, so an empty source carrying the identity is enough.
		PrintSource source = new PrintSource(entity.getIdentity());
		CustomSourceRespository.deleteCustomSource(context, source);
	}
	
	public void prepareForChangeEntity(Entity from, Entity to, UFSObject object, IUFSServletContextProxy context) throws FormException {
		PrintSource source = (PrintSource) object;
		// The source id is rewritten to the new identity so the save after a rename uses the new
		// name.
		source.setSourceId(to.getIdentity());
	}
}
