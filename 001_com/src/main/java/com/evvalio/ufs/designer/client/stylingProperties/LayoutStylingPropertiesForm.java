/*
 * Builds the preview for styling a layout container. After base configuration, the control plugin
 * prepares the stylee, a TabControl is moved under a tab set, and the container gets sample
 * contents: one button and two labelled fields, one shown as a text area. The container is then
 * sized against the preview height. configureControls casts the stylee to ContainerControl, so
 * only containers work here. The sample fields are created with new form field ids and are put
 * into the form's by-name fields under the same name, "Label".
 */
package com.evvalio.ufs.designer.client.stylingProperties;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant.TabPropertyForm;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public abstract class LayoutStylingPropertiesForm extends AssistantPropertiesForm
{
  protected LayoutStylingPropertiesForm (PresentationTemplate presentationTemplate, Control originalControl,
      int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
  {
    super (presentationTemplate, originalControl, previewHeight, stylingChanges);
  }

  protected void configureControls (Page page, Control stylee)
  {
    super.configureControls (page, stylee);
    // The plugin setup and any tab-set reparenting run before the sample children are added and
    // before sizing.
    configureStylee (page, stylee);

    addDummyContainerChildren (stylee);
    // Throws ClassCastException if the stylee is not a ContainerControl.
    configureContainerWidthAndHeight ((ContainerControl) stylee);
  }

  protected void addDummyContainerChildren (Control stylee)
  {
    addDummyContainerChildren (stylee, false);
  }
  
  /**
   * When includeFieldInfoText is true, each sample field also gets a local info text reading "Info
   * Text".
   */
  protected void addDummyContainerChildren (Control stylee, boolean includeFieldInfoText)
  {
    ControlContext context = stylee.getControlContext ();
    ComponentTextsManager textManager = getModel ().getForm ().getComponentTextsManager ();
    // The stylee's control context is cast to Page, so it must be one, or the cast fails.
    ButtonControl button = (ButtonControl) DesignerState.inst ().getControlPlugin (ButtonControl.class).createUnstyledControl ((Page)context);
    EBValueUtil.setToLocalValue (button.getControlProperties ().getButtonText (), new SimpleText ("Button"));
    stylee.addChildControl (button);
    // The first sample field is displayed as a text area and the second as a plain field, both
    // labelled "Label".
    createField (stylee, context, textManager, "Label", true, includeFieldInfoText);
    createField (stylee, context, textManager, "Label", false, includeFieldInfoText);
  }

  private void createField (Control stylee, ControlContext context, ComponentTextsManager textManager, String name, boolean textArea, boolean includeFieldInfoText)
  {
    // The id comes from the form's next free field id, so each sample field gets its own id even
    // though both share a name.
    FormField field = new FormField (getForm ().getNextFieldId (),getForm (),true);
    field.setFieldName (name);
    if (textArea)
      field.setDisplayType ("TEXTAREA");
    field.setDisplayLength (10);
    if(includeFieldInfoText)
    {
      // The info text reference is created against the model's form and set on the field before
      // its default-language text is written.
      TextReference infoText = com.evvalio.ufs.texts.TextUtil.createLocalTextReference (
          getModel ().getForm (), field);
      field.setFieldInfoTextReference (infoText);
      // text reference 2 is the field's info text
      com.evvalio.ufs.texts.TextUtil.updateLocalTextInDefaultLanguage (
          stylee.getTextManager (),
          field.getTextReference (2),
          "Info Text");
    }
    // A second call with the same name puts under the same key as the first.
    getForm ().getFieldsByName ().put (name, field);
    
    // text reference 1 is the field's label
    com.evvalio.ufs.texts.TextUtil.updateLocalTextInDefaultLanguage (textManager, field.getTextReference (1), name);
    FieldControl fieldControl = (FieldControl) DesignerState.inst ().getControlPlugin (FieldControl.class).createUnstyledControl ((Page)context);
    // The control shows the new field because it is bound to it by field id.
    fieldControl.setFieldId (field.getFieldId ());
    EBValueUtil.setToLocalValue (fieldControl.getControlProperties ().getVAlign (), "Top");
    stylee.addChildControl (fieldControl);
  }

  private void configureContainerWidthAndHeight (ContainerControl stylee)
  {
    ContainerPlugin plugin = (ContainerPlugin) DesignerState.inst ().getControlPlugin (stylee.getCtrlTypeId ());

    // A plugin that sizes the whole container gets "100%"; otherwise the height is the preview
    // height minus 110, so a preview of 500 gives "390px".
    String height = plugin.isHeightOnWholeContainer (stylee) ? "100%" : (getPreviewHeight () - 110) + "px";
    plugin.adjustHeightForLayoutAssistant (height, stylee);
    stylee.adjustWidth ("100%");
  }

  private void configureStylee (Page page, Control stylee)
  {
    ControlPlugin plugin = DesignerState.inst ().getControlPlugin (stylee.getCtrlTypeId ());
    plugin.configureControlForStylingAssistant (stylee);
    // A tab is given a tab set parent before the sample children are added to it.
    if (stylee instanceof TabControl)
      createTabParent (page, (TabControl) stylee);

  }

  private void createTabParent (Page page, TabControl stylee)
  {
    // The tab is detached from the root so that it can be re-added under the tab set.
    page.getRootControl ().removeChildControl (stylee);
    TabSetControl tabSet;
    // When the original tab has a parent, the tab set is built from that parent under the page
    // root and its height is cleared to an empty local value; otherwise a new tab set is created
    // for the page.
    if (getOriginalControl ().getParentControl () != null)
    {
      tabSet = (TabSetControl) addControlAsChildOfCurrentControl (
          page.getRootControl (),
          getOriginalControl ().getParentControl (), true);
      EBValueUtil.setToLocalValue (
          tabSet.getControlProperties ().getHeight (),
          "");
    }
    else
      tabSet = TabPropertyForm.createNewTabSet (page);
    tabSet.addChildControl (stylee);
  }

}
