package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.texts.ComponentTextsManager;

/**
 * Supplies a control with the managers, default values and component holders of its surrounding
 * form or component.
 */
public interface ControlContext {

    /**
     * Indicates whether this context is only supposed to support local overrides for control properties (i.e. there
     * is no overridden properties in the form)
     */
    boolean supportLocalControlPropertiesOnly();

    /**
     * Returns the component-text manager
     */
    ComponentTextsManager getComponentTextsManager();
    
    AssistantManager getControlUidAssistantManager();


    /**
     * The id assistant is chosen per control, while the uid assistant is the same for all
     * controls.
     */
    AssistantManager getControlIdAssistantManager(Control control);

    
    AssistantManager getComponentTextAssistant();

    DefaultValues getDefaultValues();
    ComponentHolder getComponentHolder(int holderId);



}
