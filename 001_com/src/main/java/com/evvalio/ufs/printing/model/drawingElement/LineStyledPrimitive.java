/*
 * Models a straight line on a print page as two mutable LineEnd endpoints, and derives all
 * geometry from them through getLine. Moving, resizing and scaling build an AffineTransform and
 * write the transformed points back into the ends. Drag previews apply the same transforms to a
 * separate _draggingLine copy, which drawDragging paints dashed while the real ends stay
 * unchanged. Persistence stores the two endpoints as x0, y0, x1, y1 columns beside the shared
 * element columns, and transport export/import nests them as end1 and end2 child elements.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LineEndLBTActor;
import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.LineEnd;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Level;

public class LineStyledPrimitive extends StyledPrimitive
  implements LinePrimitiveI
{
  /**
   * The two endpoints. The id and repository constructors leave them null until getEnd1/getEnd2
   * creates them lazily or loadFromRepository assigns them from the row.
   */
  private LineEnd _end1;
  private LineEnd _end2;

  /**
   * Preview geometry only, never copied back into the ends; transient, so it is left out of
   * serialization.
   */
  private transient Line2D.Double _draggingLine=null;

  /**
   * Maximum distance, in the same units as the end coordinates, at which contains still counts a
   * point as on the line.
   */
  private static final double SELECTION_TOLERANCE = 2.0d;
  /**
   * Endpoint codes passed to moveLineEnd and dragMoveLineEnd, and stored in the selection-handle
   * actors built by drawSelected.
   */
  private static final int END_1=1;
  private static final int END_2=2;

  public LineStyledPrimitive(PageModel model)
  {
    super(model);
    _end1 = new LineEnd();
    _end2 = new LineEnd();
  }

  public LineStyledPrimitive(PageModel model,int id)
  {
    super(model,id);
  }

  public LineStyledPrimitive(Connection con,PrintPageModel model,ResultSet rs,ArrayList styleTrios)
  throws FormException
  {
    super(con,model,rs,styleTrios);
  }

  /**
   * Builds a new Line2D on every call, so callers such as dragMove may mutate the result without
   * touching the ends; returns null while either end is unset.
   */
  private Line2D.Double getLine()
  {
    if (_end1!=null && _end2!=null){
      return new Line2D.Double(_end1.getX(),_end1.getY(),_end2.getX(),_end2.getY());
    }else{
      return null;
    }
  }

  /**
   * This translates the element so that its top left hand corner
   * has the coordinates specified by x and y.
   */
  public void setOrigin(int x, int y)
  {
    // Translates by the offset from the current bounds corner, e.g. ends (5,8)-(15,2) give bounds
    // at (5,2), and setOrigin(0,0) shifts by (-5,-2) to (0,6)-(10,0).
    Rectangle rect = getLine().getBounds();
    AffineTransform tx= AffineTransform.getTranslateInstance(x-rect.x,y-rect.y);
    transformLine(_end1,_end2,tx);
  }

  /**
   * Writes the transformed points back into the LineEnd objects, so this overload really moves the
   * element.
   */
  private void transformLine(LineEnd end1,LineEnd end2,AffineTransform tx)
  {
    Point2D newP1= new Point2D.Double();
    Point2D newP2= new Point2D.Double();

    tx.transform(end1.getPoint(),newP1);
    tx.transform(end2.getPoint(),newP2);

    end1.setLocation(newP1);
    end2.setLocation(newP2);
  }

  /**
   * Mutates the passed line in place and leaves the element's ends alone; used only for drag
   * previews.
   */
  private void transformLine(Line2D line,AffineTransform tx)
  {
    Point2D newP1= new Point2D.Double();
    Point2D newP2= new Point2D.Double();

    tx.transform(line.getP1(),newP1);
    tx.transform(line.getP2(),newP2);

    line.setLine(newP1,newP2);
  }

  public Point getOrigin()
  // returns the top left hand corner of the element
  {
    // Uses the integer bounds of the line, so the origin is the top-left of the smallest integer
    // rectangle enclosing both ends.
    return getLine().getBounds().getLocation();
  }

  public void setSize(int width, int height)
  // sets the size of the element
  {
    // Scales about the bounds corner: bounds (10,20) 30x40 with setSize(60,20) maps end (40,60) to
    // (30,40), scales it to (60,20), then shifts it back to (70,40), while (10,20) stays put.
    Rectangle rect = getLine().getBounds();
    AffineTransform tx1= AffineTransform.getTranslateInstance(-rect.x,-rect.y);
    // A vertical or horizontal line has zero width or height, so that axis keeps scale 1 instead
    // of dividing by zero.
    AffineTransform tx2 = AffineTransform.getScaleInstance(rect.width == 0 ? 1 : (double)width/rect.width,rect.height == 0 ? 1 : (double)height/rect.height);
    AffineTransform tx3= AffineTransform.getTranslateInstance(rect.x,rect.y);
    // concatenate applies its argument first, so the combined transform is translate-to-origin,
    // then scale, then translate back.
    tx2.concatenate(tx1);
    tx3.concatenate(tx2);
    transformLine(_end1,_end2,tx3);
  }

  public Dimension getSize()
  // get the size of the element
  {
    return getLine().getBounds().getSize();
  }

  /**
   * Sets the bounds of the element interactively
   */
  public void initBounds(int mousePressedX,int mousePressedY,int mouseReleasedX,int mouseReleasedY)
  {
    // The press point becomes end 1 and the release point end 2, so the line keeps the direction
    // of the mouse drag.
    getEnd1().setLocation(mousePressedX,mousePressedY);
    getEnd2().setLocation(mouseReleasedX,mouseReleasedY);
  }

  public LineEnd getEnd1()
  {
    if (_end1==null){
      _end1=new LineEnd();
    }
    return _end1;
  }

  public LineEnd getEnd2()
  {
    if (_end2==null){
      _end2=new LineEnd();
    }
    return _end2;
  }

  public Rectangle getBoundingBox()
  {
    return getLine().getBounds();
  }

  protected void setEnd1(LineEnd end1)
  {
    _end1=end1;
  }

  protected void setEnd2(LineEnd end2)
  {
    _end2=end2;
  }

  /**
   * Draws the element using the graphics context specified in g2d.
   */
  public void draw(Graphics2D g2d)
  {
    Rectangle clipBounds = g2d.getClipBounds();
    Line2D.Double line = getLine();
    // A null clip means the whole surface is drawable. Otherwise lines outside the clip are
    // skipped without changing the graphics state.
    if (clipBounds==null || (line!=null && line.intersects(clipBounds))){
      Stroke origStroke = g2d.getStroke();

      // Line
      if (!_style.getBooleanAttributeValue("IS_NO_LINE")){
        g2d.setColor(_style.getColourPlusTransparency("LINE_COLOUR","LINE_TRANSPARENCY"));
        g2d.setStroke(PrintStrokeFactory.getStroke(_style.getIntegerAttributeValue("LINE_STYLE"),_style.getIntegerAttributeValue("LINE_WIDTH")));
        g2d.draw(line);
      }
      // Restores the caller's stroke so later elements are not drawn with this line's width and
      // dash.
      g2d.setStroke(origStroke);
    }
  }

  /**
   * Sets up the 'layover' that is the form seen while dragging the object
   * from one position to another.
   */
  public void dragMove(int dx,int dy)
  {
    // The offset is applied to a fresh copy, so repeated calls during a drag measure from the
    // original position rather than accumulating.
    _draggingLine = getLine();
    AffineTransform tx = AffineTransform.getTranslateInstance(dx,dy);
    transformLine(_draggingLine,tx);
  }

  public void moveLineEnd(int end,int dx,int dy)
  {
    // Commits an endpoint move. For example, end 1 at (10,10) with dx=5, dy=-2 becomes (15,8).
    // Codes other than END_1 or END_2 are ignored.
    if (end==END_1){
      getEnd1().setX(getEnd1().getX()+dx);
      getEnd1().setY(getEnd1().getY()+dy);
    }else if (end==END_2){
      getEnd2().setX(getEnd2().getX()+dx);
      getEnd2().setY(getEnd2().getY()+dy);
    }
  }

  public void dragMoveLineEnd(int end,int dx,int dy)
  {
    if (end==END_1){
      // Previews the moved endpoint with the other end fixed. Like dragMove, it leaves the stored
      // ends unchanged.
      _draggingLine = new Line2D.Double(_end1.getX()+dx,_end1.getY()+dy,_end2.getX(),_end2.getY());
    }else if (end==END_2){
      _draggingLine = new Line2D.Double(_end1.getX(),_end1.getY(),_end2.getX()+dx,_end2.getY()+dy);
    }
  }

  public boolean contains(int x, int y)
  {
    // ptSegDist measures to the finite segment, so a point 1.5 units from the line counts as a
    // hit, but a point on the line's extension past an end does not.
    return getLine().ptSegDist(x,y)<SELECTION_TOLERANCE;
  }

  public void drawSelected(Graphics2D g2d)
  {
    g2d.setColor(Color.black);
    // Replaces the handle map on each selected redraw, so it only ever holds the two handles just
    // drawn, keyed by their circles.
    _transformerMap = new HashMap(2);
    Ellipse2D.Double ellipse = null;
    // Each handle is a 6x6 circle centred on its endpoint.
    ellipse = new Ellipse2D.Double(_end1.getX()-3,_end1.getY()-3,6.0d,6.0d);
    g2d.draw(ellipse);
    _transformerMap.put(ellipse,new LineEndLBTActor(this,END_1));
    ellipse = new Ellipse2D.Double(_end2.getX()-3,_end2.getY()-3,6.0d,6.0d);
    g2d.draw(ellipse);
    _transformerMap.put(ellipse,new LineEndLBTActor(this,END_2));
  }

  public void transform (int originCorner,double xScale,double yScale)
  {
    // The transform comes from the superclass helper for the given corner and scales, and is
    // applied directly to the stored ends.
    AffineTransform tx = getAffineTransformFor(originCorner,xScale,yScale);
    transformLine(_end1,_end2,tx);
  }


  public void transform(int originx,int originy,double xScale,double yScale){
    AffineTransform tx = getAffineTransformFor(originx,originy,xScale,yScale);
    transformLine(_end1,_end2,tx);
  }

  public void drawDragging (Graphics2D g2d)
  {
    g2d.setColor(Color.black);
    g2d.setStroke(StrokeFactory.DASHED);
    if (_draggingLine!=null){
      g2d.draw(_draggingLine);
    }
  }

  public void dragTransform (int originCorner,double xScale,double yScale)
  {
    AffineTransform tx = getAffineTransformFor(originCorner,xScale,yScale);
    // Same transform as transform, but applied to a fresh copy so only the preview changes.
    _draggingLine = getLine();
    transformLine(_draggingLine,tx);
  }

  public void dragTransform(int originx,int originy,double xScale,double yScale){
    AffineTransform tx = getAffineTransformFor(originx,originy,xScale,yScale);
    _draggingLine = getLine();
    transformLine(_draggingLine,tx);
  }

  public DrawingElement getDeepCopy(PageModel newModel){
    // Replaces the ends with deep copies because the ends are mutated in place; shared LineEnd
    // objects would make moving the clone move the original too.
    LineStyledPrimitive lineClone=(LineStyledPrimitive)super.getDeepCopy(newModel);
    lineClone.setEnd1(getEnd1().getDeepCopy());
    lineClone.setEnd2(getEnd2().getDeepCopy());
    return lineClone;
  }

  public ArrayList getSupportedStyleFeatures(){
    ArrayList features=new ArrayList();
    features.add(StyleFeature.LINE);
    return features;
  }

  protected void loadFromRepository(Connection con,ResultSet rs)
  throws PersistenceException
  {
    super.loadFromRepository(con,rs);
    try{
      // Start/end positions
      int x0 = rs.getInt("x0");
      int y0 = rs.getInt("y0");
      _end1 = new LineEnd(new Point(x0,y0));
      int x1 = rs.getInt("x1");
      int y1 = rs.getInt("y1");
      _end2 = new LineEnd(new Point(x1,y1));
    }catch (SQLException se){
      ELogger.log(Level.ERROR,"SQL error loading line primitive from repository",false);
      ELogger.log(Level.ERROR,se.getMessage(),false);
      throw new PersistenceException("SQL error reading line primitive data from repository database. "+se.getMessage());
    }
  }

  protected PreparedStatement constructSaveStatement(Connection con,PreparedStatement stmt,int sequenceNumber,int parentId)
  throws SQLException
  {
    // The order of these columns fixes the order of the setter calls below; a column added here
    // needs a matching setter at the same position.
    String attrsString=
    "form_id, print_form_name, page_id, element_id, sequence_no, type_code, parent_element_id, library_style_name, x0, y0, x1, y1";
    // constructQMarkStringFor produces the placeholders for the column list, so the query and the
    // column string stay in step.
    String query = "insert into "+getDBTableName()+" ("+attrsString+" ) "+"values ( "+Utility.constructQMarkStringFor(attrsString)+" )";
    stmt=con.prepareStatement(query);
    PrintPageModel model = (PrintPageModel)_model;
    int pos = 1;
    stmt.setString(pos++,model.getDBFormId());
    stmt.setString(pos++,model.getDBPrintFormId());
    stmt.setInt(pos++,model.getDBPrintPageId());
    stmt.setInt(pos++,_id);
    stmt.setInt(pos++,sequenceNumber);
    stmt.setInt(pos++,getTypeCode());
    stmt.setInt(pos++,parentId);
    // Elements without a library style store SQL NULL rather than an empty name.
    if (_libraryStyleName!=null){
      stmt.setString(pos++,_libraryStyleName);
    }else{
      stmt.setNull(pos++,Types.VARCHAR);
    }
    stmt.setDouble(pos++,_end1.getX());
    stmt.setDouble(pos++,_end1.getY());
    stmt.setDouble(pos++,_end2.getX());
    stmt.setDouble(pos++,_end2.getY());
    // The statement is built and bound but not executed here; the stmt argument is ignored and
    // replaced.
    return stmt;
  }

  protected void exportElementContents(TransportProcessor tp)
  {
    // Each end is written inside its own child element, then moveUpOneLevel returns to the line's
    // level so end2 becomes a sibling of end1.
    tp.addNewElement("end1",true);
    getEnd1().exportElementContents(tp);
    tp.moveUpOneLevel();
    tp.addNewElement("end2",true);
    getEnd2().exportElementContents(tp);
    tp.moveUpOneLevel();
  }

  protected void importElementContents(TransportProcessor tp)
  throws FormException
  {
    // Reads the ends in the same nested layout export writes, stepping back up after each child so
    // the lookup of end2 starts from the line's level.
    tp.moveToChild("end1");
    setEnd1(new LineEnd(tp));
    tp.moveUpOneLevel();
    tp.moveToChild("end2");
    setEnd2(new LineEnd(tp));
    tp.moveUpOneLevel();
  }

  public String getUndoPrimitiveName(){
    return "Line";
  }

  public int getTypeCode()
  {
    return DrawingElementTypes.LINE.getValue();
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Line: (id = "+_id+")\n");
    buffer.append(" - x0 = "+_end1.getX()+", y0 = "+_end1.getY()+"\n");
    buffer.append(" - x1 = "+_end2.getX()+", y1 = "+_end2.getY()+"\n");
    return buffer.toString();
  }
}
