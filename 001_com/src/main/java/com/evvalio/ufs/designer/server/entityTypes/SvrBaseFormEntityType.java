/*
 * Form entity types build on this base, which is backed by the forms table through FormRepository
 * and keyed by entity identity. To create a form, the designer gives it the next form UID and
 * default values taken from its presentation template. If a first page name is supplied, it also
 * builds that page, and for interactive forms a root page control with optional page-panel and
 * legacy-button children. The form is then saved, the parent records stats and clears the cache,
 * and finally the designer parameters holding the UID counter are persisted. Load, save and delete
 * each use a new FormRepository, and existence checks only the forms table.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.LegacyButtonControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page.PagePanelPlugin;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.FormRepository;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.panels.PagePanelControl;

public abstract class SvrBaseFormEntityType extends SvrBaseComponentEntityType {

    public SvrBaseFormEntityType(String keyName, String displayNameSingular, String displayNamePlural) {
        super(keyName, displayNameSingular, displayNamePlural);
    }

    public void createFromDesigner(Entity destEntity, UFSObject obj, Object[] context, IUFSServletContextProxy proxy,
            boolean importing) throws FormException {
        // The DesignerParameters singleton supplies the UID counter and also the proxy used for
        // the save below, rather than the proxy argument.
        DesignerParameters parms = DesignerParameters.Instance();
        Form form = (Form) obj;
        int formUID = parms.getNextFormUID();
        form.setFormUID(formUID);

        // The template is null when the lookup fails, and DefaultValues is then built from null.
        PresentationTemplate template = getTemplate_noException(proxy, form.getPresentationTemplateId());
        form.setDefaultValues(new DefaultValues(template));
        String firstPageName = null;
        String language = null;
        boolean addPagePanel = false;
        boolean addLegacyButtonPanel = false;
        boolean linkProperties = false;
        // Context is read only when it has exactly five elements, in this order: page name,
        // language, page panel flag, legacy button flag, link flag. Any other length leaves no
        // first page and all flags false. A null Boolean element throws NullPointerException on
        // unboxing.
        if ((context != null) && (context.length == 5)) {
            firstPageName = (String) context[0];
            language = (String) context[1];
            addPagePanel = (Boolean) context[2];
            addLegacyButtonPanel = (Boolean) context[3];
            linkProperties = (Boolean) context[4];
        }
        // Texts are set up whether or not a first page is created.
        form.setUpTextsForNewComponent();
        // A null or empty page name skips page creation entirely, so the form is saved with no
        // pages.
        if (!StringUtil.isStringNullOrEmpty(firstPageName)) {
            // Create the new first page object
            Page newPage = new Page(form, true);
            newPage.setDefaultNavigationTexts(language);
            // The first page always gets id 10.
            newPage.setPageId(10);
            newPage.setPageName(firstPageName);
            form.insertPage(newPage, null);
            // Only interactive forms receive controls; other form types keep a page with no root
            // control.
            if (form.getFormType() == Form.FORM_TYPE_INTERACTIVE) {
                // The root page control's plugin comes from its config's makePlugin, whereas the
                // helper methods construct their plugins directly and init them.
                ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(EbasePageControl.class);
                ControlPlugin plugin = config.makePlugin();
                Control panelCntrl = plugin.createControl(newPage);
                linkControl(linkProperties, config.supportsPropertySet(), panelCntrl);            
                // Create the default page panel if needed.    
                if (addPagePanel) {
                    Control child1 = createPagePanelControl(newPage);
                    panelCntrl.addChildControl(child1);
                    // Each child is added before it is linked, and linking uses the child's own
                    // config rather than the root's.
                    linkControl(linkProperties, child1.getConfig().supportsPropertySet(), child1);            
                }
                // Create the legacy page buttons panel if needed.       
                if (addLegacyButtonPanel) {
                    Control child2 = createLegacyPageButtonsControl(newPage);
                    panelCntrl.addChildControl(child2);
                    linkControl(linkProperties, child2.getConfig().supportsPropertySet(), child2);            
                }        
                // The root is attached only after its optional children are in place.
                newPage.setRootControl(panelCntrl);
            }
        }
        FormRepository repos = new FormRepository();
        // The form must already be in the repository before the parent records stats and clears
        // the cache.
        repos.save(parms.getProxy(), form);

        // Continue with the parent implementation
        super.createFromDesigner(destEntity, obj, context, proxy, importing);

        // Save the designer parameters to the repository
        parms.saveDesignerParametersToRepository();
    }

    /**
     * The PagePanelPlugin must be initialised with the PagePanelControl config before
     * createControl is called.
     */
    private Control createPagePanelControl(Page page) {
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(PagePanelControl.class);
        ControlPlugin plugin = new PagePanelPlugin();
        plugin.init(config);
        return plugin.createControl(page);
    }

    /**
     * The legacy button plugin follows the same pattern as the page panel: init with the
     * LegacyButtonControl config, then create the control.
     */
    private Control createLegacyPageButtonsControl(Page page) {
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(LegacyButtonControl.class);
        ControlPlugin plugin = new LegacyButtonControlPlugin();
        plugin.init(config);
        return plugin.createControl(page);
    }

    public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        // The form starts as an empty shell holding only the identity and is filled in place by
        // load.
        Form form = new Form(entity.getIdentity(), null);
        FormRepository repos = new FormRepository();
        repos.load(proxy, form);
        return form;
    }

    public void saveToRepository(UFSObject obj, IUFSServletContextProxy proxy) throws FormException {
        FormRepository repos = new FormRepository();
        repos.save(proxy, (StandaloneUFSComponent) obj);
    }

    public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        // The component is loaded first, so delete receives a populated form rather than only its
        // id.
        Form form = new Form(entity.getIdentity(), null);
        FormRepository repos = new FormRepository();
        repos.loadComponentFromRepository(proxy, form);
        repos.delete(proxy, form);
    }

    /**
     * Unlike canCreate, which also checks components, this looks only at the forms table.
     */
    public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        // This type is in the forms table.
        String formSQL = "select count(form_id) as count from forms where form_id = ?";
        return doEntityCountQuery(formSQL, entity, proxy);
    }
}
