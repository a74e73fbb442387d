/*
 * Auto-data text element that displays the total page count of the print form. The count comes
 * from the form reached through the element's print page model, with a fallback of 1 when the
 * model has no print page.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Represents the total number of pages of the print form.
 */
public class NumberOfPagesPrimitive extends AbstractAutoDataPrimitive {

  public NumberOfPagesPrimitive(PrintPageModel model) {
    super(model);
  }

  public NumberOfPagesPrimitive(Connection con,PrintPageModel model,ResultSet rs,ArrayList styleTrios)
  throws FormException{
    super(con,model,rs,styleTrios);
  }

  public NumberOfPagesPrimitive(PrintPageModel model,int id) {
    super(model,id);
  }

  public int getTypeCode() {
    return DrawingElementTypes.NUM_PAGES.getValue();
  }

  protected String getDisplayText() {
    // Defaults to 1, so an element on a model with no print page still shows a number.
    int pageCount = 1;
    if (getPrintPageModel().getPrintPage() != null) {
      pageCount = getPrintPageModel().getPrintForm().getTotalNumberOfPages();
    }
    // Concatenating with an empty string turns the int into plain decimal text, e.g. 12 becomes
    // "12".
    return ""+pageCount;
  }

  public String getUndoPrimitiveName(){
    return "Number of Pages";
  }
}
