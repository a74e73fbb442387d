/*
 * Page styling assistant dialog: it passes the source view, editor and control to AssistantDialog,
 * titles itself with the page control id, and supplies a PagePropertyForm as its styling
 * properties form; PDFPageStylingAssistantDialog subclasses it to swap in the PDF form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PageStylingAssistantDialog extends AssistantDialog
{
  public static final String dialog_title = "Page Styling Assistant";

  public PageStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
  {
    super(srcView, editor, control, null, null, 200);
    initialise();
  }

  protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int xhtmlHeight) throws PageContentsException
  {
    return new PagePropertyForm(template, originalControl, xhtmlHeight, this);
  }

  /**
   * Sets the title before the inherited initialise runs; because the constructor calls this
   * method, the PDF subclass also gets the id-based title.
   */
  protected void initialise()
  {
    String controlId = getControlId();
    // A null or empty control id gives the bare title. Otherwise the title reads "Page Styling
    // Assistant : id".
    setTitle(dialog_title + (StringUtil.isStringNullOrEmpty(controlId) ? "" : " : " + controlId));
    super.initialise();
  }
}
