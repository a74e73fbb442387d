/*
 * Writes and reads the containing component holder id, the one value handled here for every
 * component type, as a string element.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.AbstractUFSComponent;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Handle export/import for items common to all types of components.
 * 
 */
public class ComponentMigration {
    public static final String ELEMENT_CONTAINING_HOLDERID = "containingHolderId";

    public static void exportComponent(AbstractUFSComponent component, TransportProcessor tp) {
        tp.addNewElement(ELEMENT_CONTAINING_HOLDERID, "" + component.getContainingComponentHolderId());
    }

    public static void importComponent(AbstractUFSComponent component, TransportProcessor tp) throws FormException {
        // The element is optional: when it is absent, the component's holder id stays as it was;
        // when it is present, it must parse as an int.
        String val = tp.getValueOfOptionalElement(ELEMENT_CONTAINING_HOLDERID);
        if (val != null) {
            component.setContainingComponentHolderId(Integer.parseInt(val));
        }
    }
}
