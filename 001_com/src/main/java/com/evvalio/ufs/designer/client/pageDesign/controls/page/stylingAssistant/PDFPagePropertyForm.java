/*
 * Styling form for the PDF variant of a page: it reuses PagePropertyForm's construction and
 * replaces only how the assistant control is built, marking the page control as a print view and
 * attaching the PDF page property panel instead of the ordinary page panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.controls.page.PageStylingAssistantControl;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

public class PDFPagePropertyForm extends PagePropertyForm
{
  public PDFPagePropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int xhtmlHeight, AssistantStateChanges stylingChanges) throws PageContentsException
  {
    super(presentationTemplate, originalControl, xhtmlHeight, stylingChanges);
  }

  protected void createStylingAssistantControls(Control stylee)
  {
    control = new PageStylingAssistantControl(stylee, getModel().getControls());
    getModel().getControls().setRootControl(control);
    ((EbasePageControl) control.getControl()).setPrintView(true);
    control.setControlPropertyPanel(new PDFPagePropertyPanel(getModel(), control, "PDF Page", "PDF Page Properties"));
  }

}
