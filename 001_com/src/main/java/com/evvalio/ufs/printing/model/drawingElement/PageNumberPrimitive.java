/*
 * Auto-data text element that displays the page number held by its print page model. The
 * superclass constructors carry loading and creation, and this class only supplies the type code,
 * the text and the undo label.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Represents the current page number.
 */
public class PageNumberPrimitive extends AbstractAutoDataPrimitive {

  public PageNumberPrimitive(PrintPageModel model) {
    super(model);
  }

  public PageNumberPrimitive(Connection con,PrintPageModel model,ResultSet rs,ArrayList styleTrios)
  throws FormException{
    super(con,model,rs,styleTrios);
  }

  public PageNumberPrimitive(PrintPageModel model,int id) {
    super(model,id);
  }

  public int getTypeCode() {
    return DrawingElementTypes.PAGE_NUMBER.getValue();
  }

  protected String getDisplayText() {
    // The text is the model's page number in plain decimal form, read again on every call.
    return ""+getPrintPageModel().getPageNumber();
  }

  public String getUndoPrimitiveName(){
    return "Page Number";
  }

}
