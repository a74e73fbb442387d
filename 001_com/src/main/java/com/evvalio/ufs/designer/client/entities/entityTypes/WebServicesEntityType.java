package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.WebServiceFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

/**
 * Entity type for the web services node. It is a single, unnamed instance that cannot be copied or
 * customised but can be deleted. No create override is given, so only the function frame is
 * supplied here.
 */
public class WebServicesEntityType extends EntityType {

  private static String TYPE_KEY = "ET_INTEGRATION_WEB_SERVICES";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/web_application.gif");
  /**
   * The last, unlabelled true sits in the database-entity position, as in the other entity types.
   */
  public WebServicesEntityType() {
    super(TYPE_KEY,           // type key
          "Web Services",         // display name
          "Web Services",       // Plural display name
          'W',                  // shortcut for finding entities
          treeIcon,
           false,              // simple entity
           true,               // don't allow standalone creation
           false,               // allow multiple instances
           false,               // instance identified by name
           false,               // allow customising
           false,               // allow primary editing in multi development env
           false,               // support drill down for versioning
           false,               // support copying
           true,               // support deleting
           false,              // support Undo Delete
           true,               // suppress from definitions dialog
           true
          );
  }

    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
      return new WebServiceFunctionFrame(entity);
    }



}
