/*
 * Table model for the "other" texts; on refresh it takes the list returned by the dialog's
 * getOtherTexts.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import java.util.ArrayList;

public class OtherTextsModel extends ComponentTextsModel {

  public OtherTextsModel(ComponentTextsDialog dialog, ArrayList displayTexts) {
    super(dialog, displayTexts);
  }

  @Override
  public void refreshDisplayTexts() {
    displayTexts = dialog.getOtherTexts();
  }
}
