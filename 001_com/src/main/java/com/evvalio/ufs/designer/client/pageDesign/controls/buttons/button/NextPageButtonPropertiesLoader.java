/*
 * Points the shared button properties loader at the next-page text, with the page as container, id
 * 4 and the label "Next page". loadProperties only defers to the base.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;

public class NextPageButtonPropertiesLoader extends EbaseButtonPropertiesLoader {

  public void loadProperties() {
    super.loadProperties();
  }

  @Override
  TextContainer getTextContainer(Page page) {
    return page;
  }

  @Override
  int getTextRefId() {
    return 4;
  }

  @Override
  public String getTextDescription() {
    return "Next page";
  }
}
