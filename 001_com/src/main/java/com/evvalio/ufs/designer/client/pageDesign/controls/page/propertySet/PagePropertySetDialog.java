/*
 * Page-specific property set dialog: it passes its editor, selection, instance and layout flag to
 * ControlPropertySetDialog with the fixed sizes 250 and 150, and overrides the form factory so the
 * styling assistant form for a page is a PagePropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.PagePropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PagePropertySetDialog extends ControlPropertySetDialog
{
  public PagePropertySetDialog(ComponentEditor editor, Control[] selected, Object instance, boolean includeLayout) throws PageContentsException
  {
    super(editor, selected, instance, 250, 150, includeLayout);
  }

  protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
  {
    // The dialog itself is passed as the form's AssistantStateChanges argument, together with the
    // inherited xhtmlHeight.
    return new PagePropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
  }

}
