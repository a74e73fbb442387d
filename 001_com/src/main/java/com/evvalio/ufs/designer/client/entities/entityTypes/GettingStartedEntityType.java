/*
 * Registers the Getting Started entry of the designer tree as a type with every boolean flag off.
 * Its entities are built by makeEntity from a menu-option string and open a
 * GettingStartedFunctionFrame.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.gettingStarted.GettingStartedFunctionFrame;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

/**
 * <p>Title: GettingStartedEntityType</p>
 * <p>Description: Handles the Getting Started type, which does not behave like a normal entity.</p>
 */

public class GettingStartedEntityType extends EntityType {

    private static String TYPE_KEY = "ET_GETTING_STARTED";

    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/welcome_icon.gif");

    public GettingStartedEntityType() {

        // All twelve boolean flags are false, including the last two, which have no labels.
        super(TYPE_KEY,
                "Getting Started",
                "Getting Started",
                'W',
                treeIcon,
                false,	//isFolderType
                false, //supportsCopy
                false, //supportsRename
                false, //supportsImplementAsFormOHS
                false, //supportsCreation
                false, //supportsRunCompileGenerate
                false, //supportsExportToXml
                false, //supportsExportFormToXml
                false, //supportsGenerateReport
                false, //supportsGenerateThinClient
                false, false);
    }

    public static Entity makeEntity(String menuOption) {
        return new Entity(menuOption, TYPE_KEY);
    }

    @Override
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new GettingStartedFunctionFrame(entity);
    }

    @Override
    public String getIdentityString(Entity entity) {
        // Example: an entity made from any menu-option string displays as "Getting Started", the
        // singular name passed to the constructor, so its identity never appears.
        return getSingularName();
    }
}
