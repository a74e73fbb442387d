package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.database.actions.ConnectionWizardAction2;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.EntityFolder;

import javax.swing.JPopupMenu;

/**
 *
 * <p>Title: FolderEntityType</p>
 * <p>Description: Handles Folder types</p>
 * <p>the difference this class makes to the default behaviour defined in EntityType is that its children
 * inherit the type specified in the Folder</p>
 */

public class FolderEntityType extends EntityType {

    private static String TYPE_KEY = "ET_FOLDER";

    /**
     * Only the folder flag is set, and there is no display name, mnemonic or icon.
     */
    public FolderEntityType() {
        super(TYPE_KEY,
                null,
                null,
                (char) 0,
                null,
                true, //isFolderType
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,false);
    }

    @Override
    public String[] getContainedEntityTypes(EntityStoreTreeNode selectedNode) {
        // The selected node's entity must be an EntityFolder, or this cast throws
        // ClassCastException.
        EntityFolder foldentity = (EntityFolder) selectedNode.getEntity();
        // A folder with no contained type gives null, not an empty array.
        if (foldentity.getContainedType() == null)
            return null;
        return new String[]{foldentity.getContainedType()};
    }

    /*
     Called to add type-specific actions that do not appear in the main
     menubar because they are unique to the type.
     */
    @Override
    public void addTreeRightClickMenuActions(JPopupMenu rtmenu, EntityStoreTreeNode changingNode) {
        EntityFolder folder = (EntityFolder) changingNode.getEntity();
        // With the constant on the left, a null contained type does not throw; only folders
        // holding ET_DATABASE get the connection wizard entry.
        if ("ET_DATABASE".equals(folder.getContainedType())) {
            rtmenu.addSeparator();
            rtmenu.add(new ConnectionWizardAction2(null));
        }
    }
}
