/*
 * PDF page styling assistant: the dialog keeps all of PageStylingAssistantDialog's setup and
 * title, and only changes the form it builds to a PDFPagePropertyForm, passing itself as the
 * form's AssistantStateChanges.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PDFPageStylingAssistantDialog extends PageStylingAssistantDialog
{
  public PDFPageStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
  {
    super(srcView, editor, control);
  }

  protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int xhtmlHeight) throws PageContentsException
  {
    return new PDFPagePropertyForm(template, originalControl, xhtmlHeight, this);
  }

}
