/*
 * Styling-assistant form for the Ebase button. It has the same structure as ButtonPropertyForm but
 * attaches an EBaseButtonPropertyPanel, whose advanced tab adds the image options.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class EBaseButtonPropertyForm extends AssistantPropertiesForm
{
  /**
   * Null until createStylingAssistantControls runs; getInitialControlPropertyPanel depends on it
   * being set.
   */
  private AssistantControl button;


  public EBaseButtonPropertyForm(PresentationTemplate presentationTemplate,
                                 Control originalControl,
                                 int previewHeight,
                                 AssistantStateChanges stylingChanges)
    throws PageContentsException
  {
    super(presentationTemplate,
          originalControl,
          previewHeight,
          stylingChanges);
  }

  @Override
  protected void createStylingAssistantControls(Control stylee)
  {
    button = new AssistantControl(stylee, getModel().getControls());
    // The panel is attached to the control before the control is added to the root control, the
    // same order ButtonPropertyForm uses.
    EBaseButtonPropertyPanel panel = new EBaseButtonPropertyPanel(getModel(), button, "Button", "Button Properties");
    button.setControlPropertyPanel(panel);
    getModel().getControls().getRootControl().addChild(button);
  }

  @Override
  public BaseControlPropertyPanel getInitialControlPropertyPanel()
  {
    // Returns the single EBaseButtonPropertyPanel, the only panel this form creates.
    return button.getControlPropertyPanel();
  }
}
