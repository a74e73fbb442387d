/*
 * A group of print drawing elements that stores itself as one row in print_page_elements and uses
 * PrintElementFactory to create its children during loading and import. Field-use queries fan out
 * to every child and merge the results, and recurse through nested groups because the group is
 * itself a PrintFieldUser. The membership and most other group behaviour live in the superclass.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementFactoryI;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class PrintElementGroup extends DrawingElementGroup
implements PrintFieldUser
{
  public PrintElementGroup(PageModel model){
    super(model);
  }

  public PrintElementGroup(PageModel model,int id){
    super(model,id);
  }

  /**
   * Constructs a new object representing a group
   * of drawing elements loaded from the repository.
   */
  public PrintElementGroup(PageModel model,ResultSet rs)
  throws FormConstructionException
  {
    super(model,rs);
  }

  /**
   * Iterates over the group checking each element to see if it is using
   * the formfield passed in. If so they are added to the list of field users.
   */
  public Collection<FieldUser> getFieldUsersFor(FormFieldI formField){
    // Every child is cast to PrintFieldUser, so a child that does not implement it makes this
    // throw ClassCastException. The results are the concatenation of each child's answer, with no
    // removal of duplicates.
    ArrayList<FieldUser> fopps=new ArrayList<FieldUser>();
    for (Iterator iterator=_elements.iterator();iterator.hasNext();){
      DrawingElement element=(DrawingElement)iterator.next();
      PrintFieldUser pfu=(PrintFieldUser)element;
      fopps.addAll(pfu.getFieldUsersFor(formField));
    }
    return fopps;
  }

  protected void saveGroup(Connection con,int sequenceNumber,int parentId)
  throws FormConstructionException
  {
    PreparedStatement stmt=null;
    try{
      // Only the group's own row is written, with the same leading columns as the element rows, so
      // its children can reference it through parent_element_id.
      String query = "insert into "+getDBTableName()+" ("+
      "form_id, print_form_name, page_id, element_id, sequence_no, type_code, parent_element_id, library_style_name"+
      " ) "+
      "values ( "+
      Utility.constructQMarkStringFor
      ("form_id, print_form_name, page_id, element_id, sequence_no, type_code, parent_element_id, library_style_name")+
      " )";
      stmt=con.prepareStatement(query);
      PrintPageModel model = (PrintPageModel)_model;
      int pos=1;
      stmt.setString(pos++,model.getDBFormId());
      stmt.setString(pos++,model.getDBPrintFormId());
      stmt.setInt(pos++,model.getDBPrintPageId());
      stmt.setInt(pos++,_id); // element id
      stmt.setInt(pos++,sequenceNumber);
      stmt.setInt(pos++,DrawingElementTypes.GROUP.getValue()); // type code
      stmt.setInt(pos++,parentId); // parent id
      // Groups carry no style, so the style column is always NULL.
      stmt.setNull(pos++,Types.VARCHAR); // style name - no style for groups
      stmt.executeUpdate();
    }catch (SQLException se){
      ELogger.log(Level.ERROR,"Error inserting drawing element group record",false);
      ELogger.log(Level.ERROR,se.getMessage(),false);
      // The connection is closed before the FormConstructionException is thrown, so the caller
      // cannot go on using it after a failed group insert; errors from closing are ignored.
      try{
        con.close();
      }catch (SQLException se2){
      }
      throw new FormConstructionException("SQL error saving drawing element group, "+se.getMessage());
    }finally{
      // Closing the statement in the finally block runs on success and on failure, and any
      // exception from the close is dropped.
      try{
        stmt.close();
      }catch (Exception e){
      }
    }
  }

  /**
   * Returns a new factory on each call; the factory holds no state, so sharing one would behave
   * the same.
   */
  protected DrawingElementFactoryI getDrawingElementFactory(){
    return new PrintElementFactory();
  }

  protected DrawingElement createDrawingElementFromImport(int typeCode,int elementId,PageModel model){
    return (new PrintElementFactory()).createDrawingElementForImport(typeCode,elementId,(PrintPageModel)model);
  }

  public int getTypeCode()
  {
    return DrawingElementTypes.GROUP.getValue();
  }

  /**
   * The same table holds group rows and the element rows written through constructSaveStatement,
   * told apart by type_code.
   */
  public String getDBTableName()
  {
    return "print_page_elements";
  }
}
