/*
 * Declares the scheduled-task entity type, keyed ET_SCHEDULED_TASK with its own tree icon and no
 * plural name. makeEntity builds an entity with a null identity and this type, so every call
 * yields the same identity and type.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class ScheduledTaskEntityType extends EntityType
{
private static String TYPE_KEY     = "ET_SCHEDULED_TASK";
/**
 * Loaded once at class initialisation and shared by all instances.
 */
private static Icon   treeIcon      = DesignerIconFactory.Instance().getImageIcon("images/scheduledtask.png");

    public ScheduledTaskEntityType()
    {
        super(TYPE_KEY, "Scheduled Task", null, '\0', treeIcon,
              false,true,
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
    	return new Entity(null, "ET_SCHEDULED_TASK");
    }
}
