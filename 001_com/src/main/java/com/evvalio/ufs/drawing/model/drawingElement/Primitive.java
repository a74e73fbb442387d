package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveLocationMemento;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.RootTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.EastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthEastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.NorthWestLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthEastLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.SouthWestLBTActor;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.WestLBTActor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

import org.apache.log4j.Level;

/**
 * The abstract Primitive class is the base class for all form drawing primitives.
 *
 */
public abstract class Primitive implements DrawingElement {

   /**
    * The PageModel is a reference to the form version model to which this element belongs.
    */
   protected PageModel _model;

   /**
    * The DrawingElementGroup is a reference to a group, if the primitive belongs to a group.
    */
   protected DrawingElementGroup _group;

   /**
    * The bounding rectangle.
    */
   protected Rectangle _boundingRect;

   /**
    * The element id.
    */
   protected int _id = -1;

   /**
    * The temporary bounding box used for paint updates while dragging the mouse.
    */
   protected transient Rectangle _draggingBoundingRect = null;

   /**
    * The hashMap that maps handle shapes to LBTActors.
    */
   protected transient HashMap _transformerMap = null;

   // Element names used for export and import
   public static final String ELEMENT_PRINT_ELEMENT = "printElement";
   public static final String ELEMENT_PRINT_ELEMENT_ID = "printElementId";
   public static final String ELEMENT_PRINT_ELEMENT_TYPE_CODE = "printElementTypeCode";
   public static final String ELEMENT_BOUNDING_RECT = "boundingRect";
   public static final String ELEMENT_BOUNDING_RECT_X = "x";
   public static final String ELEMENT_BOUNDING_RECT_Y = "y";
   public static final String ELEMENT_BOUNDING_RECT_WIDTH = "width";
   public static final String ELEMENT_BOUNDING_RECT_HEIGHT = "height";

   //For drag limits
   private transient int canvasX = -1;
   private transient int canvasY = -1;
   private transient int originalX;
   private transient int originalY;

   //-------------------------------------------------------------------------

   /**
    * Construct a primitive with values coming from the user in the UI designer.
    */
   public Primitive(PageModel model) {
      _model = model;
      _boundingRect = new Rectangle();
   }

   /**
    * Construct a primitive using an ID that was assigned by another entity.
    */
   public Primitive(PageModel model, int id) {
      _model = model;
      _id = id;
      _boundingRect = new Rectangle();
   }

   /**
     * Construct a generic drawing element primitive based on data in the repository.
     */
   public Primitive(Connection con, PageModel model, ResultSet rs) throws PersistenceException {
      _model = model;
      loadFromRepository(con, rs);
   }

   /**
    * The setOrigin method sets the origin coordinate (point) of the primitive's
    * bounding box.  This is a convenience method.
    */
   public void setOrigin(Point origin) {
      setOrigin(origin.x, origin.y);
   }

   public boolean supportsDelete() {
      return true;
   }

   public boolean supportsAdd() {
      return true;
   }

   /**
    * The setOrigin method sets the origin x and y coordinates passed in.
    */
   public void setOrigin(int x, int y) {
      _boundingRect.setLocation(x, y);
   }

   /**
    * Return the origin point of the primitive (upper left corner).
    * @return Point containing location
    */
   public Point getOrigin() {
      Rectangle bbx = getBoundingBox();
      return bbx.getLocation();
   }

   /**
    * The form model fires back to the primitive to resync the primitive element id with its new model place.
    */
   public void updateWithNewIdForAdd(PageModel model) {
      _id = model.getMaxElementId();
   }

   /**
    * The setSize method sets the size width and height of the primitive's
    * bounding box.  This is a convenience method.
    */
   public void setSize(int width, int height) {
      if (_boundingRect == null) {
         _boundingRect = new Rectangle();
      }
      _boundingRect.setSize(width, height);
   }

   /**
    * The setSize method sets the size of the primitive's bounding box.
    * This is a convenience method.
    */
   public void setSize(Dimension d) {
      setSize(d.width, d.height);
   }

   /**
    * The getSize method returns the width and height of the bounding
    * box in a dimension instance.  This is a convenience method.
    */
   public Dimension getSize() {
      Rectangle bbx = getBoundingBox();
      return bbx.getSize();
   }

   /**
    * Initializes a primitive's origin, size and bounding box to accommodate
    * user-speced input.
    */
   public void initBounds(int mousePressedX, int mousePressedY, int mouseReleasedX, int mouseReleasedY) {
      // find the difference between the x coordinates of the pressed mouse position and the released mouse position
      int width = Math.abs(mousePressedX - mouseReleasedX);

      // find the difference between the y coordinates of the pressed mouse position and the released mouse position
      int height = Math.abs(mousePressedY - mouseReleasedY);

      // if the width or height is zero, then no primitive can be created
      if (width == 0 || height == 0) return;

      // calculate the x origin and the y origin of the bounding box
      int originX = (mousePressedX < mouseReleasedX) ? mousePressedX : mouseReleasedX;
      int originY = (mousePressedY < mouseReleasedY) ? mousePressedY : mouseReleasedY;

      // set the origin of the primitive
      setOrigin(new Point(originX, originY));

      // set the size of the primitive according to width and height calculated above
      setSize(width, height);
   }

   public Rectangle getBoundingBox() {
      return _boundingRect;
   }

   protected void setBoundingRect(Rectangle rectangle) {
      _boundingRect = rectangle;
   }

   public void doAction(PrimitiveTypeAction a) {
      a.actOn(this);
   }

   public void doAction(RootTypeAction a) {
      a.actOn(this);
   }

   /**
    * The Primitive draw method draws the primitive element.
    */
   public abstract void draw(Graphics2D g2d);

   /**
    * When pasting, the primitive may want to paste itself offset from its original position.
    */
   public void offsetForPaste(int dx, int dy) {
      move(dx, dy);
   }

   /**
    * The move method moves the entire primitive by the passed in delta x and y.
    */
   public boolean move(int dx, int dy) {
      if(this.canMove(dx, dy)) {
         Point o = this.getOrigin();
         this.setOrigin(o.x + dx, o.y + dy);
         return true;
      }

      return false;
   }

   /**
    * Limits apply only after storeOriginalLocation has stored a positive canvas size. The test is
    * strict, so an element can never touch x or y 0 or either canvas edge. Example: canvas
    * 500x400, origin (10,10), size 100x50, dx=-10 gives newX=0 and the move is refused.
    */
   private boolean canMove(int dx, int dy) {
    if(canvasX<=0 && canvasY<=0) return true;
    Point o = this.getOrigin();
    
    int newX = o.x+dx;
    int newY = o.y+dy;
    int newXW = newX+this.getWidth();
    int newYH = newY+this.getHeight();
    
    return (newX>0 && newY>0 && newXW<canvasX && newYH<canvasY);
   }
   
   /**
    * The dragMove method translates the element for its dragging bounding box.
    */
   public void dragMove(int dx, int dy) {
      _draggingBoundingRect = new Rectangle(getBoundingBox());
      _draggingBoundingRect.translate(dx, dy);
   }

   public boolean supportsAlignment() {
      return true;
   }

   /**
    * The alignLeft method performs element left alignment based
    * on the leftEdgeX passed in.
    */
   public void alignLeft(int leftEdgeX) {
      setOrigin(leftEdgeX, getOrigin().y);
   }

   /**
    * The alignRight method performs element right alignment based
    * on the rightEdgeX passed in.
    */
   public void alignRight(int rightEdgeX) {
      Point o = getOrigin();
      int rightEdgeXOld = o.x + getSize().width;
      int dx = rightEdgeX - rightEdgeXOld;
      setOrigin(o.x + dx, o.y);
   }

   /**
    * The alignTop method performs element top alignment based
    * on the topEdgeY passed in.
    */
   public void alignTop(int topEdgeY) {
      setOrigin(getOrigin().x, topEdgeY);
   }

   /**
    * The alignBottom method performs element bottom alignment based
    * on the bottomEdgey passed in.
    */
   public void alignBottom(int bottomEdgeY) {
      Point o = getOrigin();
      int topEdgeYOld = o.y + getSize().height;
      int dy = bottomEdgeY - topEdgeYOld;
      setOrigin(o.x, o.y + dy);
   }

   /**
    * The alignHorizontalMiddle method performs element vertical middle alignment based
    * on the horizMiddle that is passed in.
    */
   public void alignHorizontalMiddle(int horizMiddleLine) {
      Point o = getOrigin();
      setOrigin(o.x, horizMiddleLine - (getSize().height/2));
   }

   /**
    * The alignVerticalMiddle method performs element horizontal middle alignment based
    * on the verticalMiddleLine passed in.
    */
   public void alignVerticalMiddle(int verticalMiddleLine) {
      Point o = getOrigin();
      setOrigin(verticalMiddleLine - (getSize().width/2), o.y);
   }

   /**
    * The getModel method returns the form model associated with tbe primitive.
    */
   public PageModel getModel() {
      return _model;
   }

   /**
    * The setModel method associates the form model with the primitive.
    */
   public void setModel(PageModel pageModel) {
      _model = pageModel;
   }

   /**
    * The contains method determines if the screen x and y coordinates passed in
    * are contained within the primitive.
    */
   public boolean contains(int x, int y) {
      Rectangle bbx = getBoundingBox();
      // Rectangle.intersects needs overlapping interiors, so this 2x2 probe hits when x runs from
      // bbx.x up to bbx.x+width inclusive. The same holds for y. A click exactly on the right or
      // bottom edge counts as inside.
      Rectangle intersectRect = new Rectangle(x - 1, y - 1, 2, 2);
      return bbx.intersects(intersectRect);
   }

   /**
    * The drawSelected method draws the selected transformer for the primitive.
    */
   public void drawSelected(Graphics2D g2d) {
      Rectangle bbx = getBoundingBox();
      int x0 = bbx.x;
      int y0 = bbx.y;
      int x1 = bbx.x + bbx.width;
      int y1 = bbx.y + bbx.height;

      g2d.setColor(Color.black);
      // The handle map is rebuilt on every selected paint. getTransformerAt therefore only sees
      // handles from the most recent drawSelected call. Each handle is a 6x6 circle centred on a
      // corner or an edge midpoint.
      _transformerMap = new HashMap(8);

      // Draw the NorthWest transformer circle
      Ellipse2D.Double ellipse = null;
      ellipse = new Ellipse2D.Double(x0 - 3, y0 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new NorthWestLBTActor(this));

      // Draw the SouthWest transformer circle
      ellipse = new Ellipse2D.Double(x0 - 3, y1 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new SouthWestLBTActor(this));

      // Draw the NorthEast transformer circle
      ellipse = new Ellipse2D.Double(x1 - 3, y0 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new NorthEastLBTActor(this));

      // Draw the SouthEast transformer circle
      ellipse = new Ellipse2D.Double(x1 - 3, y1 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new SouthEastLBTActor(this));

      int halfWidth = bbx.width / 2;
      int halfHeight = bbx.height / 2;

      // Draw the North transformer circle
      ellipse = new Ellipse2D.Double(x0 + halfWidth - 3, y0 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new NorthLBTActor(this));

      // Draw the West transformer circle
      ellipse = new Ellipse2D.Double(x0 - 3, y0 + halfHeight - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new WestLBTActor(this));

      // Draw the South transformer circle
      ellipse = new Ellipse2D.Double(x0 + halfWidth - 3, y1 - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new SouthLBTActor(this));

      // Draw the East transformer circle
      ellipse = new Ellipse2D.Double(x1 - 3, y0 + halfHeight - 3, 6, 6);
      g2d.draw(ellipse);
      _transformerMap.put(ellipse, new EastLBTActor(this));
   }

   /**
    * The drawDragging method draws the dragging bounding rectangle.
    */
   public void drawDragging(Graphics2D g2d) {
      Rectangle bbx = _draggingBoundingRect;
      g2d.setColor(Color.black);
      g2d.setStroke(StrokeFactory.DASHED);
      if (bbx != null) g2d.draw(bbx);
   }

   /**
    * Returns the element's ID.  This is used by a form model (or user) to uniquely identify a drawing element.
    */
   public int getId() {
      return _id;
   }

   /**
    * The getTransformerAt method returns a LBTActor if there is one at the screen x and y specified,
    * or null of there is not.
    */
   public LBTActor getTransformerAt(int x, int y) {
      if (_transformerMap != null) {
         Iterator iter = _transformerMap.keySet().iterator();
         while (iter.hasNext()) {
            Shape handle = (Shape) iter.next();
            if (handle.contains(x, y)) {
               return (LBTActor) _transformerMap.get(handle);
            }
         }
      }

      return null;
   }

   /**
    * Sets the ID of the primitive.
    */
   public void setId(int id) {
      _id = id;
   }

   /**
    * The transform method transforms this element using the origin corner point
    * and the x and y scaling values passed in.
    */
   public void transform(int originCorner, double xScale, double yScale) {
      AffineTransform tx = getAffineTransformFor(originCorner, xScale, yScale);

      // transform the DrawingElement, that is a Primitive
      Rectangle newRect = tx.createTransformedShape(getBoundingBox()).getBounds();
      setOrigin(newRect.x, newRect.y);
      setSize(newRect.width, newRect.height);
   }

   /**
    * The transform method transforms this element using the origin point
    * and the x and y scaling values passed in.
    */
   public void transform(int originx, int originy, double xScale, double yScale) {
      AffineTransform tx = getAffineTransformFor(originx, originy, xScale, yScale);

      // transform the DrawingElement, that is a Primitive
      Rectangle newRect = tx.createTransformedShape(getBoundingBox()).getBounds();
      setOrigin(newRect.x, newRect.y);
      setSize(newRect.width, newRect.height);
   }

   /**
    * The dragTransform method forms a temporary transfrom rectangle for paint updates
    * during mouse dragging operations.
    */
   public void dragTransform(int originCorner, double xScale, double yScale) {
      AffineTransform tx = getAffineTransformFor(originCorner, xScale, yScale);

      // set the _draggingBoundingRect for drawing form primitive
      _draggingBoundingRect = tx.createTransformedShape(getBoundingBox()).getBounds();
   }

   /**
    * The dragTransform method forms a temporary transfrom rectangle for paint updates
    * during mouse dragging operations.
    */
   public void dragTransform(int originx, int originy, double xScale, double yScale) {
      AffineTransform tx = getAffineTransformFor(originx, originy, xScale, yScale);

      // set the _draggingBoundingRect for drawing form primitive
      _draggingBoundingRect = tx.createTransformedShape(getBoundingBox()).getBounds();
   }

   /**
    * The getAffineTransformFor method returns the affine transform which should be used
    * for transforms and dragTransforms in this primitive.
    */
   protected AffineTransform getAffineTransformFor(int originCorner, double xScale, double yScale) {
      // Get the original bounding box.
      Rectangle targetBbx = getBoundingBox();
      int width = targetBbx.width;
      int height = targetBbx.height;

      double xTrans = 0;
      double yTrans = 0;
      switch (originCorner) {
         case 0:
            xTrans = targetBbx.x*(1.0d - xScale);
            yTrans = targetBbx.y*(1.0d - yScale);
            break;
         case 1:
            xTrans = (targetBbx.x + width)*(1.0d - xScale);
            yTrans = targetBbx.y*(1.0d - yScale);
            break;
         case 2:
            xTrans = targetBbx.x*(1.0d - xScale);
            yTrans = (targetBbx.y + height)*(1.0d - yScale);
            break;
         case 3:
            xTrans = (targetBbx.x + width)*(1.0d - xScale);
            yTrans = (targetBbx.y + height)*(1.0d - yScale);
            break;
         default:
            break;
      }

      // create the affine transform using the scale origins and the scaling x and scaling y
      return new AffineTransform(xScale, 0, 0, yScale, xTrans, yTrans);
   }

   /**
    * The getAffineTransformFor method returns the affine transform which should be used
    * for transforms and dragTransforms in this primitive.
    */
   protected AffineTransform getAffineTransformFor(int originx, int originy, double xScale, double yScale) {
      double xTrans = originx*(1.0d - xScale);
      double yTrans = originy*(1.0d - yScale);

      // create the affine transform using the scale origins and the scaling x and scaling y
      return new AffineTransform(xScale, 0, 0, yScale, xTrans, yTrans);
   }

   /**
    * The supportsResize method determine if this primitive supports resizing (by the designer).
    */
   public boolean supportsResize() {
      return true;
   }

   /**
    * Remove this element from the drawing model.
    */
   public void delete() {
      _model.removeElement(this);
   }

   /**
    * Returns a reference to the primitive's group, or null if it is not in one.
    */
   public DrawingElementGroup getGroup() {
      return _group;
   }

   /**
    * Get a deep copy of this drawing primitive.
    */
   public DrawingElement getDeepCopy() {
      return getDeepCopy(null);
   }

   /**
    * Get a deep copy of this drawing primitive, passing in the new model that the
    * primitive will belong to.
    */
   public DrawingElement getDeepCopy(PageModel newModel) {
      try {
         Primitive pClone = (Primitive) super.clone();

         if (newModel != null) {
            pClone.setModel(newModel);
         }

         pClone.setBoundingRect((Rectangle)_boundingRect.clone());

         return pClone;
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * Return a collection of all the primitives associated with this drawing element.
    * A single primitive returns itself.
    */
   public java.util.Collection getPrimitives() {
      ArrayList primitives = new ArrayList();
      primitives.add(this);
      return primitives;
   }

   /**
    * Returns the popup menu for this element.  This base class does not have one.
    */
   public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas) {
      return null;
   }

   /**
    * Set the group that this element belongs to.
    */
   public void setGroup(DrawingElementGroup group) {
      _group = group;
   }

   /**
    * Draw a Swing JComponent onto the G2d graphics context.
    */
   protected void drawJComponent(Graphics2D g2d, JComponent comp) {
      Graphics sg = null;

      try {
         RenderingHints hints = new RenderingHints(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
         hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
         hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
         hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         g2d.addRenderingHints(hints);

         // The hints above are added to the caller's g2d itself, so they stay in force after this
         // call. Painting goes through a disposable copy.
         sg = g2d.create();

         Rectangle cr = comp.getBounds();
         // This child context is translated and clipped to the component's bounds, so the
         // component paints at its own position using its local coordinates.
         Graphics cg = sg.create(cr.x, cr.y, cr.width, cr.height);

         comp.paint(cg);
         cg.dispose();
      } finally {
         if (sg != null) sg.dispose();
      }
   }

   /**
    * Draw a number of JComponents on the graphics context.
    */
   protected void drawJComponents(Graphics2D g2d, Collection components) {
      Iterator iter = components.iterator();
      while (iter.hasNext()) {
         JComponent comp = (JComponent) iter.next();
         drawJComponent(g2d, comp);
      }
   }

   /**
    * Save the drawing primitive to the repository, using the statement built by
    * the subclass's constructSaveStatement().
    */
   public void saveToRepository(Connection con, int sequenceNumber, int parentId) throws FormConstructionException {
      savePrimitive(con, sequenceNumber, parentId);
   }

   /**
    * This method removes this primitive from its group, or from the model if it is not in a group.
    */
   public void removeFromModel() {
      if (_group != null) {
         _group.removeElement(this);
      } else {
         _model.removeElement(this);
      }

      _model.fireModelChanged();
   }

   /**
    * This method is called when a primitive is used in the execution environment, and
    * allows primitive's to do some critical last minte resource acquisition, etc...  The
    * default implementation does nothing.
    */
   public void prepareForExecution(IUFSServletContextProxy servletProxy) throws FormException {
      // Does nothing, implement in subclass
   }

   /**
    * This method is called when a drawing is disposed..from the designer.
    */
   public void disposeFromDesigner() {
      //Subclasses can implement
   }

   /**
    * This method is called when form is being shown to the user for the first time during development.
    *
    * This method allows a drawing element to show itself partially constructed for the designer.
    *
    * The default implementation does nothing.
    */
   public void completeForDevelopment() {
      // Does nothing, implement in subclass
   }

   /**
    * Load this primitive from the repository.
    */
   protected void loadFromRepository(Connection con, ResultSet rs) throws PersistenceException {
      try {
         // Load the id of the drawing primitive
         _id = rs.getInt("element_id");

         int x0 = rs.getInt("x0");
         int y0 = rs.getInt("y0");
         int x1 = rs.getInt("x1");
         int y1 = rs.getInt("y1");

         // The repository stores two corners, but the rectangle keeps origin plus size. Example:
         // x0=10, x1=60 gives width 50. Export writes x, y, width and height instead.
         _boundingRect = new Rectangle(x0, y0, x1 - x0, y1 - y0);
      } catch (SQLException se) {
         ELogger.log(Level.ERROR, "SQL error loading drawing primitive from repository", false);
         ELogger.log(Level.ERROR, se.getMessage(), false);
         throw new FormConstructionException("SQL error reading drawing element primitive data from repository database. " + se.getMessage());
      }
   }

   /**
    * Executes the save statement built by constructSaveStatement().
    */
   private void savePrimitive(Connection con, int sequenceNumber, int parentId) throws FormConstructionException {
      PreparedStatement stmt = null;

      try {
         // Construct the SQL
         stmt = constructSaveStatement(con, stmt, sequenceNumber, parentId);
         stmt.executeUpdate();
      } catch (SQLException se) {
         ELogger.log(Level.ERROR, "Error inserting drawing element primitive record", false);
         ELogger.log(Level.ERROR, se.getMessage(), false);
         throw new FormConstructionException("SQL error saving drawing element primitive, " + se.getMessage(), se);
      } finally {
         // The catch swallows any close failure, including the case where constructSaveStatement
         // threw before a statement was returned.
         try {
            stmt.close();
         } catch (Exception e) {}
      }
   }

   /**
    * Each primitive that extends this class must implement the logic to create a SQL prepared statement based
    * on the specific primitive data that needs to be stored.
    */
   protected abstract PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt, int sequenceNumber, int parentId) throws SQLException;

   /**
    * Dump this drawing primitive to XML for a form export.
    */
   public void exportItem(TransportProcessor tp) {
      // Order matters. The element is opened with its id, then filled with the type code and
      // contents, then closed with moveUpOneLevel.
      tp.addNewElementAndRename(ELEMENT_PRINT_ELEMENT, ELEMENT_PRINT_ELEMENT_ID, _id + "", true);
      tp.addNewElement(ELEMENT_PRINT_ELEMENT_TYPE_CODE, getTypeCode() + "");

      exportElementContents(tp);

      tp.moveUpOneLevel(ELEMENT_PRINT_ELEMENT);
   }

   /**
    * Export the data common to primitives.
    */
   protected void exportElementContents(TransportProcessor tp) {
      tp.addNewElement(ELEMENT_BOUNDING_RECT, true);
      tp.addNewElement(ELEMENT_BOUNDING_RECT_X, _boundingRect.x + "");
      tp.addNewElement(ELEMENT_BOUNDING_RECT_Y, _boundingRect.y + "");
      tp.addNewElement(ELEMENT_BOUNDING_RECT_WIDTH, _boundingRect.width + "");
      tp.addNewElement(ELEMENT_BOUNDING_RECT_HEIGHT, _boundingRect.height + "");
      tp.moveUpOneLevel();
   }

   /**
    * Assemble this drawing primitive from XML for a form import.
    */
   public void importItem(TransportProcessor tp) throws FormException {
      importElementContents(tp);
   }

   /**
    * Import the data common to primitives.
    */
   protected void importElementContents(TransportProcessor tp) throws FormException {
      tp.moveToChild(ELEMENT_BOUNDING_RECT);
      // Integer.parseInt throws an unchecked NumberFormatException on a missing or non-numeric
      // value. That exception is not a FormException.
      int x = Integer.parseInt(tp.getValueOfElement(ELEMENT_BOUNDING_RECT_X));
      int y = Integer.parseInt(tp.getValueOfElement(ELEMENT_BOUNDING_RECT_Y));
      int width = Integer.parseInt(tp.getValueOfElement(ELEMENT_BOUNDING_RECT_WIDTH));
      int height = Integer.parseInt(tp.getValueOfElement(ELEMENT_BOUNDING_RECT_HEIGHT));
      setBoundingRect(new Rectangle(x, y, width, height));
      tp.moveUpOneLevel();
   }

   /**
    * Returns true if this primitive is valid for use in the execution environment.  Default is true, override in subclass.
    */
   public boolean validate() {
      return true;
   }

   /**
    * Returns an object that contains all relevant data for moving this object from
    * one location to another.
    */
   public ActionMemento getLocationMemento() {
      return new PrimitiveLocationMemento(this);
   }

   // Tooltip text for the element
   public String getToolTipText() {
      return null;   //default - no tooltip
   }

   //***************************************************************************
   // Loading and saving of localized form relative text
   // Default methods - override in dynamic relative text primitives
   //***************************************************************************

   /**
    * Only dynamic "relative text" primitives will need to override this method.
    * @param relativeTextsLoader interface that dynamic primitives call into to do the loading.
    */
   public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
   }

   /**
    * Only dynamic "relative text" primitives will need to override this method.
    * @param language the operating language.
    */
   public void setOperatingLanguage(String language) {
   }

   /**
    * Only dynamic "relative text" primitives will need to override this method.
    * Dynamic primitives will return all their relative text items.
    */
   public Collection<RelativeTextItem> getAllRelativeTextItems() {
      return new ArrayList();
   }

   /**
    * Only dynamic "relative text" primitives will need to override this method.
    * Dynamic primitives will return an ArrayList of all TextUser's that use the passed in
    * textProvider.
    * @return Collection<TextUser>
    */
   public Collection<TextUser> getTextUsersFor(TextProvider provider) {
      return new ArrayList(0);
   }

   //-------------------------------------------------
   //for macro placement
   public int getX() {
      return _boundingRect.x;
   }

   public int getY() {
      return _boundingRect.y;
   }

   public int getHeight() {
      return _boundingRect.height;
   }

   public int getWidth() {
      return _boundingRect.width;
   }

   /**
    * These setters write the rectangle directly and bypass the canvas limits in canMove.
    */
   public void setX(int x) {
      _boundingRect.x = x;
   }

   public void setY(int y) {
      _boundingRect.y = y;
   }

   public void setHeight(int height) {
      _boundingRect.height = height;
   }

   public void setWidth(int width) {
      _boundingRect.width = width;
   }

   /**
    * Uses height only, not the Y position. The result is negative when the element is taller than
    * the page.
    */
   public int getRemainingPageSpace(int pageSize) {
       return pageSize - getHeight();
   }

   /**
    * Orders by Y only, so elements on the same row compare equal whatever their X.
    */
   public int compareTo(Object o) {
      DrawingElement element = (DrawingElement) o;
      if(this.getY() < element.getY()) {
         return -1;
      } else if (this.getY() == element.getY()) {
         return 0;
      }

      return 1;
   }

   /**
    * Positive canvas sizes switch on the limits in canMove. The original location is kept for
    * restoreState.
    */
   public void storeOriginalLocation(int canvasX, int canvasY, int originalX, int originalY) {
    this.canvasX = canvasX;
    this.canvasY = canvasY;
    this.originalX = originalX;
    this.originalY = originalY;
   }

   /**
    * Restores the origin only. The size and the drag limits are left as they are.
    */
   public void restoreState() {
    this.setOrigin(originalX, originalY);
    
   }
}
