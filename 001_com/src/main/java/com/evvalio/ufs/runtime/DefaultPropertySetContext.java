package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.io.Serializable;

/**
 * Implementation of {@link com.evvalio.ufs.runtime.controls.ControlContext}
 * that returns null for most methods and indicates that only locally
 * owned properties are to be considered. Used for initialising default property sets.
 * 
 *
 */
public class DefaultPropertySetContext implements ControlContext, Serializable {

	public AssistantManager getComponentTextAssistant() {
		return null;
	}

	/**
	 * Tells controls to consider only locally owned properties. Every other method returns null,
	 * so callers must not depend on texts, id managers, defaults or component holders here.
	 */
	public boolean supportLocalControlPropertiesOnly() {
		return true;
	}

	public ComponentTextsManager getComponentTextsManager() {
		return null;
	}

	public AssistantManager getControlUidAssistantManager() {
		return null;
	}

	public AssistantManager getControlIdAssistantManager(Control control) {
		return null;
	}

	public DefaultValues getDefaultValues() {
		return null;
	}

	public ComponentHolder getComponentHolder(int holderId) {
		return null;
	}

}
