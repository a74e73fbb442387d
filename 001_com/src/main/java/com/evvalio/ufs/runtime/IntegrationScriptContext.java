package com.evvalio.ufs.runtime;

/**
 * A IntegrationScriptContext is the context for the currently running integration.
 * It includes details of the integration user state.
 */
public class IntegrationScriptContext extends EventScriptContext {

    public IntegrationScriptContext(IntegrationUserState userState) {
        super(userState);
    }

    /**
     * Statically gets the environment that is running when invoked from scripts
     *
     * @return
     * @scripting.field
     */
    public static String getEnvironment() {
        // Fixed text, the same for every integration context.
        return "Integration service";
    }
}
