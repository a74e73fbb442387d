/*
 * Defines the entity type for system texts, with its own type key and tree icon, and builds
 * entities of that type through makeEntity without any name from the user.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class SystemTextsEntityType extends EntityType
  {
  // constructor parameters  
  private static String TYPE_KEY = "ET_SYSTEM_TEXTS";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/systemtexts.png");
 
  /** Constructor.
   */
  public SystemTextsEntityType(
    )
    {
    // Unlike the other entity types here, this one passes null for the plural label and the '\0'
    // character where they pass a letter.
    super(TYPE_KEY, "System Texts", null, '\0', treeIcon,
		  false, false, false, false, false,
		  false, false, false, true, false,
      true, true);
    }

  /** Returns the entity of this type, which has no identity.
   */
  public static Entity makeEntity()
    {
    return new Entity(null, TYPE_KEY);
    }
    
  } // end of SystemTextsEntityType
