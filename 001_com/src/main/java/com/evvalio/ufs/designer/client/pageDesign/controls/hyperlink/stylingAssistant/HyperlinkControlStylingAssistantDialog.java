/*
 * Opens the styling assistant for a hyperlink control and supplies the hyperlink-specific
 * properties form when the base dialog asks for one. The dialog hands itself to that form as the
 * receiver of styling state changes.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HyperlinkControlStylingAssistantDialog extends AssistantDialog {

  public HyperlinkControlStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
    super(srcView, editor, control, null, null, 100);
    initialise();
  }

  @Override
  protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException {
    // The template, original control and preview height are passed through unchanged, and this
    // dialog is added as the form's AssistantStateChanges.
    return new HyperlinkControlStylingPropertiesForm(template, originalControl, previewHeight, this);
  }
}
