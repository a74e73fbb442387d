/*
 * Points the shared legacy-panel property panel at the panel's finish button. Every hook returns
 * the finish-specific properties, so the basic and advanced tabs both edit only the finish button.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class LegacyPanelFinishPropertyPanel extends BaseLegacyPanelPropertyPanel
{

  @Override
  protected LegacyButtonProperties getButtonProperties()
  {
    // The basic tab's editors bind to this finish LegacyButtonProperties object.
    return getButtonPanelProperties().getFinish();
  }

  /**
   * The narrower EBValue<String> return type is allowed because the base declares the raw EBValue.
   */
  @Override
  protected EBValue<String> getImageUrl(LegacyButtonPanelProperties buttonProperties)
  {
    return buttonProperties.getFinishImageUrl();
  }

  @Override
  protected EBValue<Boolean> getDisplayAsImage(LegacyButtonPanelProperties buttonProperties)
  {
    // Feeds the Display As Image check box that the base class adds for this subclass.
    return buttonProperties.getFinishDisplayAsImage();
  }

  @Override
  protected EBValue<String> getCssClass(LegacyButtonPanelProperties buttonProperties)
  {
    return buttonProperties.getFinishClass();
  }

  @Override
  protected EBValue<String> getCssStyle(LegacyButtonPanelProperties buttonProperties)
  {
    return buttonProperties.getFinishStyle();
  }

  /**
   * The base constructor calls initialise(), so construction fully builds the panel.
   */
  public LegacyPanelFinishPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    super(model, control, itemName, propertiesTitle);
  }

}
