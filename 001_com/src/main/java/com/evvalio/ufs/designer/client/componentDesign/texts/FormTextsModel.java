/*
 * Table model for the dialog's general form texts; on refresh it swaps in the list rebuilt by the
 * dialog's getFormTexts.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import java.util.ArrayList;

public class FormTextsModel extends ComponentTextsModel {
  private FormTextsDialog formTextsDialog;

  public FormTextsModel(FormTextsDialog dialog, ArrayList displayTexts) {
    super(dialog, displayTexts);
    formTextsDialog = dialog;
  }

  @Override
  protected void refreshDisplayTexts() {
    displayTexts = formTextsDialog.getFormTexts();
  }
}
