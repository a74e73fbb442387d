package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Assistant used to generate control UID's for a form.
 */
public class ControlUIDAssistant implements AssistantManager {

    private StandaloneUFSComponent component;

    public ControlUIDAssistant(StandaloneUFSComponent component) {
        this.component = component;
    }

    /**
     * Generate a new control uid
     */
    public String generateNewName() {
        // Each call asks the component for a new UID, so two calls never return the same value
        // from this method.
        return Long.toString(component.getNextAvailableControlUid());
    }

    /**
     * This entry point does not have a param, but we cannot over ride the
     * parent, so call the main new name method
     */
    public String generateNewName(String prefix) {
        // The prefix is ignored; UIDs are numeric.
        return generateNewName();
    }

    /**
     * Returns the name unchanged unless a control with that UID already exists,
     * in which case a new UID is generated.
     */
    public String makeUnique(String name) {
        Control clash = component.getControlByUId(name);
        // A clash is resolved with a fresh UID rather than a suffix, so the result may bear no
        // relation to the name given.
        return clash == null ? name : generateNewName();
    }

    /**
     * Always lets all UID's through.
     */
    public String validateName(String name, String oldName, boolean clean) throws FormException {
        // The clean flag is ignored and no uniqueness or format checks are made.
        return name;
    }

    /**
     * Returns the name unchanged.
     */
    public String cleanName(String name) {
        return name;
    }
}
