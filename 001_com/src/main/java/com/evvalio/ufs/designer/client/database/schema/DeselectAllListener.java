package com.evvalio.ufs.designer.client.database.schema;

/**
 * Lets one selection panel clear the selection in other panels that share a De-select All action.
 */
public interface DeselectAllListener
{
	 /**
     * The selection in the calling panel has been removed
     */
    public void deselectAll();
}
