/*
 * Names and validates component text ids, generating new ids from the "TXT" prefix. A new id must
 * not clash with any field, page, group, control or text id in the component. When a collection is
 * supplied, it takes the place of the component's own text ids. Ids may be all digits but not
 * lower case, and may not contain "__".
 */
package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * Assistant used to manage Component text.
 */
public class ComponentTextAssistant extends AbstractComponentAssistant {

    // When supplied, these text ids are used instead of the component's own text ids.
    private Collection<String> existingTextIds;

    public ComponentTextAssistant(IdManager manager, StandaloneUFSComponent component,
                                  Collection<String> existingTextIds) {
        super(manager, "TXT", component);
        this.existingTextIds = existingTextIds;
    }

    @Override
    public void validateName(String newName) throws FormException {
        validateName(newName, 255, false, true, false, false, "Text id");
    }

    @Override
    void addAllComponentTextNames(HashSet<String> names) {
        // A null collection falls back to the component's text manager. An empty one means no text
        // ids count as taken.
        if (existingTextIds == null) {
            super.addAllComponentTextNames(names);
        } else {
            names.addAll(existingTextIds);
        }
    }
}
