/*
 * Builds a separate preview form for the styling assistant: a new Form with one page, whose fresh
 * page-control root holds a copy of the control being styled. The constructor runs setup, which
 * creates the AssistantModel, builds the page through configurePageControl and passes the page to
 * the model in initializeRuntime. After construction, createStylingAssistantControls wraps the
 * page root and lets a subclass build the rest of the assistant control tree. Helpers create
 * unstyled controls from plugins and make spacer panels. They also read form-level properties of
 * the original control's form, taking template-sourced values from the presentation template's
 * form defaults.
 */
package com.evvalio.ufs.designer.client.stylingProperties;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.EbasePagePlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.panel.PanelPlugin;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.controls.page.PageStylingAssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.panel.PanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

public abstract class AssistantPropertiesForm
{
   private AssistantModel model;
   private PresentationTemplate presentationTemplate;

   private Control controlBeingStyled;
   private Control originalControl;
   private int previewHeight;

   private AssistantStateChanges stylingChanges;
   private Page page;
   private Form form;

   /**
    * setup, and through it the overridable configurePageControl and initializeRuntime, runs before
    * any subclass field initialiser or constructor body, so overrides cannot rely on subclass
    * state.
    */
   public AssistantPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl,
         int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
   {
      this.presentationTemplate = presentationTemplate;
      this.originalControl = originalControl;
      this.previewHeight = previewHeight;
      this.stylingChanges = stylingChanges;
      setup();
   }

   /**
    * It instantiate a Form which can be styled in the styling assistant form.
    * The target control of the Designer Style or AdHoc Style assistants should
    * belong to this form, but it is this form which will be populated with UI
    * elements and saved.
    */
   private void setup() throws PageContentsException
   {
      // The assistant works on this new form, not on the original control's form. The template id
      // is copied only when a template was given.
      form = new Form("ASSISTANT_FORM", "ASSISTANT");
      if (presentationTemplate != null)
      {
         form.setPresentationTemplateId(presentationTemplate.getTemplateId());
      }
      // The model must exist before configurePageControl, because createPage reaches the form
      // through model.getForm().
      model = new AssistantModel(form, stylingChanges,
            DesignerControlUtil.canShowAdvancedPropertyClasses(originalControl));
      configurePageControl();
      initializeRuntime();
   }

   protected void initializeRuntime()
   {
      model.pageCreated(page);
   }

   public void configurePageControl() throws PageContentsException
   {
      configurePageControl(originalControl, true);
   }

   public void configurePageControl(Control copyContents, boolean cloneControl) throws PageContentsException
   {
      // The page is created on the first call and reused afterwards. createPage also stores it in
      // the page field, which the lines below read.
      Page configurePage = page == null ? createPage(copyContents) : page;

      // Each call installs a new root control, so the control added next is that root's only
      // child.
      createRootControl(configurePage);

      // page.getRootControl() reads the field that createPage set, which is the same page as
      // configurePage.
      controlBeingStyled = addControlAsChildOfCurrentControl(page.getRootControl(), copyContents, cloneControl);

      configureControls(configurePage, controlBeingStyled);
   }

   public void reinitialiseRuntime()
   {
      initializeRuntime();
   }

   protected Control addControlAsChildOfCurrentControl(Control currentControl, Control control, boolean copyNewControl)
   {
      // With copyNewControl false, the given control itself is added and has its hidden property
      // changed. Hidden is cleared so the control shows in the preview even when the original is
      // hidden.
      Control clone = copyNewControl ? control.cloneControl(false) : control;
      clone.setProperty(com.evvalio.ufs.runtime.controls.Control.Properties.hidden, false);
      currentControl.addChildControl(clone);
      return clone;
   }

   protected Page createPage(Control originalControl) throws PageContentsException
   {
      Page page = new Page(model.getForm(), false);
      page.setPageName("AssistantPage");
      configurePageStyleSheets(originalControl, page);
      model.getForm().insertPage(page, null);
      this.page = page;
      return page;
   }

   private void configurePageStyleSheets(Control originalControl, Page createdPage)
   {
      // Style sheets are copied only when the original control's context is a Page. Otherwise the
      // preview page keeps its own.
      if (originalControl.getControlContext() instanceof Page)
      {
         Page originalPage = originalControl.getPage();
         createdPage.setStyleSheets(originalPage.getStyleSheets());
      }
   }

   private void createRootControl(Page page)
   {
      ContainerControl rootControl = createContainerControl(new EbasePagePlugin(), EbasePageControl.class, page);
      // Subtracts 90 from the preview height, so a preview height of 400 gives "310px;" with the
      // trailing semicolon. Heights below 90 give a negative value.
      String height = (previewHeight - 90) + "px;";
      rootControl.adjustContentsHeight(height);
      page.setRootControl(rootControl);
   }

   /**
    * creates AssistantControl classes in the control tree corresponding to the
    * underlying UI classes representing the form that was built, and sets the
    * AssistantControl object monitoring the page (which is the parent of the
    * other elements of the form).
    */
   public void createStylingAssistantControls()
   {
      // Must be called after construction, since it reads the page built by setup. The page
      // wrapper becomes the model's root before the subclass adds controls beneath it.
      AssistantControl pageControl = new PageStylingAssistantControl(page.getRootControl(), model.getControls());
      model.getControls().setRootControl(pageControl);
      createStylingAssistantControls(controlBeingStyled);
      BaseControlPropertyPanel pagePropertyPanel = createControlPropertyPanelForPage(pageControl);
      // The base createControlPropertyPanelForPage returns null, so the page control gets a panel
      // only when a subclass overrides it.
      if (pagePropertyPanel != null)
      {
         pageControl.setControlPropertyPanel(pagePropertyPanel);
      }
   }

   protected abstract void createStylingAssistantControls(Control existingControl);

   protected static <T extends ContainerControl> T createContainerControl(ContainerPlugin plugin,
         Class<T> controlClass, Page page)
   {
      return createControl(plugin, controlClass, page);
   }

   protected static <T extends com.evvalio.ufs.runtime.controls.Control> T createControl(ControlPlugin plugin,
         Class<T> controlClass, Page page)
   {
      // The plugin is initialised with the system configuration for the requested class before it
      // creates the control. The result is cast to T unchecked, so the plugin and the class must
      // match.
      plugin.init(SystemConfigInstance.getInstance().getControlConfig().getConfig(controlClass));
      return (T) plugin.createUnstyledControl(page);
   }

   protected void configureControls(Page page, Control stylee)
   {
      // A control whose type has no registered plugin is left unconfigured.
      ControlPlugin plugin = DesignerState.inst().getControlPlugin(stylee.getCtrlTypeId());
      if (plugin != null)
      {
         plugin.configureControlForStylingAssistant(stylee);
         try
         {
            plugin.configureFieldsForStylingAssistant(page.getRootComponent(), stylee);
         } catch (FormException fe)
         {
            // A FormException from field configuration is shown to the user. The control
            // configuration applied just before stays in place.
            DesignerHelper.displayErrorMessage(null, fe.getMessage());
         }
      }
   }

   protected BaseControlPropertyPanel createControlPropertyPanelForPage(AssistantControl control)
   {
      return null;
   }

   public Control getOriginalControl()
   {
      return originalControl;
   }

   public AssistantModel getModel()
   {
      return model;
   }

   protected void setControlBeingStyled(Control controlBeingStyled)
   {
      this.controlBeingStyled = controlBeingStyled;
   }

   public Control getControlBeingStyled()
   {
      return controlBeingStyled;
   }

   public abstract BaseControlPropertyPanel getInitialControlPropertyPanel();

   public PresentationTemplate getPresentationTemplate()
   {
      return presentationTemplate;
   }

   protected Form getForm()
   {
      return form;
   }

   protected Page getPage()
   {
      return page;
   }

   protected int getPreviewHeight()
   {
      return previewHeight;
   }

   protected Control createContainerSpace()
   {
      // The empty height and null width are both skipped, so this yields a panel with no local
      // size settings.
      return createContainerSpace("", null);
   }

   protected Control createContainerSpace(String height, String width)
   {
      PanelControl panel = createControl(new PanelPlugin(), PanelControl.class, getPage());
      // Each non-empty size is set as a local value on the panel's properties. A null or empty
      // size leaves that dimension untouched.
      if (!StringUtil.isStringNullOrEmpty(height))
      {
         EBValueUtil.setToLocalValue(panel.getControlProperties().getHeight(), height);
      }
      if (!StringUtil.isStringNullOrEmpty(width))
      {
         EBValueUtil.setToLocalValue(panel.getControlProperties().getWidth(), width);
      }
      return panel;
   }

   public void setDesignerClassEditor(ClassEditor editor)
   {
      model.setDesignerClassEditor(editor);
   }

   protected Object getOriginalFormProperty(String propertyName, Enum property)
   {
      // Reads from the original control's form, not from the assistant form built in setup.
      Form form = getOriginalControl().getPage().getForm();
      ControlSettings settings = form.getControlSettings(property);
      AttributeValue propertyValue = form.getAttributeValueProperty(propertyName, settings);
      if (propertyValue != null)
      {
         // Only source type 'T' is resolved specially. With no presentation template, it falls out
         // of the switch and returns the attribute's own value, as every other source type does.
         switch (propertyValue.getSourceType())
         {
            // value taken from the presentation template's form defaults
            case 'T':
               PresentationTemplate template = getPresentationTemplate();
               if (template != null)
               {
                  return getTemplateFormDefaultValue(property, template.getFormDefaults());
               }
         }
         return propertyValue.getValue();
      }
      // Null when the form has no attribute value for propertyName.
      return null;
   }

   private Object getTemplateFormDefaultValue(Enum property, FormDefaults defaults)
   {
      if (defaults != null)
      {
         Object defaultValue = defaults.getProperty(property);
         // A missing default yields null. A present default must be an AttributeValue, or the cast
         // fails.
         return defaultValue != null ? ((AttributeValue) defaultValue).getValue() : null;
      }
      return null;
   }
}
