/*
 * Names and validates shared text ids against a set of ids given at construction. New ids are
 * generated from the "SHR" prefix and follow the same rules as component text ids.
 */
package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.IdManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * Assistant used to manage Shared Text.
 */
public class SharedTextAssistant extends AbstractAssistant {
    private HashSet<String> existingTextIds;

    public SharedTextAssistant(IdManager manager,
                               Collection<String> existingTextIds) {
        super(manager, "SHR");
        // Copies the collection, so later changes to the caller's collection are not seen. A null
        // collection throws NullPointerException here.
        this.existingTextIds = new HashSet<String>(existingTextIds);
    }

    @Override
    public HashSet<String> getExistingNames() {
        // Returns the stored set itself rather than a copy.
        return existingTextIds;
    }

    @Override
    public void validateName(String newName) throws FormException {
        validateName(newName, 255, false, true, false, false,
                     "Text id");
    }
}
