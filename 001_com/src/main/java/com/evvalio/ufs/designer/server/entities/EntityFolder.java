/*
 * A folder entity: the folder name is the identity, the type is always ET_FOLDER, and it also
 * records which type of entity it holds.
 */
package com.evvalio.ufs.designer.server.entities;

import com.evvalio.common.StringUtil;

public class EntityFolder extends Entity {
    private String containedType;

    public EntityFolder(String folderName, String containedType) {
        super(folderName, EntityTypeConstants.ET_FOLDER);
        this.containedType = containedType;
    }

    public String getContainedType() {
        return containedType;
    }

    public boolean equals(Object other) {
        // The cast runs only after super.equals has confirmed that both objects have the same
        // class.
        return super.equals(other) && StringUtil.areStringsEqual(
                this.containedType, ((EntityFolder) other).containedType);
    }
}
