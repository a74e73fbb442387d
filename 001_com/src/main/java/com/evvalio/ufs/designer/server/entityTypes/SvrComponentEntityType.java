/*
 * Manages standalone components in the designer: permission checks, creating a new component with
 * its first page, and loading, saving and deleting through StandaloneUFSComponentRepository.
 * Creation builds one page with id 10. That page is either a full page with a page control tree or
 * a dummy page. The page is inserted and saved before the superclass runs its own creation step.
 * Usage lookups read component_holders to find the forms and components that contain this one.
 * Those usages are locked during a delete and block changeEntity, and before the delete each
 * linking holder is converted to embedded and its root component updated.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.LegacyButtonControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page.PagePanelPlugin;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.StandaloneUFSComponentRepository;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.panels.PagePanelControl;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.security.auth.Subject;

public class SvrComponentEntityType extends SvrBaseComponentEntityType
{
   public SvrComponentEntityType()
   {
      super("ET_COMPONENT", "Component", "Components");
   }

   /**
    * The permission check always uses "GLOBAL" as the resource id, so component rights do not
    * depend on any parent project. "Create" is checked as the "Write" function.
    */
   @Override public void authorise(UFSServletContextProxy proxy, Subject subject, Entity entity, Entity parent, String function) throws FormSecurityException, PersistenceException
   {
      if (StringUtil.areStringsEqual(function, "Create")) function = "Write";
      proxy.isAuthorised(subject, "DESIGNER_PROJECT", "GLOBAL", function, true);
   }

   @Override
   public void createFromDesigner(Entity entity, UFSObject object, Object[] args, IUFSServletContextProxy proxy, boolean asCopy) throws FormException
   {
      DesignerParameters parms = DesignerParameters.Instance();
      StandaloneUFSComponent component = (StandaloneUFSComponent) object;
      // If args is null or empty, the component type is null and the page ends up as a dummy.
      String componentType = args != null && args.length > 0? (String) args[0] : null;

      Page newPage = new Page(component, true);

      // "part-page" is not "one-or-more-pages", so after its ComponentPageControl root is set it
      // still reaches the else branch below and setDummy is called.
      if ("part-page".equals(componentType))
      {
         ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(ComponentPageControl.class);
         ControlPlugin plugin = config.makePlugin();
         newPage.setRootControl(plugin.createControl(newPage));
      }

      // The new component holds exactly one page, always with id 10.
      newPage.setPageId(10);
      if (StringUtil.areStringsEqual(componentType, "one-or-more-pages"))
      {
         // The remaining args are read by position: 1 is the page name, 2 the language, and 3 to 5
         // are flags for the page panel, the legacy buttons and linking, each defaulting to false.
         // For example, {"one-or-more-pages", "HOME"} gives page HOME, a null language and a bare
         // page control. A non-Boolean value in slots 3 to 5 fails the cast, and a null one fails
         // on unboxing.
         String pageName = args != null && args.length > 1? (String) args[1] : "PAGE_1";
         String language = args != null && args.length > 2? (String) args[2] : null;
         boolean addPagePanelControl = args != null && args.length > 3? (Boolean) args[3] : false;
         boolean addLegacyButtonControl = args != null && args.length > 4? (Boolean) args[4] : false;
         boolean link = args != null && args.length > 5? (Boolean) args[5] : false;

         ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(EbasePageControl.class);
         ControlPlugin plugin = config.makePlugin();
         Control ebasePageControl = plugin.createControl(newPage);
         linkControl(link, config.supportsPropertySet(), ebasePageControl);

         // When both flags are set, the page panel is added before the button panel. Each child is
         // linked with its own config's property-set support.
         if (addPagePanelControl)
         {
            Control pagePanel = createPagePanelControl(newPage);
            ebasePageControl.addChildControl(pagePanel);
            linkControl(link, pagePanel.getConfig().supportsPropertySet(), pagePanel);
         }
         if (addLegacyButtonControl)
         {
            Control buttonsPanel = createLegacyPageButtonsControl(newPage);
            ebasePageControl.addChildControl(buttonsPanel);
            linkControl(link, buttonsPanel.getConfig().supportsPropertySet(), buttonsPanel);
         }
         // The root control is set only after its children are attached, so the page receives the
         // complete tree.
         newPage.setRootControl(ebasePageControl);
         newPage.setPageName(pageName);
         // The language can be null here when fewer than three args were passed.
         newPage.setDefaultNavigationTexts(language);
      }
      else
      {
         newPage.setDummy();
      }
      // The page is inserted before saving so the stored component already contains it. The save
      // uses the proxy from DesignerParameters rather than the proxy argument.
      component.insertPage(newPage, null);
      new StandaloneUFSComponentRepository().save(parms.getProxy(), component);
      super.createFromDesigner(entity, object, args, proxy, asCopy);
   }

   /**
    * Unlike the page control, which gets its plugin from config.makePlugin, this method creates
    * PagePanelPlugin directly and must call init with the config before createControl.
    */
   private Control createPagePanelControl(Page page)
   {
      ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(PagePanelControl.class);
      ControlPlugin plugin = new PagePanelPlugin();
      plugin.init(config);
      return plugin.createControl(page);
   }

   private Control createLegacyPageButtonsControl(Page page)
   {
      ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(LegacyButtonControl.class);
      ControlPlugin plugin = new LegacyButtonControlPlugin();
      plugin.init(config);
      return plugin.createControl(page);
   }

   @Override
   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // Only the identity is set here; the repository load fills in the rest of the component.
      StandaloneUFSComponent comp = new StandaloneUFSComponent(entity.getIdentity());
      new StandaloneUFSComponentRepository().load(proxy, comp);
      return comp;
   }

   @Override
   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      new StandaloneUFSComponentRepository().save(proxy, (StandaloneUFSComponent) object);
   }

   @Override
   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      StandaloneUFSComponent component = new StandaloneUFSComponent(entity.getIdentity());
      new StandaloneUFSComponentRepository().delete(proxy, component);
   }

   @Override
   public Entity[] getImpliedLockEntities(IUFSServletContextProxy proxy, Entity entity, int operation) throws FormException
   {
      // Deleting a component also locks every entity that links to it, because delete rewrites
      // those containers. All other operations use the superclass locks.
      if (operation == EntityCommand.LOCK_OP_DELETE)
      {
         return getLinkingEntities(entity, proxy);
      }
      return super.getImpliedLockEntities(proxy, entity, operation);
   }

   @Override
   public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      return getLinkingEntities(entity, proxy);
   }

   @Override
   public void delete(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The conversion runs before the component is removed, while the holders can still reload
      // it.
      convertAllLinkingComponentsToEmbedded(entity, proxy);
      super.delete(entity, proxy);
   }

   private void convertAllLinkingComponentsToEmbedded(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      StandaloneUFSComponent component = (StandaloneUFSComponent) loadFromRepository(entity, proxy);

      // Only the holder values are used; the keys of the returned map are ignored.
      java.util.Collection<ComponentHolder> holdersToConvert = StandaloneUFSComponentRepository.getRemoteComponentHolders(proxy, component).values();

      //Reload each holder, embed the component into it and store the updated root component.
      HashMap containerMap = new HashMap();
      // A single containerMap is passed to every reload. The root component is read before
      // convertToEmbedded and then written back through the element factory's updateEntity.
      for (ComponentHolder holder : holdersToConvert)
      {
         holder.reload(proxy, containerMap);
         StandaloneUFSComponent rootToUpdate = holder.getContainerComponent().getRootComponent();
         holder.convertToEmbedded();
         proxy.getElementFactory().updateEntity(rootToUpdate.getEntity(), rootToUpdate);
      }
   }

   /**
    * The lookup runs in two stages. First it collects container ids from component_holders. Then
    * it resolves each id to a form entity through the forms table, or otherwise to a component
    * entity. Both stages use HashSets, so ids such as "F1-2" and "F1-3" both reduce to "F1" and
    * produce a single entity. The result is sorted by the natural order of Entity.
    */
   public Entity[] getLinkingEntities(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      final HashSet formids = new HashSet();
      UsageBasicQuery query = new UsageBasicQuery(formids, proxy)
      {
         public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException
         {
            String formid = rs.getString("containing_component_id");
            //Keep only the part before the first hyphen.
            int hyphen = formid.indexOf('-');
            if (hyphen != -1)
            {
               formid = formid.substring(0, hyphen);
            }
            usages.add(formid);
         }
      };
      // The column and type arguments are null because processResultRow is overridden and builds
      // the usages itself.
      query.addUsages("select containing_component_id from component_holders where source_component_id = ?", entity, null, null);
      //Map the form id to the entity.
      HashSet entities = new HashSet();
      for (Iterator iterator = formids.iterator(); iterator.hasNext();)
      {
         final String formid = (String) iterator.next();
         UsageBasicQuery query2 = new UsageBasicQuery(entities, proxy)
         {
            @Override
            public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException
            {
               usages.add(Form.getEntity(formid, rs.getInt("form_type")));
            }

            @Override
            public void setStatementParams(int paramIndex, PreparedStatement stmt) throws SQLException
            {
               // The query's only placeholder is bound to the captured formid, since no entity is
               // passed to addUsages.
               stmt.setString(1, formid);
            }
         };
         // An id counts as a form only when addUsages returns exactly 1.
         boolean found = query2.addUsages("select form_type from forms where form_id = ?", null, null, null) == 1;
         //Ids without a form row are treated as components.
         if (!found) entities.add(StandaloneUFSComponent.makeComponentEntity(formid));
      }
      Entity[] ents = (Entity[])entities.toArray(new Entity[entities.size()]);
      Arrays.sort(ents);
      return ents;
   }

   public void changeEntity(Entity entity, Entity destination, IUFSServletContextProxy proxy) throws FormException
   {
      //Refuse the change while the component is still in use.
      Entity[] usages = findUsages(entity, proxy);
      // Renaming or moving is refused with a FormSecurityException that lists each using entity's
      // identity on its own line. With no usages, the superclass change goes ahead.
      if(usages.length > 0)
      {
         String message = "\n\nComponent is deployed to:\n";
         for(int i=0;i<usages.length;i++)
            message += usages[i].getIdentity() + "\n";
         throw new FormSecurityException(message);
      }

      super.changeEntity(entity, destination, proxy);
   }

   public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The existence check counts rows in ufs_components that match the component id.
      String formSQL = "select count(component_id) as count from ufs_components where component_id = ?";
      return doEntityCountQuery(formSQL, entity, proxy);
   }
}
