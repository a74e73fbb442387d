/*
 * Points the shared legacy-panel property panel at the panel's next button. Every hook returns the
 * next-specific properties, mirroring LegacyPanelFinishPropertyPanel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class LegacyPanelNextPropertyPanel extends BaseLegacyPanelPropertyPanel
{

  @Override
  protected LegacyButtonProperties getButtonProperties()
  {
    // The basic tab's editors bind to this next LegacyButtonProperties object.
    return getButtonPanelProperties().getNext();
  }

  @Override
  protected EBValue<String> getImageUrl(LegacyButtonPanelProperties buttonProperties)
  {
    // Feeds the Image Url entry the base class adds for this subclass.
    return buttonProperties.getNextImageUrl();
  }

  @Override
  protected EBValue<Boolean> getDisplayAsImage(LegacyButtonPanelProperties buttonProperties)
  {
    // The generic EBValue<Boolean> narrows the raw EBValue declared in the base.
    return buttonProperties.getNextDisplayAsImage();
  }

  @Override
  protected EBValue<String> getCssClass(LegacyButtonPanelProperties buttonProperties)
  {
    // This value and the style below together form the single Style entry in the advanced tab.
    return buttonProperties.getNextClass();
  }

  @Override
  protected EBValue<String> getCssStyle(LegacyButtonPanelProperties buttonProperties)
  {
    return buttonProperties.getNextStyle();
  }

  /**
   * The base constructor runs initialise(), so nothing more is needed here.
   */
  public LegacyPanelNextPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
  {
    super(model, control, itemName, propertiesTitle);
  }

}
