/*
 * Styling form for a page control. configurePageControl makes sure a page exists, fills in the
 * form header text or switches the form to the legacy header panel, then installs a copy (or the
 * given control) as the page root with FLOW layout and dummy children.
 * createStylingAssistantControls wraps the styled control in a PageStylingAssistantControl, makes
 * it the model's root and gives it the page property panel, which getInitialControlPropertyPanel
 * later returns.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.controls.page.PageStylingAssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public class PagePropertyForm extends ContainerPropertyForm
{
  /**
   * Null until createStylingAssistantControls runs; getInitialControlPropertyPanel dereferences
   * it, and PDFPagePropertyForm also assigns it.
   */
  protected AssistantControl control;

  public PagePropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int xhtmlHeight, AssistantStateChanges stylingChanges) throws PageContentsException
  {
    super(presentationTemplate, originalControl, xhtmlHeight, stylingChanges);
  }

  public void configurePageControl(Control newControl, boolean cloneControl) throws PageContentsException
  {
    // The page must exist first: copyPageControl uses it as the control context and
    // createPageControl sets its root control.
    if (getPage() == null)
    {
      createPage(newControl);
    }

    createFormHeaderText();
    createPageControl(newControl, cloneControl);
  }

  protected void createStylingAssistantControls(Control stylee)
  {
    control = new PageStylingAssistantControl(stylee, getModel().getControls());
    getModel().getControls().setRootControl(control);
    control.setControlPropertyPanel(new PagePropertyPanel(getModel(), control, "Page", "Page Properties"));
  }


  private void createPageControl(Control pageControl, boolean cloneControl)
  {
    EbasePageControl stylee = copyPageControl(pageControl, cloneControl);
    setControlBeingStyled(stylee);
    // When cloneControl is false, the caller's own control receives the new context, the FLOW
    // layout and the dummy children.
    EBValueUtil.setToLocalValue(stylee.getControlProperties().getLayoutType(), "FLOW");
    
    addDummyContainerChildren(stylee);
    getPage().setRootControl(stylee);
  }

  private void createFormHeaderText()
  {
    getForm().createNewTexts();
    boolean showHeader = true;

    // Any exception from reading the property, such as a non-Boolean value failing the cast,
    // leaves showHeader true.
    try
    {
      showHeader = isUseFormHeader();
    }
    catch (Exception e)
    {
    }

    if (showHeader)
    {
      // Text reference 1 is set to Form Header only when it is local text; otherwise it is left as
      // it is.
      TextReference formHeaderRef = getForm().getTextReference(1);
      if (formHeaderRef.isLocalText())
      {
        TextUtil.updateLocalTextInDefaultLanguage(getForm().getComponentTextsManager(), formHeaderRef, "Form Header");
      }
    }
    else
    {
      getForm().setUseLegacyHeaderPanel(true);
    }
  }

  final boolean isUseFormHeader()
  {
    Object prop = getOriginalFormProperty("USELEGACYHEADERPANEL", FormDefaults.Properties.useFormHeader);
    // Example: Boolean.TRUE gives true; a null property gives false, so createFormHeaderText sets
    // the legacy header panel flag.
    return prop != null ? (Boolean) prop : false;
  }

  private EbasePageControl copyPageControl(Control page, boolean cloneControl)
  {
    EbasePageControl pageControl = (EbasePageControl) (cloneControl ? page.cloneControl(false) : page);
    pageControl.setControlContext(getPage());
    return pageControl;
  }

  public BaseControlPropertyPanel getInitialControlPropertyPanel()
  {
     return control.getControlPropertyPanel();
  }
}
