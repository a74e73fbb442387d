/*
 * Styling-assistant dialog for the Ebase button. It matches ButtonStylingAssistantDialog except
 * that its properties form is an EBaseButtonPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class EBaseButtonStylingAssistantDialog extends AssistantDialog
{

  public EBaseButtonStylingAssistantDialog(Object srcView,
                                           AbstractEditor editor,
                                           Control control)
  {
    // The same arguments ButtonStylingAssistantDialog passes: two nulls and 120, forwarded
    // unchanged.
    super(srcView,
          editor,
          control,
          null,
          null,
          120);
    // Runs only after the superclass constructor, so the base dialog state is in place before
    // initialisation.
    initialise();
  }

  @Override
  protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
                                                                Control originalControl,
                                                                int previewHeight)
  throws PageContentsException
  {
    // Passing this lets the form report styling changes to this dialog.
    return new EBaseButtonPropertyForm(template, originalControl, previewHeight, this);
  }
}
