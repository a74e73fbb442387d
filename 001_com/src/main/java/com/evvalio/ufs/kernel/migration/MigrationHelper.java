/*
 * Routes an import or export through a MigrationInterface implementation. On import, it then
 * persists the filled object through the element factory, using an entity built from that object.
 * On export, it only delegates.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * This class is a helper class for doing exports and imports, always saves the item being imported
 */

public class MigrationHelper {

    public static void importItem(MigrationInterface migration, TransportProcessor tp, TransportSelectionItem tsItem, EntityObject src, IUFSServletContextProxy proxy) throws FormException {
        migration.importItem(tp, tsItem, src, proxy);
        // The save comes after the import, so the entity built here carries the imported values.
        proxy.getElementFactory().saveEntity(src.makeEntity(), src);
    }

    public static void exportItem(MigrationInterface migration, TransportProcessor tp, UFSObject src) throws FormException {
        migration.exportItem(tp, src);
    }

}
