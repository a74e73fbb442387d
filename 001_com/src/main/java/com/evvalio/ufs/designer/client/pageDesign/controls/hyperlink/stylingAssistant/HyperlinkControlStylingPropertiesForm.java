/*
 * Sets up the hyperlink styling form. It wraps the styled control in an AssistantControl, attaches
 * a HyperlinkControlPanel to that wrapper and adds the wrapper directly under the root of the
 * model's control tree. It then reports that same panel as the one to show first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HyperlinkControlStylingPropertiesForm extends AssistantPropertiesForm {

  /**
   * This field is null until createStylingAssistantControls runs, and
   * getInitialControlPropertyPanel depends on it having been set by then.
   */
  private AssistantControl hyperlinkControl;

  public HyperlinkControlStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
    super(presentationTemplate, originalControl, previewHeight, stylingChanges);
  }

  @Override
  protected void createStylingAssistantControls(Control stylee) {
    // The wrapper receives the model's control tree, which is the same tree it is added to below.
    hyperlinkControl = new AssistantControl(stylee, getModel().getControls());
    HyperlinkControlPanel panel = new HyperlinkControlPanel(getModel(), hyperlinkControl, "Hyperlink Control", "Hyperlink Properties");
    hyperlinkControl.setControlPropertyPanel(panel);
    getModel().getControls().addChildControl(getModel().getControls().getRootControl(), hyperlinkControl);
  }

  @Override
  public BaseControlPropertyPanel getInitialControlPropertyPanel() {
    // This returns the panel attached in createStylingAssistantControls, so both methods refer to
    // one panel instance.
    return hyperlinkControl.getControlPropertyPanel();
  }

}
