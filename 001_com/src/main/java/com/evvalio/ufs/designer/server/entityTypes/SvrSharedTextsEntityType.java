/*
 * Server-side handling of the shared texts, which are loaded and saved as one whole set through
 * SharedTextsLoader rather than per entity.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.SharedTextsLoader;

public class SvrSharedTextsEntityType extends SvrEntityType {
	public SvrSharedTextsEntityType(){
		super("ET_SHARED_TEXTS", "Shared Texts", "Shared Texts", "DESIGNER_SHARED_TEXTS");
	}

	/**
	 * <p>
	 * read <code>UFSObject</code> of this <code>Entity</code> from the repository.
	 */
	@Override
	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy)  throws FormException{
		// The entity argument is ignored, and a new loader reads all shared texts on each call.
		return new SharedTextsLoader().loadAllSharedTexts(proxy);
	}

	@Override
	public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException {

		SharedTexts sharedTexts = (SharedTexts) object;
		// Only the inner map of the SharedTexts object is handed to the loader for updating.
		new SharedTextsLoader().updateTexts( sharedTexts.getInnerMap(), proxy);
	}

	@Override
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// Returns true for any entity, so existence is never checked against the repository.
		return true;
	}

}
