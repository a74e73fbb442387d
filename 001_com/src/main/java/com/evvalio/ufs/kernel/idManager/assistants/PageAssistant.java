/*
 * Names and validates pages, generating new names from the "PAGE_" prefix. They are checked
 * against the component's fields, pages, groups, controls and text ids.
 */
package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;

/**
 * Assistant used to manage pages.
 */
public class PageAssistant extends AbstractComponentAssistant {

    public PageAssistant(IdManager manager, StandaloneUFSComponent component) {
        super(manager, "PAGE_", component);
    }

    @Override
    void validateName(String newName) throws FormException {
        // At most 255 characters, upper case, not all digits, with no "__".
        validateName(newName, 255, false, false, false, false, "Page name");
    }
}
