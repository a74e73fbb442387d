/*
 * Opens the styling assistant dialog for a tab set control. The constructor passes two nulls and
 * 150 to AssistantDialog and then calls initialise; the base dialog obtains its form through
 * createStylingPropertiesForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tabSet.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TabSetStylingAssistantDialog extends AssistantDialog {
  public TabSetStylingAssistantDialog(final Object srcView, final AbstractEditor editor, final Control control) {
    super(srcView, editor, control,  null, null, 150);
    initialise();
  }

  @Override
  protected AssistantPropertiesForm createStylingPropertiesForm(final PresentationTemplate template, final Control originalControl,
                                                                int previewHeight) throws PageContentsException {
    // The form receives this dialog along with the template, control and preview height it was
    // given.
    return new TabSetPropertyForm(template, originalControl, previewHeight, this);
  }
}
