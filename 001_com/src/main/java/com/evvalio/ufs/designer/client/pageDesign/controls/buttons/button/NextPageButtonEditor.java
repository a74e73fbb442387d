/*
 * Edits the next-page button text, which is stored on the page itself. The static getTextReference
 * reads that text from the model's page, and the instance hooks name the page as the text
 * container and 4 as the text id.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;

public class NextPageButtonEditor extends EbaseButtonEditor {

  public NextPageButtonEditor(DesignerControl control, PageModel model) {
    super(control, model);
  }

  public static TextReference getTextReference(PageModel model) {
    return model.getPage().getNextPageTextReference();
  }

  TextContainer getTextContainer(Page page, String subCtrl) {
    return page;
  }

  int getTextRefId(String subCtrl) {
    // Uses the same id, 4, as NextPageButtonPropertiesLoader.
    return 4;
  }

  @Override
  protected String getTitleDescription(String subCtrl) {
    // subCtrl is ignored, so the title is always the fixed text below.
    return getTitleDescription();
  }

  static public String getTitleDescription() {
    return "Set next page text";
  }

}
