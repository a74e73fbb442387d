/*
 * Maps MQ resource entities onto MQSource objects held by MQSourceRepository. Loading and deleting
 * both build an MQSource keyed by the entity identity, saving writes the given MQSource back, and
 * prepareForChangeEntity re-keys the loaded object to the target identity.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.MQSourceRepository;
import com.evvalio.ufs.mapping.MQSource;

public class SvrMQResourceEntityType extends SvrBaseResourceEntityType {
	
	public SvrMQResourceEntityType() {
		// The trailing "M" is passed to the base resource type beside the permission name; the
		// print and configured resource types pass "P" and "C" in the same place.
		super("ET_MESSAGE_RESOURCE", "MQ Resource", "MQ Resources", "DESIGNER_MQ_RESOURCE", "M");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		MQSource source = new MQSource(entity.getIdentity());
		MQSourceRepository.loadMQSourceFromRepository(context, source, true);
		return source;
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		MQSource source = (MQSource) object;
		MQSourceRepository.saveMQSource(context, source);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		MQSource source = new MQSource(entity.getIdentity());
		// Deletion needs only the identity, so a bare MQSource carrying that id is passed instead
		// of loading the full resource first.
		MQSourceRepository.deleteMQSource(context, source);
	}
	
	public void prepareForChangeEntity(Entity from, Entity to, UFSObject object, IUFSServletContextProxy context) throws FormException {
		MQSource source = (MQSource) object;
		source.setSourceId(to.getIdentity());
	}
}
