/*
 * Manages component entities: creating, copying, renaming and running them, and stopping a rename
 * while other components hold a link to one. Creation uses NewComponentDialog to gather a name,
 * component type and first page. It builds a StandaloneUFSComponent stamped with user, date and
 * default presentation template, and sends it to the server along with designer preference flags.
 * Copy and rename use the simple name dialog, checked against all component names from the
 * designer state. New and copied entities go under the store folder found for this type key.
 * runEntity hands the entity to ComponentDesignerHelper.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentDesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.Problems;
import com.evvalio.ufs.designer.client.entities.RenameData;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.utility.DateFormat;

import javax.swing.Icon;

public class ComponentEntityType extends EntityType
{
  private static String TYPE_KEY = "ET_COMPONENT";
  private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/componenticon.gif");

  public ComponentEntityType()
  {
    super(TYPE_KEY, "Component", "Components", 'C', treeIcon,
        false, true, true, true, true, false, true, true,
        false, true, true, true);
  }

  public DesignerFunctionFrame createFunctionFrame(Entity entity)
  {
    return new ComponentFunctionFrame(entity);
  }

  /**
   * This factory is an instance method, so callers need a ComponentEntityType object to build an
   * entity.
   */
  public Entity makeEntity(String componentEntity)
  {
    return new Entity(componentEntity, TYPE_KEY);
  }

  @Override
  protected String getDeleteUsagesMessageFormat()
  {
      // Supplies the delete-usage text, with the two format slots {0} and {1}, in place of the
      // base-class wording.
      return "{0} is being used by {1}. This linked component will be converted to an embedded component.";
  }

  public boolean prepareForRename(Entity entity, RenameData renameData)
  {
    // The holder count comes from the server. Any count above zero takes this branch, and the
    // base-class rename checks are then skipped.
    boolean hasHolders = ServerCall.getRemoteComponentHolderCount(entity.getIdentity()) > 0;
    if (hasHolders)
    {
      String msgFormat = "{0} cannot be renamed because it is being used by {1}.";
      try
      {
        Entity[] usages = findUsages(entity);
        // Adds one ERROR message per usage. With two using components, two errors are added, each
        // naming this entity and one of its users.
        for (int i = 0; i < usages.length; i++)
        {
          Entity[] formatEntities = {entity, usages[i]};
          boolean[] icons = {true, false};
          Problems problems = renameData.getProblems();
          String message = makeMessageHTML(msgFormat, formatEntities, icons, problems);
          problems.addMessage(entity, Problems.ERROR, message);
        }
      }
      catch (ServerRequestException e)
      {
        // A failed usage lookup is shown in an error dialog. The method still returns true, the
        // same result as when messages were added.
        DesignerHelper.displayErrorMessage(null, e.getMessage());
      }
      return true;
    }
    // With no holders, the base-class rename preparation decides the result.
    return super.prepareForRename(entity, renameData);
  }

  public Entity renameEntityOnServer(Entity entity) throws Exception
  {
    String[] allcomps = state().getAllComponentNames();
    // Removing the current identity lets the dialog accept the unchanged name.
    String[] existing = StringArrayUtil.removeString(allcomps, entity.getIdentity(), true);
    String newName = doSimpleNameDialog(entity.getIdentity(),
        "Rename Component", "Component name :", existing);
    if (newName == null)
    {
      return null;
    }
    Entity renamedEntity = makeEntity(newName);
    ServerCall.changeEntity(entity, renamedEntity);
    return renamedEntity;
  }

  public EntityStoreTreeNode createEntityOnServer(boolean onTree, Entity createSource)
      throws ServerRequestException
  {
    String[] existingEntites = state().getAllComponentNames();
    NewComponentDialog dlg = new NewComponentDialog("Create new component", null, existingEntites);
    dlg.initialise();
    dlg.showModal();
    String newName = dlg.getEntityName();
    String firstPage = dlg.getFirstPage();
    String componentType = dlg.getComponentType();
    // The dialog's first page and component type are read before this check, but only the name
    // decides whether anything is created.
    if (newName == null)
    {
      return null;
    }
    StandaloneUFSComponent component = new StandaloneUFSComponent(newName);
    component.setCreatedByUser(ServerCommander.Instance().getUserId());
    component.setCreatedOnDate(DateFormat.getToday());
    // The presentation template id comes from the designer preferences held by DesignerState.
    component.setPresentationTemplateId(DesignerState.inst().getDesignerPreferences().getDefaultPresentationTemplate());
    Entity newEntity = makeEntity(newName);
    DesignerPreferences pref = DesignerState.inst().getDesignerPreferences();
    // The extra arguments form a positional array. In order they are: the component type, the
    // first page, the applet user's language id, the page-panel and legacy-button preference
    // flags, and the property-set linking switch from DesignerControlUtil. Reordering them changes
    // what each slot holds.
    ServerCall.createEntity(newEntity, new Object[]{componentType, firstPage, 
      applet().getUserLanguageId(),  
        pref.addPagePanelControl(),
        pref.addLegacyButtonControl(),
        DesignerControlUtil.enableComponentPropertySetLinking()
        
    }, component, false);
    // The frame opens only after the server create call returns, and the store node is added after
    // that.
    displayFrame(newEntity);
    EntityStoreTreeNode projectFolder = entityStore()
        .findFolderForContainedType(TYPE_KEY);
    return entityStore().addEntity(projectFolder, newEntity);
  }

  public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy)
      throws ServerRequestException
  {
    Entity copy = toCopy.getEntity();
    String initialName = copy.getIdentity();
    String[] illegalNames = state().getAllComponentNames();
    String newName = doSimpleNameDialog(initialName,
        "Copy new form", "New component name : ",
        illegalNames);
    if (newName == null)
    {
      return null;
    }
    Entity newEntity = makeEntity(newName);
    // The copy hands the frame a one-element argument array holding "GLOBAL". No server create
    // call is made here.
    displayFrame(newEntity, copy, new Object[]{"GLOBAL"});
    EntityStoreTreeNode projectFolder = entityStore()
        .findFolderForContainedType(TYPE_KEY);
    return entityStore().addEntity(projectFolder, newEntity);
  }

  public void runEntity(Entity entity) throws Exception
  {
    ComponentDesignerHelper.runComponentFromEntity(entity, false);
  }

}
