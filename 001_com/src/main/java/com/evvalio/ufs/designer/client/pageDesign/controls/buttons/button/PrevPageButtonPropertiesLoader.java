/*
 * Points the shared button properties loader at the previous-page text, with the page as
 * container, id 5 and the label "Previous page". loadProperties only defers to the base.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;

public class PrevPageButtonPropertiesLoader extends EbaseButtonPropertiesLoader {

  public void loadProperties() {
    super.loadProperties();
  }

  @Override
  TextContainer getTextContainer(Page page) {
    return page;
  }

  @Override
  int getTextRefId() {
    return 5;
  }

  @Override
  public String getTextDescription() {
    return "Previous page";
  }

}
