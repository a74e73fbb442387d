package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;

public class LegacyButtonControlPropertiesLoader extends StyledControlPropertiesLoader {

  /**
   * Implementation for loading all the display properties
   */
  public void loadProperties() {
    // The show flags are set first, ahead of both the base load and the style load, so both run
    // with them in place.
    setShowProperties(false, true, true);
    super.loadProperties();
    loadStyleProperties();
  }

  /**
   * Legacy button does not support display only mode
   * @return boolean
   */
  protected boolean supportsDisplayOnly() {
    return false;
  }

}
