/*
 * Server-side handling of the system texts, which are loaded and saved as one whole set through
 * SystemTextsLoader rather than per entity.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.SystemTextsLoader;

public class SvrSystemTextsEntityType extends SvrEntityType {
	public SvrSystemTextsEntityType(){
		super("ET_SYSTEM_TEXTS", "System Texts", "System Texts", "DESIGNER_SYSTEM_TEXTS");
	}

	/**
	 * <p>
	 * read <code>UFSObject</code> of this <code>Entity</code> from the repository.
	 */
	@Override
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy)  throws FormException{
		// The entity argument is ignored, and a new loader reads all system texts on each call.
		return new SystemTextsLoader().loadAllSystemTexts(proxy);
	}

	@Override
	public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException {
		SystemTexts systemTexts = (SystemTexts) object;
		// Only the inner map of the SystemTexts object is handed to the loader for updating.
		new SystemTextsLoader().updateTexts( systemTexts.getInnerMap(), proxy);
	}

	@Override
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// Returns true for any entity, so existence is never checked against the repository.
		return true;
	}

}
