/*
 * Minimal serializable ControlContext that supports none of the assistant managers, the text
 * manager, default values or component holders. All of these getters return null, so callers must
 * handle null. It reports false for local-only control property support.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.io.Serializable;

public class SimpleControlContext implements ControlContext,Serializable {
    public boolean supportLocalControlPropertiesOnly() {
        return false;
    }

    public AssistantManager getControlUidAssistantManager() {
        // not supported
        return null;
    }

    public AssistantManager getControlIdAssistantManager(com.evvalio.ufs.runtime.controls.Control control) {
        // not supported
        return null;
    }

    public AssistantManager getComponentTextAssistant() {
        // not supported
        return null;
    }

    public ComponentTextsManager getComponentTextsManager() {
        // not supported
        return null;
    }

    public DefaultValues getDefaultValues(){
        return null;
    }

    public ComponentHolder getComponentHolder(int idInForm) {
        // not supported
        return null;
    }
}
