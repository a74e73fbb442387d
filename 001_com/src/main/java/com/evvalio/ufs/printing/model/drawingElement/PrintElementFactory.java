/*
 * Maps stored type codes to concrete print element classes along two parallel paths.
 * loadDrawingElement builds an element from a repository row, and createDrawingElementForImport
 * builds an empty element with a given id for transport import to fill. An unknown code prints a
 * message and returns null on both paths. Adding an element type means adding a case to both
 * switches.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementFactoryI;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This loads the drawing elements for a print page from the repository
 * or creates a new element for import.
 */
public class PrintElementFactory implements DrawingElementFactoryI {

  /**
   * Groups are built from the row alone, while every other type also receives the connection and
   * the loaded style trios for reading its style data.
   */
  public DrawingElement loadDrawingElement(Connection con,int type,PrintPageModel model,ResultSet rs,ArrayList styleTrios)
  throws FormException{
    DrawingElement de = null;
    // The case labels are the int _VALUE constants, since a Java switch needs constant
    // expressions. They must match the codes the elements return from getTypeCode, or saved rows
    // will not load back.
    switch (type) {
      case DrawingElementTypes.GROUP_VALUE:
        de = new PrintElementGroup(model,rs);
        break;
      case DrawingElementTypes.LINE_VALUE:
        de = new LineStyledPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.RECTANGLE_VALUE:
        de = new RectangleStyledPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.TEXT_VALUE:
        de = new TextPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.IMAGE_VALUE:
        de = new ImagePrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.CHECK_BOX_VALUE:
        de = new CheckBoxPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.TICK_LIST_VALUE:
        de = new TickListPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.TABLE_VALUE:
        de = new TablePrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.PAGE_NUMBER_VALUE:
        de = new PageNumberPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.INPUT_TEXT_FIELD_VALUE:
        de = new TextFieldPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.INPUT_TEXT_AREA_VALUE:
        de = new TextAreaPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.NUM_PAGES_VALUE:
        de = new NumberOfPagesPrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.DATE_VALUE:
        de = new DatePrimitive(con,model,rs,styleTrios);
        break;
      case DrawingElementTypes.BAR_CODE_VALUE:
        de = new BarcodePrimitive(con,model,rs,styleTrios);
        break;
      // The method returns null here rather than throwing, so callers must check for null.
      default: {
        System.out.println("DrawingElementLoader error: No such element type "+type);
      }
    }
    return de;
  }

  public DrawingElement createDrawingElementForImport(int type,int elementId,PageModel modelIn) {
    DrawingElement de = null;
    // Assumes a print page model; any other PageModel makes this cast throw ClassCastException.
    PrintPageModel model = (PrintPageModel)modelIn;
    // Each element is created with the given id and default state; the caller fills in its
    // contents, such as a line's ends through importElementContents.
    switch (type) {
      case DrawingElementTypes.GROUP_VALUE:
        de = new PrintElementGroup(model,elementId);
        break;
      case DrawingElementTypes.LINE_VALUE:
        de = new LineStyledPrimitive(model,elementId);
        break;
      case DrawingElementTypes.RECTANGLE_VALUE:
        de = new RectangleStyledPrimitive(model,elementId);
        break;
      case DrawingElementTypes.TEXT_VALUE:
        de = new TextPrimitive(model,elementId);
        break;
      case DrawingElementTypes.IMAGE_VALUE:
        de = new ImagePrimitive(model,elementId);
        break;
      case DrawingElementTypes.CHECK_BOX_VALUE:
        de = new CheckBoxPrimitive(model,elementId);
        break;
      case DrawingElementTypes.TICK_LIST_VALUE:
        de = new TickListPrimitive(model,elementId);
        break;
      case DrawingElementTypes.TABLE_VALUE:
        de = new TablePrimitive(model,elementId);
        break;
      case DrawingElementTypes.PAGE_NUMBER_VALUE:
        de = new PageNumberPrimitive(model,elementId);
        break;
      case DrawingElementTypes.INPUT_TEXT_FIELD_VALUE:
        de = new TextFieldPrimitive(model,elementId);
        break;
      case DrawingElementTypes.INPUT_TEXT_AREA_VALUE:
        de = new TextAreaPrimitive(model,elementId);
        break;
      case DrawingElementTypes.NUM_PAGES_VALUE:
        de = new NumberOfPagesPrimitive(model,elementId);
        break;
      case DrawingElementTypes.DATE_VALUE:
        de = new DatePrimitive(model,elementId);
        break;
      case DrawingElementTypes.BAR_CODE_VALUE:
        de = new BarcodePrimitive(model,elementId);
        break;
      // As with loading, an unknown code produces only a console message and a null result.
      default: {
        System.out.println("DrawingElementLoader error: No such element type "+type);
      }
    }
    return de;
  }

}
