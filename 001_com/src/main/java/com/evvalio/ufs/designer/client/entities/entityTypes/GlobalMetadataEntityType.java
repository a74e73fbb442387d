/*
 * Registers the global metadata type under ET_GLOBAL_METADATA with the singular name "Global
 * Metadata" and no plural name, mnemonic or icon. The ninth boolean flag is its only true one, and
 * nothing is overridden.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.entities.EntityType;

public class GlobalMetadataEntityType extends EntityType {

    private static String TYPE_KEY = "ET_GLOBAL_METADATA";

    public GlobalMetadataEntityType() {
        super(TYPE_KEY,
                "Global Metadata",
                null,
                (char) 0,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,false);
    }
}
