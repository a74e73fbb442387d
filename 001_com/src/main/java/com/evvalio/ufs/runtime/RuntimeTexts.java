/*
 * Holds the system and shared text collections fetched from the form engine's entity store. Both
 * getters return null until initialize has run, and a failed fetch propagates as FetchException.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.io.Serializable;

public class RuntimeTexts implements Serializable {
    private RuntimeHeadless runtimeHeadless;
    private SystemTexts systemTexts;
    private SharedTexts sharedTexts;

    public RuntimeTexts(RuntimeHeadless runtimeHeadless) {
        this.runtimeHeadless = runtimeHeadless;
    }

    public void initialize(FormEngine engine) throws FetchException {
        systemTexts = engine.getEntityStore().getSystemTexts();
        sharedTexts = engine.getEntityStore().getSharedTexts();
    }

    public SystemTexts getSystemTexts() {
        return systemTexts;
    }

    public SharedTexts getSharedTexts() {
        return sharedTexts;
    }
}
