package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Implementations write and read the same XML layout. Through MigrationHelper, the object is saved
 * after importItem returns.
 */
public interface MigrationInterface {
    /**
     * This method writes out to xml the item
     */
    public void exportItem(TransportProcessor tp,UFSObject src) throws FormException;

    /**
     * This method imports the entity into the given object
     */
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject src, IUFSServletContextProxy proxy) throws FormException;

}
