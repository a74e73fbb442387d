/*
 * Registers the presentation template entity type and handles its create, copy and rename flows.
 * Each flow asks for a name that must not clash with existing template names in the entity store,
 * then builds an entity keyed by that name. A brand-new template gets one control property set per
 * configured control and is sent to the server before its frame opens. A copy hands the source
 * entity to displayFrame instead. Every created entity is then added under the store folder that
 * holds this type.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.PresentationTemplateFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;

import javax.swing.Icon;

public class PresentationTemplateEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_PRESENTATION_TEMPLATE";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon( "images/templateicon.gif" );

  public PresentationTemplateEntityType()
  {
    // The flag arguments and the 'T' character are passed unchanged to the EntityType constructor.
    super( TYPE_KEY, "Presentation Template", "Presentation Templates", 'T', treeIcon, false, true, true, true, true, false, true, true, true, false,true,true );
  }

  public DesignerFunctionFrame createFunctionFrame( Entity entity )
  {
    return new PresentationTemplateFunctionFrame( entity );
  }

  public static Entity makeEntity( String templateId )
  {
    return new Entity( templateId, TYPE_KEY );
  }

  public Entity renameEntityOnServer( Entity entity ) throws Exception
  {
    // The template's own name is removed from the clash list, so keeping the current name is not
    // rejected.
    String[] existing = StringArrayUtil.removeString( getPresentationTemplateNames(), entity.getIdentity(), true );
    String newName = doSimpleNameDialog( entity.getIdentity(), "Rename presentation template", "Template name :", existing );
    // A null result from the name dialog is treated as a cancel, and nothing is changed on the
    // server.
    if ( newName == null )
    {
      return null;
    }
    Entity renamedEntity = makeEntity( newName );
    ServerCall.changeEntity( entity, renamedEntity );
    return renamedEntity;
  }

  public String[] getPresentationTemplateNames()
  {
    EntityStoreTreeNode[] templateNodes = entityStore().getEntityNodesForType(PresentationTemplateEntityType.TYPE_KEY);
    return EntityStoreTreeNode.getEntityNamesFromNodes(templateNodes);
  }

  public EntityStoreTreeNode createEntityOnServer( boolean openFrame, Entity createSource ) throws ServerRequestException
  {
    // Both openFrame and createSource are ignored, and creation always goes through the same
    // dialog path that a copy uses.
    return createOrCopy( null );
  }

  public EntityStoreTreeNode copyEntityOnServer( EntityStoreTreeNode toCopy ) throws ServerRequestException
  {
    return createOrCopy( toCopy );
  }

  public EntityStoreTreeNode createOrCopy( EntityStoreTreeNode copyNode ) throws ServerRequestException
  {
    boolean isCopy = copyNode != null;
    String dialogTitle = isCopy ? "Copy presentation template" : "Create new presentation template";
    Entity copy = isCopy ? copyNode.getEntity() : null;
    // A copy starts with the source's name pre-filled, and the dialog then rejects it because it
    // is already in the existing names.
    String initialName = isCopy ? copy.getIdentity() : null;
    EntityStoreTreeNode[] templateNodes = entityStore().getEntityNodesForType(TYPE_KEY);
    String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(templateNodes);
    String name = doSimpleNameDialog( initialName, dialogTitle, "Enter a new template name :", existingEntites );
    if ( name == null )
    {
      return null;
    }
    Entity newEntity = makeEntity( name );
    if ( copy != null )
    {
      // The copy path passes the source entity to displayFrame without calling
      // ServerCall.createEntity here.
      displayFrame( newEntity, copy, null );
    }
    else
    {
      PresentationTemplate template = new PresentationTemplate( name );
      initialiseControlPropertySets(template);
      // The server receives the new template with its control property sets already added, and
      // only then is the editing frame opened.
      ServerCall.createEntity(newEntity, null, template, false );
      displayFrame( newEntity, template );
    }
    EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
    // The new node goes under the folder that findFolderForContainedType returns for this type,
    // and that node is returned to the caller.
    return entityStore().addEntity(parent, newEntity );
  }

  private void initialiseControlPropertySets(PresentationTemplate template)
  {
    SystemConfig sysConfig = SystemConfigInstance.getInstance();
    ControlConfig[] configs = sysConfig.getControlConfig().getAllControlConfigs();
    // For example, three configured controls produce three property sets, one per control id.
    for(ControlConfig ctrlConfig : configs)
    {
      String id = ctrlConfig.getId();
      template.addControlPropertySets(new ControlPropertySets(id));
    }
  }
}
