/*
 * Declares the shared-texts entity type, keyed ET_SHARED_TEXTS with its own tree icon and no
 * plural name. makeEntity builds an entity with a null identity and this type, so every call
 * yields the same identity and type.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class SharedTextsEntityType extends EntityType
{
private static String TYPE_KEY     = "ET_SHARED_TEXTS";
private static Icon   treeIcon      = DesignerIconFactory.Instance().getImageIcon("images/sharedtexts.png");

    public SharedTextsEntityType()
    {
        // The flags match ScheduledTaskEntityType except the second, which is false here.
        super(TYPE_KEY, "Shared Texts", null, '\0', treeIcon,
                false, false,
                false,false,false,
                false,
                false,
                false,true,false,false,
                false
             );
    }

    public static Entity makeEntity()
    {
    	// The literal matches TYPE_KEY.
    	return new Entity(null, "ET_SHARED_TEXTS");
    }
}
